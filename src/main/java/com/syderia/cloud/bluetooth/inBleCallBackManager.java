/*
 * Callbacks a listener registers through inBleManager to receive written-back and read bytes with
 * their method name, connection changes, RSSI readings, discovery results and send failures.
 */
package com.syderia.cloud.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public interface inBleCallBackManager {
	
	public void receiveBytes(byte[] packet,String method);
	public void connectStateChange(boolean success,BluetoothGatt gatt);
	public void readBytes(byte[] packet, String method);
	public void readRemoteRssi(int rssi);
	public void onDiscoverDevices(boolean success,BluetoothDevice device); 
	public void sendDataFailure(String method);
	
	
}
