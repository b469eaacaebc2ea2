/*
 * Turns each three-minute sample taken during a sleep period into stored event logs. sleepTreat
 * classifies the sample's step count with Sport.sleepType. Type 5 goes to InsertNoSleep, which
 * extends or starts a category 5 movement record. Every other type goes to updateSleep or
 * insertSleep, which add three deep or shallow minutes to a category 3 record or start a new one.
 * Whenever a new record is started, the passed-in EventLog is first saved with state 1, and each
 * write also adjusts the day indicators. Counters live in static fields shared by all calls;
 * saveData and getData keep them in the "noActionTime" preferences.
 */
package com.syderia.app.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.SportData;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Sport;
import com.gartenix.lib.util.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 ** 处理睡眠时段内每三分钟的数据
 */

public class SleepTreatment {

	  
	  private static final boolean isLog = true;
	 
	  
	    /**
	     * Only read by getData and written by saveData in this class.
	     */
	    private static int sport_sleep=0;//	睡眠步数
	     private static int not_wear_watch_sleep=0;
	 
	     /**
	      * Evaluates to 1440, which is 24 hours if counted in minutes, the unit the sleep
	      * durations here use.
	      */
	     private static final int not_wear_watch_sleep_TIME=24*60;//表示多久不戴表为无效睡眠，不计入总时间内
	
	     
	     /**
	      * sleepTreat overwrites this with each sample's step count, and InsertNoSleep reads it
	      * instead of sportData.stepCount, so it must be set before that method runs.
	      */
	     private static int sleep_step=0;//睡眠统计的三分钟步行
	     private static int sleep_index=0;//睡眠统计的三分钟次数
	     
		 private static String TAG="zoulequan";
		 
		 /**
		  * Used as the minutes credited per sample and, times 60, as the seconds a new record's
		  * start is moved back.
		  */
		 private static int ONE_TIME=3;//睡眠时间检测段设为三分钟
	 
		  /**
		   * Caller must pass a sample whose createTime is in milliseconds; eventLog may be null,
		   * and is treated as the record to continue only when its category matches the outcome.
		   */
		  public static void sleepTreat(EventLogDao eventLogDao,EventLog eventLog, 
				  SportData sportData,BlueToothModel model,Context context,boolean isSleepTime) throws JSONException {
		  
			  // The formatted time is only used in the log line below.
			  String dayStartTime=AppUtils.formatDateTime(sportData.createTime, "yyyy-MM-dd HH:mm:ss");
			    mLog("\n数据时间:"+dayStartTime);
			
			   
			    
			    
			    boolean isSprotData=false;//处理运动数据
			    boolean isSitQuietly=false;//处理静数据
			    
			    // Each sample adds exactly three minutes to whichever bucket it falls into.
			    int addtime=ONE_TIME;//表示多少分钟加到入数据库
			   
			    
			    int deep_sleep=0;//深睡多长
			    int shallow_sleep=0;//浅睡多长时间
			   
			    sleep_step=sportData.stepCount;
			    
			    
			    // For example, a result of 1 credits 3 minutes to deep sleep and leaves shallow at
			    // 0. Any result other than 5 or 1 credits shallow sleep.
			    switch(Sport.sleepType(sleep_step, sportData.dataType)){
			    
			    case 5:
			    	isSprotData=true;
			    	break;
			    case 1://深睡
			    	deep_sleep=addtime;
			    	break;
			    default://浅睡
			    	shallow_sleep=addtime;
			    	break;
			    }
			    
			    mLog("深睡时间加:"+deep_sleep+" 浅睡时间加:"+shallow_sleep+" 是否插入运动数据:"+isSprotData+ " 是否插入静数据"+isSitQuietly
			    		+" 连续不动时间："+not_wear_watch_sleep
			    		 );
			    
			    if(isSprotData){//处理运动数据
			    	InsertNoSleep(eventLog,eventLogDao,model,sportData,context,addtime);
			    }else{
			    	
			    	if (eventLog!=null){
			    		mLog("getHealth_action_cat_id="+eventLog.getHealth_action_cat_id());
			    	}
			    	
			    	// A null log or a log of another category leads to a new sleep record instead
			    	// of an update.
			    	if (eventLog!=null&&eventLog.getHealth_action_cat_id()==3){
			    		mLog("更新睡眠数据");
			    		updateSleep(eventLogDao,eventLog,model,deep_sleep,shallow_sleep,sportData.createTime,context);
			    	}else{
			    		mLog("插入睡眠数据");
			    		// The time is converted to seconds here, while updateSleep receives it in
			    		// milliseconds.
			    		insertSleep(eventLogDao,eventLog,model,sportData.createTime/1000,deep_sleep,shallow_sleep,context);
			    	}
			    	
			    	
			    }
			    
			    
			 
			    


		}
		  
		  
		 

	 

		  
		
