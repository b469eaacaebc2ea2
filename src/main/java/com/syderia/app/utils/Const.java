/*
 * Holds app-wide constants: status codes, device and watch-model ids, statistics periods, activity
 * category codes, energy figures, gender and login-type codes, intervals, and one shared bitmap
 * slot.
 */
package com.syderia.app.utils;

import android.graphics.Bitmap;

public class Const {

	public static final String inwatchWeb = "http://www.vendor.example";
	
	/**
	 * These codes are not final, like MALE, FEMAIL and the login-type codes below, so any code can
	 * reassign them at run time. The final fields are compile-time constants.
	 */
	public static int START = 1;
	public static int NOT_FINISH = 2;
	public static int FINISH = 3;
	public static int EXIT = 4;
	public static int MODIFY_PHONE_NUM_OK = 5;

	public static final int DEVICE_TYPE_P1 = 1;
	public static final int DEVICE_TYPE_P3 = 3;
	public static final int DEVICE_TYPE_HER = 4;
	public static final int DEVICE_TYPE_FUSIOSPLUS = 5; /* Fusiosplus */
	public static final int LOCATION_STEP = 180;
	/* 记录步数的间隔 */

	public static final int STAT_TYPE_ALL = 0;
	public static final int STAT_TYPE_DAILY = 1;
	public static final int STAT_TYPE_WEEKLY = 2;
	public static final int STAT_TYPE_MONTHLY = 3;
	public static final int STAT_TYPE_YEARLY = 4;
	public static final int STAT_TYPE_HOURLY = 5;

	public static final int CAT_FOOD = 1;
	public static final int CAT_SPORT = 2;


	/**
	 * CAT_SLEEP and CAT_SLEEP_GOTOBED share 3, so a stored category of 3 can't tell them apart.
	 * Getting up uses 14, past the other numbers here.
	 */
	public static final int CAT_SLEEP = 3;
	public static final int CAT_SLEEP_GOTOBED = 3;
	public static final int CAT_SLEEP_GETUP = 14;

	/**
	 * CAT_RUN and CAT_FASTRUN share 4, with the same effect.
	 */
	public static final int CAT_RUN = 4;
	public static final int CAT_FASTRUN = 4;
	public static final int CAT_WALK = 5;
	public static final int CAT_DRINK = 6;
	public static final int CAT_MEASURE = 7;
	public static final int CAT_WAISTLINE = 8;
	public static final int CAT_WEIGHT = 9;
	public static final int CAT_HEIGHT = 10;
	public static final int CAT_SITQUIET = 11;
	public static final int CAT_SLOWRUN = 12;
	public static final int CAT_UV = 13;
	public static final int CAT_CLOULD_HEART = 15;
	public static final int CAT_HEART_RRATE = 16;

	public static final int UV_MAX = 11; /* 紫外线指数 */

	public static int MALE = 0;
	public static int FEMAIL = 1;

	public static final float SPORT_RUNING_ENERGY = 80000F; // uint:KJ
	public static final int SPORT_RUNING_ID = 2;
	public static final float SPORT_WALKING_ENERGY = 15.65F; // uint:KJ
	public static final int SPORT_WALKING_ID = 3;
	
	/**
	 * Counts down from Integer.MAX_VALUE, 2147483647: subtracting 1 through 6 gives six distinct
	 * ids, so WATCH_MOLD_PI is 2147483641.
	 */
	public static final int WATCH_MOLD_PI = 2147483647 - 6;
	public static final int WATCH_MOLD_FUSION = 2147483647 - 5;
	public static final int WATCH_MOLD_HER = 2147483647 - 1;
	public static final int WATCH_MOLD_YOUNG = 2147483647 - 3;

	public static final int WATCH_MOLD_FUSIONPLUS = 2147483647-2;
	public static final int WATCH_MOLD_COLOR = 2147483647-4;


	public static final int USER_LOGIN_STATUS_TIME_OUT = 15;

	public static String H5URL = "http://h5.cloud.vendor.example/";

	/**
	 * 1800 * 1000 = 1,800,000. Like BLUETOOTH_INTERVAL (5 * 1000 = 5000), it is written as a count
	 * times 1000.
	 */
	public static int AUTO_SYNC_INTERVAL = 1800 * 1000;
	
	public static int PHONE = 0;
	public static int QQ = 3;
	public static int WEIBO = 2;
	public static int WEIXIN = 4;
	/**
	 * A static reference, so any bitmap stored here stays reachable until the field is reassigned.
	 */
	public static Bitmap USER_PHOTO;		//个人照片

	public static final long BLUETOOTH_INTERVAL = 5 *1000; 

}
