/*
 * Wraps one received packet: the constructor reads its type and length through StringOper and
 * keeps the same byte array. The verify flag stays false until setSuccess sets it. The constants
 * give type codes 6, 7 and 8 for UV, sport and sleep data.
 */
package com.syderia.app.bluetooth.plus.model;

import android.util.Log;

import com.syderia.app.bluetooth.plus.sdk.StringOper;

/**
 * 封装一个数据包：解析出类型和长度，并保留原始字节及校验结果
 *
 */
public class TLVData {

	/*线路板数据包定义*/
    public static final int inWatchUV=6;      //UV数据
	public static final int inWatchSport=7;         //运动数据
	public static final int inWatchSleep=8;         //睡眠数据

	private int type;                //数据类型	
	private int len;                //数据长度
	private byte[] value;            //原始数据
	
    private boolean success;
	public TLVData(byte[] array){
		type=StringOper.getDataType(array);
		len=StringOper.getDataLen(array);
		value=array;
		Log.i("BLE", "data type"+type);
	}
	
	public int getType(){
	    return type;
	}

	public byte[] getValue(){
	    return value;
}
	public int getLen(){
		return len;
	}
	public boolean getVerify(){
		return success;
	}
	public void setSuccess(boolean isSuccess){
		success = isSuccess;
	}
}