		  /**
		   * <p>Description:  更新上次类型5(走,跑)的数据，或插入一条新的类型5数据</p>
		   * @throws JSONException
		   */
		  private static void InsertNoSleep(EventLog eventLog,EventLogDao eventLogDao,BlueToothModel model,
				  SportData sportData ,Context mContext,int addtime) throws JSONException{
			  
			  
			  // Example: createTime 1,000,180,000 ms becomes 1,000,180 s, then 1,000,000 s after
			  // subtracting 180. The record therefore starts at the beginning of the three-minute
			  // sample.
			  long insertTime=sportData.createTime/1000;
			  insertTime-=ONE_TIME*60;
			  
			   // Continuing a movement record adds this sample's distance, calories, minutes and
			   // steps onto the stored totals.
			   if (eventLog!=null&&eventLog.getHealth_action_cat_id()==5){
				   mLog("更新运动数据");
					  JSONObject detail=new JSONObject(eventLog.getDetail());
					  boolean sexp=false;
						if (UserInfo.loginUser.userSex==1) sexp=true;
						
						int kilometre=detail.getInt("kilometre");
						// Integer division truncates, so a Distance result of 250 adds 2 and one
						// of 99 adds 0.
						kilometre+=Sport.Distance(sleep_step, sexp, UserInfo.loginUser.userHeight)/100;
						detail.put("kilometre", kilometre);
						
						int kcal=detail.getInt("energy_consume");
						int newKcal=Sport.KcalMethod3(UserInfo.loginUser.userWeight, sleep_step, UserInfo.loginUser.userHeight);
						kcal+=newKcal;
						detail.put("energy_consume", kcal);
						
						int duration=detail.getInt("time_duration");
						duration+=addtime;
						detail.put("time_duration", duration);
							
						int step=detail.getInt("step_count");
						step+=sleep_step;
						detail.put("step_count", step);
						
					 eventLog.setDetail(detail.toString());
					 eventLog.setState(1);
					 eventLogDao.update(eventLog);
					 
						// The indicator string has the form "calories:steps". The time is
						// converted back to milliseconds.
						InWatchBlueUtils.updateDayIndicators(mContext, newKcal+":"+sleep_step,insertTime*1000);
					  
				  }else{
					  // The previous record is closed even when the zero-step check below then
					  // inserts nothing.
					  if(eventLog!=null){
						  eventLog.setState(1);
					      eventLogDao.update(eventLog);  
					  }
					
					  mLog("插入运动数据");
					  // A sample with no steps leaves no movement record.
					  if(sleep_step>0){
					      	EventLog eventLog2 = new EventLog();
							eventLog2.setDevice_id( model.snCode);
							eventLog2.setHealth_action_cat_id(5);
							eventLog2.setCreate_time(insertTime);
							
							
							JSONObject detail=new JSONObject();
							
						 	boolean sexp=false;
								if (UserInfo.loginUser.userSex==1) sexp=true;
								
							int kilometre=Sport.Distance(sleep_step, sexp, UserInfo.loginUser.userHeight);
							detail.put("kilometre", kilometre/100);
							
							int kcal=Sport.KcalMethod3(UserInfo.loginUser.userWeight, sleep_step, UserInfo.loginUser.userHeight);
							detail.put("energy_consume", kcal);
							
							detail.put("time_duration", addtime);
						 
							detail.put("step_count", sleep_step);
							
							eventLog2.setDetail(detail.toString());
					  	  	eventLog2.setState(1);
							eventLogDao.insert(eventLog2);  
							
							InWatchBlueUtils.updateDayIndicators(mContext, kcal+":"+sleep_step,insertTime*1000);
						
					  }
				  }
		  }

