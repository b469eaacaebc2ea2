/*
 * Pushes locally stored records with state 1 to the server and marks the ones it accepts so that
 * later queries skip them. Event logs go in one batch request from a new thread, which runs a
 * Looper until that response arrives. Daily statistics, UV, sport and sleep details go one request
 * per record. Each of these kinds has a counter that clears its busy flag once every response,
 * success or failure, has come back. One shared instance holds all of this state, and each
 * getInstance call replaces its DAO session; user settings are saved and uploaded separately.
 */
package com.syderia.app.data.user;

import android.content.Context;
import android.os.Looper;

import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.SleepDetailLog;
import com.syderia.app.data.user.model.SportDetailLog;
import com.syderia.app.data.user.model.UvDetailLog;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.UserSettings;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class UserDataUpload {

	private static UserDataUpload dataUpload;
	private UserDaoSession mDaoSession;
	/**
	 * Looper of the upload thread that waits for the event-log response; quitUploadLooper quits
	 * only this one and resets the field to null.
	 */
	private Looper uploadLooper;
	/**
	 * Busy flags, one per record kind: while a flag is true, the matching readAndUpload method
	 * sends nothing, and the response callbacks clear it.
	 */
	private boolean isUploading = false;
	private boolean isStatUploading = false;
	private boolean isUvUploading = false;
	private boolean isSportDetailUploading = false;
	private boolean isSleepDetailUploading = false;
	private int currentIndex = 0;
	/**
	 * Counts of responses received, one per kind, compared against the total set when the batch
	 * started; e.g. with statTotalData 3, the third response makes currentStatIndex 3 and clears
	 * isStatUploading.
	 */
	private int currentStatIndex = 0;
	private int currentSportDetailIndex = 0;
	private int totalSportDetailData = 0;
	private int currentSleepDetailIndex = 0;
	private int totalSleepDetailData = 0;
	private int currentUvIndex = 0;
	private int totalUvData = 0;

	private int totalData = 0;
	private int statTotalData = 0;

	/**
	 * The shared instance is created on the first call; each call gives it the current user's DAO
	 * session.
	 */
	public static UserDataUpload getInstance(Context context) {
		if (dataUpload == null) {
			dataUpload = new UserDataUpload();
		}
		// Callbacks read mDaoSession when a response arrives, so a pending upload writes its state
		// changes through whichever session the latest getInstance call set.
		dataUpload.mDaoSession = UserDaoMaster
				.getDefaultDaoSessionForUser(context);
		return dataUpload;
	}

	/**
	 * Returns at once; the query and request start on a new thread, which stays alive only if it
	 * started an event-log upload.
	 */
	public void upload() {
		Thread mThread = new Thread(uploadRunnable);
		mThread.start();
	}

	Runnable uploadRunnable = new Runnable() {

		@Override
		public void run() {
			// Each upload() call runs on a fresh thread, so prepare is called once per thread; the
			// Looper it creates is what the thread waits on for the response.
			Looper.prepare();
			// Comparing the flag before and after shows whether this call started the upload; if
			// one was already running or no row had state 1, the thread simply ends.
			boolean wasUploading = isUploading;
			readAndUploadEventLog();
			if (!wasUploading && isUploading) {
				// loop() blocks here, keeping the thread alive until a response callback calls
				// quitUploadLooper on it.
				uploadLooper = Looper.myLooper();
				Looper.loop();
			}

		}

	};
	
	public void uploadUserSettings() throws JSONException{
		// Loads and re-saves the settings, then sends the string stored under "userSettings" in
		// ValueStorage (empty if absent) with the current user ID.
		UserSettings us = UserSettings.loaduserSettings();
		us.saveUserSetings();
		HttpRequestAPI.uploadUserSettings("1", UserInfo.getUserinfo().getUserId() + "", ValueStorage.getString("userSettings", ""), new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				L.d(response.toString());
			}

			// Failures are not passed on to the caller.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
			
		});
	}
	
	public void uploadUserSettings(settingBack back) throws JSONException{
		UserSettings us = UserSettings.loaduserSettings();
		us.saveUserSetings();
		HttpRequestAPI.uploadUserSettings("1", UserInfo.getUserinfo().getUserId() + "", ValueStorage.getString("userSettings", ""), new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				L.d(response.toString());
				// back runs only on success; on failure the caller gets no call.
				back.onSuccess();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
			
		});
	}

	/**
	 * 读取所有状态值为1的事件数据并上传到服务器
	 */
	public void readAndUploadEventLog() {

		// The query runs before the busy check, so its result is dropped when an event upload is
		// already running.
		EventLogDao dao = mDaoSession.getEventLogDao();
		QueryBuilder<EventLog> qb = dao.queryBuilder();
		qb.where(EventLogDao.Properties.State.eq(1));
		List<EventLog> eventLogs = qb.list();
		if (!isUploading) {
			currentIndex = 0;
			// A null or empty result leaves isUploading false, which makes uploadRunnable end its
			// thread without looping.
			if (eventLogs != null && eventLogs.size() > 0) {
				isUploading = true;
				uploadEventLogList(eventLogs);
			}
		}
	}

	/**
	 * 读取所有状态值为1的每日统计数据并上传到服务器
	 */
	public void readAndUploadStatLog() {

		final DayIndicatorsDao dao = mDaoSession.getDayIndicatorsDao();
		QueryBuilder<DayIndicators> qb = dao.queryBuilder();
		qb.where(DayIndicatorsDao.Properties.State.eq(1));
		List<DayIndicators> statLogs = qb.list();
		if (!isStatUploading) {
			currentStatIndex = 0;
			if (statLogs != null && statLogs.size() > 0) {
				// The total is fixed before any request is sent; each response increments
				// currentStatIndex, and the batch ends when the two are equal.
				statTotalData = statLogs.size();
				isStatUploading = true;
				// One request per row, all sent without waiting for earlier responses.
				for (DayIndicators dayIndicators : statLogs) {

					uploadUserStatLog(dayIndicators);

				}
			}
		}

	}

	/**
	 * 读取所有状态值为1的紫外线详情数据并上传到服务器
	 */
	public void readAndUploadUvLog() {

		final UvDetailLogDao dao = mDaoSession.getUvDetailLogDao();
		QueryBuilder<UvDetailLog> qb = dao.queryBuilder();
		qb.where(UvDetailLogDao.Properties.State.eq(1));
		List<UvDetailLog> statLogs = qb.list();
		if (!isUvUploading) {
			currentUvIndex = 0;
			if (statLogs != null && statLogs.size() > 0) {
				totalUvData = statLogs.size();
				isUvUploading = true;
				for (UvDetailLog log : statLogs) {

					uploadUvStatLog(log);

				}
			}
		}

	}

	/**
	 * 读取所有状态值为1的运动详情数据并上传到服务器
	 */
	public void readAndUploadSportDetailLog() {

		SportDetailLogDao dao = mDaoSession.getSportDetailLogDao();
		QueryBuilder<SportDetailLog> qb = dao.queryBuilder();
		qb.where(SportDetailLogDao.Properties.State.eq(1));
		List<SportDetailLog> statLogs = qb.list();
		if (!isSportDetailUploading) {
			currentSportDetailIndex = 0;
			if (statLogs != null && statLogs.size() > 0) {
				// Sport and sleep details follow the same counting scheme as the daily statistics,
				// with their own counters and flags.
				totalSportDetailData = statLogs.size();
				isSportDetailUploading = true;
				for (SportDetailLog log : statLogs) {
					uploadSportDetailStatLog(log);

				}
			}
		}

	}

	/**
	 * 读取所有状态值为1的睡眠详情数据并上传到服务器
	 */
	public void readAndUploadSleepDetailLog() {

		SleepDetailLogDao dao = mDaoSession.getSleepDetailLogDao();
		QueryBuilder<SleepDetailLog> qb = dao.queryBuilder();
		qb.where(SleepDetailLogDao.Properties.State.eq(1));
		List<SleepDetailLog> statLogs = qb.list();
		if (!isSleepDetailUploading) {
			currentSleepDetailIndex = 0;
			if (statLogs != null && statLogs.size() > 0) {
				totalSleepDetailData = statLogs.size();
				isSleepDetailUploading = true;
				for (SleepDetailLog log : statLogs) {
					uploadSleepDetailStatLog(log);

				}
			}
		}

	}

	/**
	 * 上传一批事件数据
	 * 
	 * @param eventLogs
	 */
	public void uploadEventLogList(final List<EventLog> eventLogs) {

		// All pending event logs go in one request, and the whole list is marked together on
		// success.
		HttpRequestAPI.uploadEventLogList("1", UserInfo
				.getUserinfo().getUserId() + "", eventLogs,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							L.d(response.toString());
							int code = response.getInt("code");

							// Only code 0 marks the rows; any other code, or a response without an
							// integer "code" (JSONException), leaves them at state 1 for the next
							// run.
							if (code == 0) {
								EventLogDao dao = mDaoSession.getEventLogDao();
								for (EventLog eventLog : eventLogs) {
									eventLog.setState(0);
									dao.update(eventLog);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Cleared on success, error code and parse failure alike, so the next
						// readAndUploadEventLog call can start again.
						isUploading = false;
						// Ends the Looper.loop started in uploadRunnable when this callback runs
						// on that thread.
						quitUploadLooper();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						isUploading = false;
						quitUploadLooper();

					}

				});
	}

	private void quitUploadLooper() {
		// Quits only the stored looper, and only from its own thread; elsewhere myLooper differs
		// or is null and nothing happens. Clearing the field first stops a second quit.
		Looper looper = Looper.myLooper();
		if (looper != null && looper == uploadLooper) {
			uploadLooper = null;
			looper.quit();
		}
	}

	/**
	 * 上传一条每日统计
	 * 
	 * @param dayIndicators
	 */
	public void uploadUserStatLog(final DayIndicators dayIndicators) {
		try {
			HttpRequestAPI.uploadStatLog("1",
					UserInfo.getUserinfo().getUserId() + "", dayIndicators, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							L.d(response.toString());
							// Counted before parsing, so a malformed response still counts toward
							// finishing the batch.
							currentStatIndex++;
							try {
								int code = response.getInt("code");

								if (code == 0) {
									DayIndicatorsDao dao = mDaoSession
											.getDayIndicatorsDao();
									// State 0 takes the row out of the state 1 query, so it is not
									// sent again.
									dayIndicators.setState(0);
									dao.update(dayIndicators);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (currentStatIndex == statTotalData) {
								isStatUploading = false;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Failures count as finished too; the row stays at state 1 and is sent
							// again by the next call.
							currentStatIndex++;
							if (currentStatIndex == statTotalData) {
								isStatUploading = false;
							}
						}

					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传一条紫外线数据详情
	 * 
	 * @param log
	 */
	public void uploadUvStatLog(final UvDetailLog log) {
		try {
			HttpRequestAPI.uploadUvStatLog("1", UserInfo
					.getUserinfo().getUserId() + "", log,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							L.d(response.toString());
							currentUvIndex++;
							try {
								int code = response.getInt("code");

								if (code == 0) {
									log.setState(0);
									mDaoSession.getUvDetailLogDao().update(log);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (currentUvIndex == totalUvData) {
								isUvUploading = false;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							currentUvIndex++;
							if (currentUvIndex == totalUvData) {
								isUvUploading = false;
							}
						}

					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传一条运动数据详情
	 * 
	 * @param log
	 */
	public void uploadSportDetailStatLog(final SportDetailLog log) {
		try {
			HttpRequestAPI.uploadSportStatLog("1",
					UserInfo.getUserinfo().getUserId() + "", log,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							L.d(response.toString());
							currentSportDetailIndex++;
							try {
								int code = response.getInt("code");

								if (code == 0) {
									// Sport details are marked 2 rather than 0; either value keeps
									// them out of the state 1 query.
									log.setState(2);
									mDaoSession.getSportDetailLogDao()
											.update(log);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (currentSportDetailIndex == totalSportDetailData) {
								isSportDetailUploading = false;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							currentSportDetailIndex++;
							if (currentSportDetailIndex == totalSportDetailData) {
								isSportDetailUploading = false;
							}
						}

					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传一条睡眠数据详情
	 * 
	 * @param log
	 */
	public void uploadSleepDetailStatLog(final SleepDetailLog log) {
		try {
			HttpRequestAPI.uploadSleepStatLog("1", UserInfo
					.getUserinfo().getUserId() + "", log,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							L.d(response.toString());
							currentSleepDetailIndex++;
							try {
								int code = response.getInt("code");

								if (code == 0) {
									// Sleep details are likewise marked 2 on success.
									log.setState(2);
									mDaoSession.getSleepDetailLogDao().update(
											log);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (currentSleepDetailIndex == totalSleepDetailData) {
								isSleepDetailUploading = false;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							currentSleepDetailIndex++;
							if (currentSleepDetailIndex == totalSleepDetailData) {
								isSleepDetailUploading = false;
							}
						}

					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback for the uploadUserSettings overload, called only after a successful response.
	 */
	public static interface settingBack{
		void onSuccess();
	}
}
