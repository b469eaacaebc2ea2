package com.syderia.app.data.model;

public class SportData {
	public static final int TYPE_SPORT = 0;//运动步数数据
	public static final int TYPE_OTHER = 1;//其它步数数据
	
	public int stepCount = 0;//步数
	public int sameCount = 0;//出现相同步数次数
	/**
	 * Holds TYPE_SPORT or TYPE_OTHER. The default 0 equals TYPE_SPORT.
	 */
	public int dataType = 0;//0：运动数据 1：其它数据
	public long createTime = 0;//时间戳
	public boolean isLast = false;// 最后一个数据
}