		          /***
		        * 	 * 从之前的睡眠记录中扣除未佩戴手表的时间
		        * 
		        *    */
		       private static void delNoWearTime(EventLogDao eventLogDao,long createtime,int no_wear_time,Context mContext) throws JSONException{
		     	  
		     	  // Loads earlier sleep records, newest first, so the deduction starts from the
		     	  // most recent night.
		     	  List<EventLog> eventLogs=eventLogDao.queryBuilder().where(EventLogDao.Properties.Create_time.lt(createtime), 
		     			  EventLogDao.Properties.Health_action_cat_id.eq(3)  )
		     			  .orderDesc(EventLogDao.Properties.Create_time).list();
		     	  
		     	    Log.d(TAG,"删除没有睡眠的时间。eventLogs.size="+eventLogs.size());
		     	  
		     	 int s_sleep,d_sleep;
		     	  for ( EventLog eventLog:eventLogs){

		     		JSONObject detail=new JSONObject(eventLog.getDetail());
		    			 
		     		int shallow_sleep=detail.getInt("shallow_sleep_time_duration");
		     		int deep_sleep=detail.getInt("deep_sleep_time_duration");
		     		
		     		// Example: no_wear_time 50 and a record with 10 shallow and 20 deep minutes.
		     		// Both are zeroed, 30 is moved to no-wear, and 20 remains for the next record.
		     		if(no_wear_time>=shallow_sleep+deep_sleep){
		     			detail.put("shallow_sleep_time_duration", 0);
		     			detail.put("deep_sleep_time_duration", 0);
		     			detail.put("no_wear_sleep_time_duration", shallow_sleep+deep_sleep);
		     			eventLog.setDetail(detail.toString());
		     			eventLog.setState(1);
		     			eventLogDao.update(eventLog);
		     			no_wear_time=no_wear_time-shallow_sleep-deep_sleep;
		     			
		     			continue;
		     		}
		     			 // Partial case: all remaining sleep becomes shallow and deep is zeroed.
		     			 // For example, 40 total minutes minus 20 leaves shallow 20 and deep 0.
		     			 s_sleep=shallow_sleep+deep_sleep-no_wear_time;
		     			 d_sleep=0;
		     	    detail.put("shallow_sleep_time_duration", s_sleep);
     			     detail.put("deep_sleep_time_duration",d_sleep);
     			    detail.put("no_wear_sleep_time_duration", no_wear_time);
     			     
     			    eventLog.setDetail(detail.toString());
     			    eventLog.setState(1);
					eventLogDao.update(eventLog);
		     		}
					

					// Passes the negated remaining no_wear_time to the day indicators.
					InWatchBlueUtils.updateDayIndicators(mContext, -no_wear_time, createtime,InWatchBlueUtils.isMorning(createtime));

		       }
		       
		        
		      
		      
			  
     
		  
		      /**
		       * Sets SitQuietly to SilentTime rather than adding to it.
		       */
		      private static void InsertSilent(EventLog eventLog,EventLogDao eventLogDao,BlueToothModel model,SportData sportData,int SilentTime)throws JSONException{
		    	  if(eventLog!=null&&eventLog.getHealth_action_cat_id()==11){
					   	   JSONObject detail2=new JSONObject(eventLog.getDetail());
					       		int SitQuietly=detail2.getInt("SitQuietly");
					    	  SitQuietly=SilentTime;
							 detail2.put("SitQuietly", SitQuietly);
							 eventLog.setDetail(detail2.toString());
							 eventLog.setState(1);
							 eventLogDao.update(eventLog);
						  
					  }else{
						  if(eventLog!=null){
							  eventLog.setState(1);
						      eventLogDao.update(eventLog);
						  }
						  EventLog eventLog2 = new EventLog();
						  eventLog2.setDevice_id( model.snCode);
						  eventLog2.setHealth_action_cat_id(11);
						  // The start time is placed SilentTime minutes before the sample, in
						  // seconds.
						  eventLog2.setCreate_time(sportData.createTime/1000-SilentTime*60);
						  JSONObject detail=new JSONObject();
						  detail.put("SitQuietly", SilentTime);
						  eventLog2.setDetail(detail.toString());
						  eventLog2.setState(1);
						  eventLogDao.insert(eventLog2);  
						  
					  }
		      }
		      
		      
		      /**
		       * Adds this sample's minutes to the existing totals. Both duration keys must already
		       * be in detail, otherwise getInt throws.
		       */
		      private static void updateSleep(EventLogDao eventLogDao,EventLog eventLog, BlueToothModel model,
						int deep,int shallow, long createTime,Context mContext){
			      try {
						JSONObject detail=new JSONObject(eventLog.getDetail());
						int shallow_oldsleep=detail.getInt("shallow_sleep_time_duration");
						int deep_oldsleep=detail.getInt("deep_sleep_time_duration");
						if(detail!=null){
							detail.put("shallow_sleep_time_duration", shallow_oldsleep+shallow);
							detail.put("deep_sleep_time_duration", deep_oldsleep+deep);
						
							 eventLog.setDetail(detail.toString());
							 eventLog.setState(1);
							 eventLogDao.update(eventLog);
							 
							 InWatchBlueUtils.updateDayIndicators(mContext, deep+shallow, createTime,InWatchBlueUtils.isMorning(createTime));
						}
					} catch (JSONException e) {
						
						// On a JSON error the record and the day indicators are left unchanged.
						e.printStackTrace();
					}
						  
			  }
		      
