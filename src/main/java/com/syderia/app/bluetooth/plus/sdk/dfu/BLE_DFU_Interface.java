/*
 * Callbacks through which BLE_DFU reports update states, numeric progress and error text to its
 * listener.
 */
package com.syderia.app.bluetooth.plus.sdk.dfu;

public interface BLE_DFU_Interface {
	
	public void dfuConnecting();
	
	public void dfuStart();
	
	public void dfuValidating();
	
	public void progress(float f);
	
	public void dfuCompleted();
	
	public void dfuAborted();
	
	public void dfuError(String error);
	
	public void dfuDisconnecting();

}
