/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.error): names the error codes a DFU
 * upload reports: the stand-in DfuBaseService's file errors and the GATT status codes.
 */
package no.nordicsemi.android.error;

import android.bluetooth.BluetoothGatt;

public final class GattError {

	private GattError() {
	}

	public static String parse(int error) {
		switch (error) {
		case 0x1001: // DfuBaseService.ERROR_FILE_NOT_FOUND
			return "firmware file not found";
		case 0x1002: // DfuBaseService.ERROR_FILE_INVALID
			return "firmware file unreadable or empty";
		case BluetoothGatt.GATT_READ_NOT_PERMITTED:
			return "read not permitted";
		case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
			return "write not permitted";
		case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
			return "insufficient authentication";
		case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
			return "request not supported";
		case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
			return "insufficient encryption";
		case 0x85:
			return "GATT error";
		case BluetoothGatt.GATT_FAILURE:
			return "GATT failure";
		default:
			return "unknown error " + error;
		}
	}
}
