/*
 * Reads the current user's health plan row and takes one integer target from its JSON detail in
 * each getter. init stores the DAO in a static field, so it must run before any getter, since
 * every getter dereferences that field. When several rows match the user id, the first listed row
 * is used.
 */
package com.syderia.app.utils;

import android.content.Context;

import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.HealthPlanDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.model.HealthPlan;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthPlanUtil {
	
	/**
	 * Shared by every getter and null until init runs.
	 */
	public static HealthPlanDao healthPlanDao;

	public static void init(Context context)
	{
		healthPlanDao = UserDaoMaster.getDefaultDaoSessionForUser(context).getHealthPlanDao();
	}
	
	public static int getFoodIntakeTarget()
	{
		int target = 0;
		try {
			// A JSONException, or a user with no plan row, yields 0.
			JSONObject jsonObject= new JSONObject(healthPlanDao.queryBuilder()
					.where(HealthPlanDao.Properties.Uid.eq(UserInfo.getUserinfo().getUserId())).list().get(0).getDetail());
			// A missing or non-integer food_target key also throws JSONException, which leaves the
			// result at 0.
			target = jsonObject.getInt("food_target");
		} catch (JSONException e) {e.printStackTrace();} catch (IndexOutOfBoundsException e) {e.printStackTrace();}
		return target;
	}
	
	public static int getConsumeTarget()
	{
		int target = 0;
		try {
			JSONObject jsonObject= new JSONObject(healthPlanDao.queryBuilder()
					.where(HealthPlanDao.Properties.Uid.eq(UserInfo.getUserinfo().getUserId())).list().get(0).getDetail());
			target = jsonObject.getInt("sport_target");
		} catch (JSONException e) {e.printStackTrace();} catch (IndexOutOfBoundsException e) {e.printStackTrace();}
		return target;
	}
	
	public static int getSleepTarget()
	{
		int target = 0;
		try {
			JSONObject jsonObject= new JSONObject(healthPlanDao.queryBuilder()
					.where(HealthPlanDao.Properties.Uid.eq(UserInfo.getUserinfo().getUserId())).list().get(0).getDetail());
			target = jsonObject.getInt("sleep_target");
		} catch (JSONException e) {e.printStackTrace();} catch (IndexOutOfBoundsException e) {e.printStackTrace();}
		return target;
	}
	
}
