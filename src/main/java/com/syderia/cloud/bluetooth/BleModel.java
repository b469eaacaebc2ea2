/*
 * Gson target for the stored device protocol: services carrying UUIDs, each listing
 * characteristics that ParseMethod finds either by method name or by matching received bytes
 * against control data.
 */
package com.syderia.cloud.bluetooth;

import java.util.List;

public class BleModel {
	public int code;
	public String message;
	
	public int service_count;
	
	public String address;
	public String version;
	public String summary;
	public boolean force_update;
	public List<service> service;
	
	public static class service{

		public String name;
		public String summary;
		public String uuid;
		public String write_uuid;
		public String read_uuid;
		public String notify_uuid;
		public int count;

		public List<characteristic> characteristic;
		public long update_time;
	}
	
	public static class characteristic{
		
		public String method;
		public String summary;
		public String show_name;
		public int data_type;
		public int type;
		public int standard_type;
		public int length;
		public String extend_character;
		public String output_params;
		public int[] input_params;
		/**
		 * Command bytes written as text like "0x1A"; input_params lists the positions in the
		 * merged command where caller bytes are placed instead.
		 */
		public String[] instruction;
		public int[] control_index;
		public String[] control_data;
		
		public int ble_opeartion_type;
		
	}
}
