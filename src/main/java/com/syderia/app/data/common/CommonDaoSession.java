/*
 * Gives each caller a unit of work over the common database: one DAO instance per entity type,
 * each with its own identity scope. The constructor takes the per-DAO configs the master
 * registered and copies them. It sets the identity scope type on each copy, builds the six DAOs on
 * them, and registers each DAO under its entity class. clear empties those scopes, and the getters
 * return the DAOs built here.
 */
package com.syderia.app.data.common;

import android.database.sqlite.SQLiteDatabase;

import com.syderia.app.data.common.model.Food;
import com.syderia.app.data.common.model.FoodCombo;
import com.syderia.app.data.common.model.FoodSuggestion;
import com.syderia.app.data.common.model.HealthActionCat;
import com.syderia.app.data.common.model.PositionLog;
import com.syderia.app.data.common.model.Sport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class CommonDaoSession extends AbstractDaoSession {

	private final DaoConfig healthActionCatDaoConfig;
	private final DaoConfig foodSuggestionDaoConfig;
	private final DaoConfig foodComboDaoConfig;
	private final DaoConfig foodDaoConfig;
	private final DaoConfig sportDaoConfig;
	private final DaoConfig positionLogDaoConfig;

	private final HealthActionCatDao healthActionCatDao;
	private final FoodSuggestionDao foodSuggestionDao;
	private final FoodComboDao foodComboDao;
	private final FoodDao foodDao;
	private final SportDao sportDao;
	private final PositionLogDao positionLogDao;

	public CommonDaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning puts the identity scope on this session's own copy, so entities cached by one
		// session are not shared with other sessions from the same master. get returns null, and
		// this line throws, if the master never registered the DAO class.
		healthActionCatDaoConfig = daoConfigMap.get(HealthActionCatDao.class)
				.clone();
		healthActionCatDaoConfig.initIdentityScope(type);

		foodSuggestionDaoConfig = daoConfigMap.get(FoodSuggestionDao.class)
				.clone();
		foodSuggestionDaoConfig.initIdentityScope(type);

		foodComboDaoConfig = daoConfigMap.get(FoodComboDao.class).clone();
		foodComboDaoConfig.initIdentityScope(type);

		foodDaoConfig = daoConfigMap.get(FoodDao.class).clone();
		foodDaoConfig.initIdentityScope(type);

		sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
		sportDaoConfig.initIdentityScope(type);

		positionLogDaoConfig = daoConfigMap.get(PositionLogDao.class).clone();
		positionLogDaoConfig.initIdentityScope(type);

		healthActionCatDao = new HealthActionCatDao(healthActionCatDaoConfig,
				this);
		foodSuggestionDao = new FoodSuggestionDao(foodSuggestionDaoConfig, this);
		foodComboDao = new FoodComboDao(foodComboDaoConfig, this);
		foodDao = new FoodDao(foodDaoConfig, this);
		sportDao = new SportDao(sportDaoConfig, this);
		positionLogDao = new PositionLogDao(positionLogDaoConfig, this);

		// Registering by entity class lets AbstractDaoSession methods that take only an entity,
		// such as insert or delete, find which DAO handles it.
		registerDao(HealthActionCat.class, healthActionCatDao);
		registerDao(FoodSuggestion.class, foodSuggestionDao);
		registerDao(FoodCombo.class, foodComboDao);
		registerDao(Food.class, foodDao);
		registerDao(Sport.class, sportDao);
		registerDao(PositionLog.class, positionLogDao);
	}

	/**
	 * Drops the cached entity instances, so later loads build objects from the database rows
	 * instead of returning ones held in memory. Stored rows are left untouched.
	 */
	public void clear() {
		healthActionCatDaoConfig.getIdentityScope().clear();
		foodSuggestionDaoConfig.getIdentityScope().clear();
		foodComboDaoConfig.getIdentityScope().clear();
		foodDaoConfig.getIdentityScope().clear();
		sportDaoConfig.getIdentityScope().clear();
		positionLogDaoConfig.getIdentityScope().clear();
	}

	public HealthActionCatDao getHealthActionCatDao() {
		return healthActionCatDao;
	}

	public FoodSuggestionDao getFoodSuggestionDao() {
		return foodSuggestionDao;
	}

	public FoodComboDao getFoodComboDao() {
		return foodComboDao;
	}

	public FoodDao getFoodDao() {
		return foodDao;
	}

	public SportDao getSportDao() {
		return sportDao;
	}

	public PositionLogDao getPositionLogDao() {
		return positionLogDao;
	}

}
