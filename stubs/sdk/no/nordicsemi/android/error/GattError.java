/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.error): names the error codes a DFU
 * upload reports, which here are the stand-in DfuBaseService's file errors.
 */
package no.nordicsemi.android.error;

public final class GattError {

	private GattError() {
	}

	public static String parse(int error) {
		switch (error) {
		case 0x1001: // DfuBaseService.ERROR_FILE_NOT_FOUND
			return "firmware file not found";
		case 0x1002: // DfuBaseService.ERROR_FILE_INVALID
			return "firmware file unreadable or empty";
		default:
			return "unknown error " + error;
		}
	}
}
