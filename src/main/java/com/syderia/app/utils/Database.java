/*
 * Two int codes marking whether a record has been uploaded.
 */
package com.syderia.app.utils;

public class Database {
	/**
	 * 上传状态
	 */
	public static final int STATE_UPLOADED = 0;
	/**
	 * 未上传状态
	 */
	public static final int STATE_UNUPLOADED = 1;
}
