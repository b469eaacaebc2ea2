/*
 * Plain holder for one found device: its Android device handle, signal strength, raw record bytes,
 * name and address.
 */
package com.syderia.cloud.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
	public BluetoothDevice Device;
	public int RSSI;
	public byte[] Record;
	public String Name ;
	public String Address ;
}
