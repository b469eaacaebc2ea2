/*
 * Wraps one scan result: the device, its signal strength and the raw scan record, which the
 * constructor also splits into advertisement payloads. getSN returns the raw record array as
 * passed in, and getAdvertisementData returns the parsed list.
 */
package com.syderia.app.bluetooth.plus.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JTPeripheral {

	private int rssi;
	
	private BluetoothDevice device;
	
	private ArrayList<byte[]> record;
	
	private byte[] sn;

	private HashMap<String, BluetoothGattService> services;
	
	private HashMap<String, BluetoothGattCharacteristic> characteristics;
	
	public JTPeripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.rssi = rssi;
		this.device = device;
		record = new ArrayList<byte[]>();
		if (scanRecord != null) {
			printScanRecord(scanRecord, scanRecord.length);
		}
		sn = scanRecord;
	}
	
	@SuppressLint("NewApi")
	private void printScanRecord(byte[] scanRecord, int length) {
		if (scanRecord == null) {
			return;
		}
		length = Math.min(length, scanRecord.length);
		// Stops at the first zero length or zero type byte. Each copy starts at i + 2 and ends at
		// i + 1 + len, then moves on to the next structure. copyOfRange zero-pads past the array end.
		for(int i = 0; i + 1 < length; i++) {
			// Each structure is a length byte then a type byte, and only the bytes after the type
			// are kept. For 2, 1, 6 it stores the single byte 6 and resumes at index 3. A length
			// byte of 0x80 or more reads as negative, and copyOfRange then throws.
			int len = scanRecord[i];
			int type = scanRecord[i + 1];
			if( type == 0 || len == 0)
				break;
			byte[] data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + len);
			record.add(data);
			i += len;
		}
	}
	
	/**
	 * Delegates to BluetoothDevice.equals, so obj matches only when it is an equal
	 * BluetoothDevice.
	 */
	public boolean equals(Object obj) {
		if(device != null)
			return device.equals(obj);
		else
			return false;
	}
	
	public byte[] getSN(){
		return sn;
	}
	
	public int getRssi() {
		return rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getName() {
		return device == null ? null : device.getName();
	}

	public String getAddress() {
		return device == null ? null : device.getAddress();
	}

	public ArrayList<byte[]> getAdvertisementData() {
		return record;
	}

	
}
