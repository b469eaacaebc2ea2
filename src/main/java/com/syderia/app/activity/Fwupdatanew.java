package com.syderia.app.activity;

import android.content.Context;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.CommonAPI;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The Her watch's firmware updater, and the firmware check every screen shares: checkRomHasNew asks
 * the cloud (/devices/version) whether firmware newer than the watch's exists and keeps the answer
 * in ishavenew, the download address under "rom_address".
 */
public class Fwupdatanew extends BaseActivity {

	/** True once the cloud has offered firmware newer than the watch's. */
	public static boolean ishavenew = false;

	private static final String KEY_CHECK_TIME = "rom_check_time";
	private static final String KEY_UPDATED_VERSION = "rom_updated_version";

	/**
	 * @param version the watch's firmware version
	 * @param remember keeps the time of this check, which getUpdateAgent gives back
	 * @param tellUser shows a toast when new firmware is offered
	 */
	public static void checkRomHasNew(final Context context, String version, boolean remember,
			final boolean tellUser) {
		if (remember) {
			ValueStorage.put(KEY_CHECK_TIME, System.currentTimeMillis());
		}
		CommonAPI.checkRomVer(UserInfo.getUserinfo().getUserId() + "", version, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				RomInfo rom = parse(response);
				ishavenew = rom != null;
				if (rom != null) {
					ValueStorage.put("rom_address", rom.address);
					if (tellUser) {
						Toast.makeText(context, R.string.new_rom, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/** The offered firmware in a /devices/version reply, or null when the watch's is current. */
	static RomInfo parse(JSONObject response) {
		if (response == null || response.optInt("code", -1) != 0 || response.optString("address").isEmpty()) {
			return null;
		}
		RomInfo rom = new RomInfo();
		rom.address = response.optString("address");
		rom.version = response.optString("version");
		rom.version_code = response.optInt("version_code");
		rom.description = response.optString("description");
		rom.force_update = response.optBoolean("force_update");
		return rom;
	}

	/** When the firmware was last checked, in ms (0: never). */
	public static long getUpdateAgent(Context context) {
		return ValueStorage.getLong(KEY_CHECK_TIME, 0);
	}

	/** The version this updater last put on the watch (0: none). */
	public static int getUpdateVersionCode(Context context) {
		return ValueStorage.getInt(KEY_UPDATED_VERSION);
	}
}