		      private static void insertSleep(EventLogDao eventLogDao, EventLog eventLog, BlueToothModel model, long insertTIme,
						int deep,int shallow,Context mContext) throws JSONException{
				  
					// The new record starts three minutes (180 s) before the sample time it was
					// given.
					long l=insertTIme-ONE_TIME*60;
					  if(eventLog!=null){
						
						  eventLog.setState(1);
					      eventLogDao.update(eventLog);  
					  }
					
					
					  
					  EventLog eventLog2 = new EventLog();
						eventLog2.setDevice_id( model.snCode);
						eventLog2.setCreate_time(l);
						eventLog2.setHealth_action_cat_id(3);
						JSONObject detail=new JSONObject();
						detail.put("deep_sleep_time_duration", deep);
						detail.put("shallow_sleep_time_duration", shallow);
						
						eventLog2.setDetail(detail.toString());
				  	  	eventLog2.setState(1);
						eventLogDao.insert(eventLog2);  
						
						
						 // Indicators get the new record's start in milliseconds and the minutes
						 // it contains.
						 InWatchBlueUtils.updateDayIndicators(mContext, deep+shallow, l*1000,InWatchBlueUtils.isMorning(l*1000));
					
					 Log.d(TAG,"插入一条睡眠数据，深睡:"+deep+" 浅睡:"+shallow);

			  }
		      

		      
		 
			
			 /**
			  * Restores the shared counters. Each defaults to 0 when nothing has been saved yet.
			  */
			 public static void getData(Context mContext){
					
					SharedPreferences scoreInfo = mContext.getSharedPreferences("noActionTime", Context.MODE_PRIVATE);
					sport_sleep=scoreInfo.getInt("sport_sleep", 0);
					not_wear_watch_sleep=scoreInfo.getInt("not_wear_watch_sleep", 0);
					sleep_step=scoreInfo.getInt("sleep_step", 0);
					sleep_index=scoreInfo.getInt("sleep_index", 0);
					
				   
			  }
			  public static void saveData(Context mContext){
				  SharedPreferences sp = mContext.getSharedPreferences("noActionTime", Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = sp.edit();
			        
			        editor.putInt("sport_sleep", sport_sleep);
			        editor.putInt("not_wear_watch_sleep", not_wear_watch_sleep);
			        editor.putInt("sleep_step", sleep_step);
			        editor.putInt("sleep_index", sleep_index);
			         
			        // commit writes synchronously and returns only after the preferences are
			        // stored.
			        editor.commit();
			    }
			 
			 
			 private static void mLog(String s){
				 Log.d(TAG, s);
			 }
			 
			 /***
			  * @param isSleep 是否是睡眠时间段
			  */
			 private static boolean isThree(SportData sportData,Context context,boolean isSleep){
				 // Counts samples only inside a sleep period. The index is never reset here, so
				 // calls return false, false, then true on the third counted sample, and false
				 // after that.
				 if (isSleep){
					 sleep_step+=sportData.stepCount;
					 sleep_index++;
				 }
				 mLog("索引="+sleep_index+" 体动数:"+sleep_step);
				 if(sleep_index==ONE_TIME){
					 return true;
				 }
				 return false;
			 }

			 
			 
	
		  

		
		  


}
