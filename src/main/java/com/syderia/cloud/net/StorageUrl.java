/*
 * Holds the relative endpoint path used to put an object into storage.
 */
package com.syderia.cloud.net;

public class StorageUrl {
	public final static String putobject = "/storage/putobject";
}
