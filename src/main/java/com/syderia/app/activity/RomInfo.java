/*
 * Holds version name, version code, description, address, and a force-update flag defaulting to
 * false.
 */
package com.syderia.app.activity;

class RomInfo {
	String version;
	int version_code;
	String description;
	String address;
	boolean force_update = false;
}
