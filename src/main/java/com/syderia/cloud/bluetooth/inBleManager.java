/*
 * Singleton front end that forwards scanning, connection, notification, read and write requests to
 * one inBleService held in a static field that every caller shares. Callers obtain it with
 * getBleManager, register callbacks, then scan, connect by address and exchange data by protocol
 * method name. Clearing, listing devices and the scanning check call static methods of
 * inBleService rather than the shared instance. The getIntentFilter overloads build broadcast
 * filters for the fixed incloud.ble actions or for caller-chosen action names.
 */
package com.syderia.cloud.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;

public class inBleManager {

	private static inBleManager mBleManager = null;
	/**
	 * Created when the class loads, so it exists before the first getBleManager call.
	 */
	public static inBleService mBleService = new inBleService();

	private inBleManager() {
	}

	/**
	 * 获取蓝牙管理实例
	 */
	public static synchronized inBleManager getBleManager() {
		// Because the method is synchronized, concurrent first calls create only one instance.
		if (mBleManager == null) {
			mBleManager = new inBleManager();
		}
		return mBleManager;
	}

	/**
	 * 设置广播默认接听数据
	 */
	public IntentFilter getIntentFilter() {
		// Covers connection, disconnection, service discovery, notified data, RSSI and read
		// results.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("incloud.ble.ACTION_GATT_CONNECTED");
		mIntentFilter.addAction("incloud.ble.ACTION_GATT_DISCONNECTED");
		mIntentFilter.addAction("incloud.ble.ACTION_GATT_SERVICES_DISCOVERED");
		mIntentFilter.addAction("incloud.ble.ACTION_DATA_NOTIFY");
		mIntentFilter.addAction("incloud.ble.ACTION_DATA_RSSI");
		mIntentFilter.addAction("incloud.ble.ACTION_DATA_READ");
		return mIntentFilter;
	}

	/**
	 * 设置广播需要读取的数据
	 */
	public IntentFilter getIntentFilter(String... methods) {
		// Each argument is added as one action name.
		IntentFilter intentFilter = new IntentFilter();
		for (int i = 0; i < methods.length; i++) {
			intentFilter.addAction(methods[i]);
		}
		return intentFilter;
	}

	/**
	 * 设置数据回调返回
	 */
	public void setBleCallbackListener(inBleCallBackManager mBleCallBackManager) {
		mBleService.setBleCallbackListener(mBleCallBackManager);
	}

	public void removeBleCallbackListener(){
		mBleService.removeBleCallbackListener();
	}
	
	/**
	 * 扫描返回
	 */
	public void setBleScanListener(inBleScanCallBack mBleScanCallBack) {
		mBleService.setBleScanListener(mBleScanCallBack);
	}

	public void removeBleScanListener(){
		mBleService.removeBleScanListener();
	}
	
	public void BleClear(){
		inBleService.BleClear();
	}

	public ArrayList<BleDevice> getDevices(){
		return inBleService.getDevices();
	}
	
	/**
	 * 扫描
	 */
	public void startScan( int period,Context context) {
		mBleService.startScan(period,context);
	}

	/**
	 * 停止扫描
	 */
	public void stopScan() {
		mBleService.stopScan();
	}

	/**
	 * 是否正在扫描
	 */
	public boolean isScanning() {
		return inBleService.isScanning();
	}

	/**
	 * 停止连接
	 */
	public void disconnect() {
		if (mBleService != null) {
			mBleService.disconnect();
		}
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		mBleService.close();
	}

	/**
	 * 连接指定设备
	 */
	public void connect(String address,Context context) {
		mBleService.connect(address,context);
	}

	/**
	 * 获取当前连接设备
	 */
	public BluetoothDevice getBleDevice() {
		return mBleService.getBleDevice();
	}

	/**
	 * 对指定方法下的命令加入参数
	 */
	public void sendData(String methods,Context context,byte... data) {
		
		mBleService.sendData(methods,context,data);
	}
	
	/**
	 * 向指定服务和特征值发送固件更新数据
	 */
	public void sendDataOTA(String serverID,String characterID,Context context,byte... data){
		// Addresses the target by service and characteristic IDs rather than by a protocol method
		// name.
		mBleService.sendDataOTA(serverID, characterID, context,data);
	}
	
	/**
	 * 固件更新通知
	 */
	public void setNotifyOTA(String serviceId,String notifyId,Context context,boolean enable){
		mBleService.setNotifyOTA(serviceId, notifyId, context, true);
	}
	
	/**
	 * 设置通知
	 */
	public void setNotify(String methods,Context context,boolean enable) {
		mBleService.setNotify(methods, context, enable);
	}
	
	/**
	 * 读取rssi值
	 */
	public void readRssi(){
		mBleService.readRssi();
	}
	
	/**
	 * 设置读取数据
	 */
	public void readData(String methods,Context context){
		mBleService.readData(methods,context);
	}
	
	/**
	 * 重置发送数据
	 */
	public void resetWrite(){
		mBleService.resetWrite();
	}
	
	
}
