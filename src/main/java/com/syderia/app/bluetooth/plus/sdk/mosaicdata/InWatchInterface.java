/*
 * Callback contract for assembled TLV records and for assembly progress reported as a rate with
 * its data type.
 */
package com.syderia.app.bluetooth.plus.sdk.mosaicdata;

import com.syderia.app.bluetooth.plus.model.TLVData;

public interface InWatchInterface {
	void receiveData(TLVData data);
	void receiveProgress(float rate,int data_type);
}
