/*
 * Models sleep records from the watch and groups them into sleep sessions. DataSleep is one record
 * marked START, NOR or END. rebuild and rebuildColor walk a list of records in order and emit one
 * BlueDataSleep for each END, with its start and end times and deep or light totals. setListSleep
 * instead adds each record's duration to the deep and shallow totals of a single instance.
 */
package com.syderia.app.bluetooth.plus.model;

import com.syderia.app.bluetooth.plus.AnalysisBlueData;
import com.gartenix.lib.util.L;

import java.util.ArrayList;
import java.util.List;

public class BlueDataSleep {
	/* 睡眠开始时间 */
	private int startTime = -1;
	/* 睡眠结束时间 */
	private int endTime = -1;
	private int deepSleep = 0;
	private int shallowSleep = 0;
	/**
	 * A record whose movements per minute are at or below this is counted as deep in
	 * getDeepDuration.
	 */
	private final int ACTION_COUNT = 1;
	private ArrayList<DataSleep> listSleep = null;


	public static class DataSleep {
		public static final int START = 0;
		public static final int NOR = 1;
		public static final int END = 2;
		private int duration = -1;
		private int actionCount = 0; 
		private int recordType = -1;
		private int time = 0; 

		
		public int getRecordType() {
			return recordType;
		}

		public void setRecordType(int recordType) {
			this.recordType = recordType;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getActionCount() {
			return actionCount;
		}

		public void setActionCount(int actionCount) {
			this.actionCount = actionCount;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		@Override
		public String toString() {
			return "\n体动数:" + actionCount 
					+ "\n记录类型:" + recordType
					+ "\n时长:" + duration;
		}
	}

	public BlueDataSleep() {
	}

	public ArrayList<DataSleep> getListSleep() {
		return listSleep;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * Adds to the existing totals instead of resetting them, so a second call counts again; a null
	 * list throws NullPointerException.
	 */
	public void setListSleep(ArrayList<DataSleep> listSleep) {
		this.listSleep = listSleep;
		for (DataSleep dataSleep : listSleep) {
			int currentDeep = getDeepDuration(dataSleep);
			deepSleep += currentDeep;
			shallowSleep += dataSleep.getDuration()-currentDeep;
		}
	}
	private int getDeepDuration(DataSleep dataSleep){
		int second=0;
		L.d("dataSleep.getActionCount()="+dataSleep.getActionCount());
		// Minutes round up: a duration of 150 gives 3, and 3 movements give 1.0, so the record is
		// deep. A duration of 0 divides by 0.0, the result fails the test, and the method returns
		// 0.
		if(dataSleep.getActionCount()/Math.ceil(dataSleep.getDuration()/60.0) <= ACTION_COUNT){
			second = dataSleep.getDuration();//根据分钟粒度来
		}
		return second;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getShallowSleep() {
		return shallowSleep;
	}

	public void setShallowSleep(int shallowSleep) {
		this.shallowSleep = shallowSleep;
	}

	@Override
	public String toString() {
		return "开始时间:" + startTime + " " + AnalysisBlueData.longToString(startTime, null)
				+ "\n结束时间:" + endTime + " " + AnalysisBlueData.longToString(endTime, null);
	}
	
	/**
	 * Each adjacent pair adds 120 to light, and adds to deep whatever the duration gap exceeds
	 * 120, so durations 100 then 400 give light 120 and deep 180. A group closes when the next
	 * record is END. It uses the time of the last START seen, which is not cleared between groups.
	 * A list of fewer than two records gives an empty result.
	 */
	public static List<BlueDataSleep> rebuild(List<DataSleep> list){
		List<BlueDataSleep> blist = new ArrayList<BlueDataSleep>();

		BlueDataSleep nList = new BlueDataSleep();
		int deep = 0;
		int light = 0;
		int sTime = 0;
		for (int i = 0; i < list.size()-1; i++) {
			int awake = list.get(i+1).getDuration()-list.get(i).getDuration();

			if(awake < 120){
				light += 120;
			}else{
				light += 120;
				deep += (awake-120);
			}

			if(list.get(i).getRecordType() == DataSleep.START){
				sTime = list.get(i).getTime();
			}
			if(list.get(i+1).getRecordType() == DataSleep.END){
				nList.setDeepSleep(deep);
				nList.setShallowSleep(light);
				
				nList.setStartTime(sTime);
				nList.setEndTime(list.get(i+1).getTime());
				blist.add(nList);
				deep = 0;
				light = 0;
				nList = new BlueDataSleep();
			}
		}
		return blist;
	}
	
	/**
	 * Sums movements and durations from START through END and classes each whole group as all deep
	 * or all light. Records that come before a START join the next group.
	 */
	public static List<BlueDataSleep> rebuildColor(List<DataSleep> list){
		List<BlueDataSleep> blist = new ArrayList<BlueDataSleep>();
		
		int e_time = 0;
		int s_time = 0;
		int td = 0;
		int durtion = 0;
		for (int i = 0; i < list.size(); i++) {
			DataSleep ds = list.get(i);
			if(ds.getRecordType() == DataSleep.START){
				s_time = ds.getTime();
				td += ds.getActionCount();
				durtion += ds.getDuration();
			}
			if(ds.getRecordType() == DataSleep.NOR){
				td += ds.getActionCount();
				durtion += ds.getDuration();
			}
			if(ds.getRecordType() == DataSleep.END){
				// If the group's durations total more than 900, for example 300, 400 and 250, the
				// END time is used as is; otherwise the END record's duration is added to it.
				if((durtion + ds.getDuration() ) > 900){
					e_time = ds.getTime();
				}else{
					e_time = ds.getTime() + ds.getDuration();
				}
				td += ds.getActionCount();
				BlueDataSleep bds = new BlueDataSleep();
				bds.setStartTime(s_time);
				bds.setEndTime(e_time);

				// td == 0 avoids dividing by zero and counts as deep. The integer division makes a
				// group deep when the span is at least two 60-unit blocks per movement. A span of
				// 7200 with 30 movements gives 4, so it is deep.
				if(td == 0 || (e_time - s_time) / (td * 60) > 1){
					bds.setDeepSleep(e_time - s_time);
				}else{
					bds.setShallowSleep(e_time - s_time);
				}
				
				s_time = 0;
				td = 0;
				durtion = 0;
				blist.add(bds);
			}
		}
		return blist;
	}

}
