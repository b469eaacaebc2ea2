/*
 * Listener for devices reported during a scan, registered through inBleManager.setBleScanListener.
 */
package com.syderia.cloud.bluetooth;

public interface inBleScanCallBack {
	
	public void scanDevice(BleDevice inWeatherDevice);
	
}
