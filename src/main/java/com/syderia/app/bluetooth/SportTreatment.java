/*
 * Turns each three-minute step sample into event logs, chosen by Sport.StepType. Type 3 extends or
 * starts a category 4 walking record, a sample with fewer than one step extends or starts a
 * category 11 quiet record, and any other case extends or starts a category 5 walk/run record.
 * Each branch continues the passed EventLog when its category matches. Otherwise it saves that log
 * with state 1 and inserts a new record that starts at the sample time in seconds. The movement
 * branches also send the added calories and steps to InWatchBlueUtils.updateDayIndicators.
 */
package com.syderia.app.bluetooth;

import android.content.Context;
import android.util.Log;

import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.SportData;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Sport;

import org.json.JSONException;
import org.json.JSONObject;

/***
 ** 处理每三分钟的运动、静数据
 */
public class SportTreatment {
	/**
	 * While false, mLog writes nothing.
	 */
	private static boolean isLog=false;
	public static void sportTreat(EventLogDao eventLogDao,EventLog eventLog,
			SportData sportData ,
			BlueToothModel model,
			Context context) throws JSONException{
		
		if(eventLog!=null)
			mLog("进入运动检测方法,上次类型id="+eventLog.getHealth_action_cat_id());
		else 
			mLog("进入运动检测方法,eventLog=null");
		
			// The 3.0F is passed along with the step count to Sport.StepType.
			int type=Sport.StepType(sportData.stepCount,3.0F);//一个时间间隔运动类型，0不动，1走，2跑，3步行,4平板支撑,6静息
			if (type==3){

				if(eventLog!=null&&eventLog.getHealth_action_cat_id()==4){//上次运动类型id
					  JSONObject detail=new JSONObject(eventLog.getDetail());
					
						 // A sample above 10,000 steps is dropped before anything is written or
						 // updated.
						 if(sportData.stepCount>10000)return;
						/*
						 * 更新运动数据
						 */
						boolean sexp=false;
						if (UserInfo.loginUser.userSex==1) sexp=true;
						
						int kilometre=detail.getInt("kilometre");
						// Integer division by 100 truncates, so a Distance result of 250 adds 2.
						kilometre+=Sport.Distance(sportData.stepCount, sexp, UserInfo.loginUser.userHeight)/100;
						detail.put("kilometre", kilometre);
						
						int kcal=detail.getInt("energy_consume");
						int newKcal=Sport.KcalMethod3(UserInfo.loginUser.userWeight, sportData.stepCount, UserInfo.loginUser.userHeight);
						kcal+=newKcal;
						detail.put("energy_consume", kcal);
						
						int duration=detail.getInt("time_duration");
						duration+=3;
						detail.put("time_duration", duration);
							
						int step=detail.getInt("step_count");
						step+=sportData.stepCount;
						detail.put("step_count", step);
						 eventLog.setDetail(detail.toString());
						 eventLog.setState(1);
						 eventLogDao.update(eventLog);
						 /*
						  * end-----更新运动数据
						  */
						 
						 //更新到手表面板里面
						 InWatchBlueUtils.updateDayIndicators(context, newKcal+":"+sportData.stepCount, sportData.createTime);
						
					}else{//插入

						if(eventLog!=null){
							eventLog.setState(1);
						    eventLogDao.update(eventLog);
						}
						
						// The previous record has already been saved by this point, so an
						// oversized sample still closes it.
						if(sportData.stepCount>10000)return;
						
						EventLog eventLog2 = new EventLog();
						eventLog2.setDevice_id( model.snCode);
						eventLog2.setHealth_action_cat_id(4);//插入步行
						// Unlike the sleep records, the start is the sample time itself, not three
						// minutes earlier.
						eventLog2.setCreate_time(sportData.createTime/1000);
						
						JSONObject detail=new JSONObject();
						
					 	boolean sexp=false;
							if (UserInfo.loginUser.userSex==1) sexp=true;
							
						int kilometre=Sport.Distance(sportData.stepCount, sexp, UserInfo.loginUser.userHeight);
						detail.put("kilometre", kilometre/100);
						
						int kcal=Sport.KcalMethod3(UserInfo.loginUser.userWeight, sportData.stepCount, UserInfo.loginUser.userHeight);
						detail.put("energy_consume", kcal);
						
						detail.put("time_duration", 3);
						
						detail.put("step_count", sportData.stepCount);
						
					
						eventLog2.setDetail(detail.toString());
				  	  	eventLog2.setState(1);
						eventLogDao.insert(eventLog2);
						 
						InWatchBlueUtils.updateDayIndicators(context, kcal+":"+sportData.stepCount, sportData.createTime);
					}
				 
				}else if(sportData.stepCount<1){//3分钟静值
					mLog("进入插入静");
					 if(eventLog!=null&&eventLog.getHealth_action_cat_id()==11){//上次类型id
						 
						   JSONObject detail=new JSONObject(eventLog.getDetail());
						   int SitQuietly=detail.getInt("SitQuietly");
						   // Each quiet sample adds three minutes, e.g. a stored 6 becomes 9.
						   SitQuietly+=3;
						   detail.put("SitQuietly", SitQuietly);
						  
						   eventLog.setDetail(detail.toString());
						   eventLog.setState(1);
						   eventLogDao.update(eventLog);
						   
						   mLog("接上次，更新静时间<==eventLog.getHealth_action_cat_id()="+eventLog.getHealth_action_cat_id());
					 }else{
						 if(eventLog!=null){
							 eventLog.setState(1);
						     eventLogDao.update(eventLog);
						     
						 }
						 
						 EventLog eventLog3 = new EventLog();//第一次插入表格，需要把detail 等于3
						 eventLog3.setDevice_id( model.snCode);
						 eventLog3.setHealth_action_cat_id(11);
						 // The start time is converted from milliseconds to seconds.
						 eventLog3.setCreate_time(sportData.createTime/1000);
						 
						 JSONObject detail=new JSONObject();
						  detail.put("SitQuietly", 3);
						  eventLog3.setDetail(detail.toString());
						  eventLog3.setState(1);
						  eventLogDao.insert(eventLog3);
						
						  mLog("重新插入静<==eventLog.getHealth_action_cat_id()="+eventLog3.getHealth_action_cat_id()+";插入类型id=11");
							 
					 }

				}else {//有走、跑
					
					// This update path adds the distance of each window to kilometre, so the
					// distance of a continued type 5 record keeps growing.
					if(eventLog!=null&&eventLog.getHealth_action_cat_id()==5){//上次类型id
						/*
						 * 更新数据
						 */
						  JSONObject detail=new JSONObject(eventLog.getDetail());
						 
						 	boolean sexp=false;
								if (UserInfo.loginUser.userSex==1) sexp=true;
							
							int kilometre=detail.getInt("kilometre");
							kilometre+=Sport.Distance(sportData.stepCount, sexp, UserInfo.loginUser.userHeight)/100;
							detail.put("kilometre", kilometre);
							
							int kcal=detail.getInt("energy_consume");
							int newKcal=Sport.KcalMethod3(UserInfo.loginUser.userWeight, sportData.stepCount, UserInfo.loginUser.userHeight);
							kcal+=newKcal;
							detail.put("energy_consume", kcal);
							
							int duration=detail.getInt("time_duration");
							duration+=3;
							detail.put("time_duration", duration);
								
							int step=detail.getInt("step_count");
							step+=sportData.stepCount;
							detail.put("step_count", step);
							
						 eventLog.setDetail(detail.toString());
						 eventLog.setState(1);
						 eventLogDao.update(eventLog);
						
						 mLog("接上次更新步行  <==eventLog.getHealth_action_cat_id()==5;step="+step);
						 InWatchBlueUtils.updateDayIndicators(context, newKcal+":"+sportData.stepCount, sportData.createTime);
						 /*
						  * end-----更新数据
						  */
					  
					}else{
						if(eventLog!=null){
							eventLog.setState(1);
						    eventLogDao.update(eventLog);
						}
						// Returns after saving the previous log, so a sample without steps never
						// creates a type 5 record.
						if(sportData.stepCount<=0)return;
						
						EventLog eventLog2 = new EventLog();
						eventLog2.setDevice_id( model.snCode);
						eventLog2.setHealth_action_cat_id(5);
						
						eventLog2.setCreate_time(sportData.createTime/1000);
						
						JSONObject detail=new JSONObject();
						
					 	boolean sexp=false;
							if (UserInfo.loginUser.userSex==1) sexp=true;
							
						int kilometre=Sport.Distance(sportData.stepCount, sexp, UserInfo.loginUser.userHeight);
						detail.put("kilometre", kilometre/100);
						
						int kcal=Sport.KcalMethod3(UserInfo.loginUser.userWeight, sportData.stepCount, UserInfo.loginUser.userHeight);
						detail.put("energy_consume", kcal);
						
						detail.put("time_duration", 3);
						
						detail.put("step_count", sportData.stepCount);
						
					
							eventLog2.setDetail(detail.toString());
					  	  	eventLog2.setState(1);
				
						    eventLogDao.insert(eventLog2);
						    mLog("重新插入步行 插入类型id 5，插入步数"+sportData.stepCount);
						    
						 
						 // Indicators receive only this sample's calories and steps, not the
						 // record totals.
						 InWatchBlueUtils.updateDayIndicators(context, kcal+":"+sportData.stepCount, sportData.createTime);
					}
					
				}
			    
			 
			
	}
	
	
	
	private static void mLog(String s){
		 if(isLog)Log.d("SportTreatment", s);
	}
}
