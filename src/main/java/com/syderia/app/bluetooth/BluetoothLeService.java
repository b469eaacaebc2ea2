package com.syderia.app.bluetooth;

/**
 * Connection flag of the watch link. com.syderia.cloud.bluetooth.inBleService sets it: true once a
 * watch is connected and its notifications are on, false otherwise. On a dropped link it turns
 * false only after the listeners were told, so their auto-reconnect sees the link that was up.
 */
public class BluetoothLeService {
	/**
	 * Starts false, so readers before any connection see no link.
	 */
	public static boolean isconnected = false;
}
