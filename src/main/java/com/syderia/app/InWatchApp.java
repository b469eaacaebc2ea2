package com.syderia.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.syderia.app.network.CommonAPI;
import com.syderia.app.network.HttpManager;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.UMSocialServiceUtils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.inWatch;
import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

/**
 * The Application: sets up the cloud SDK (which must come first), the two request facades, the image
 * loader, the crash reporter and share sign-on, and keeps the app-wide language and region state.
 */
public class InWatchApp extends Application {

	public static InWatchApp app;
	/** "0" shows the language picker in Help. */
	public static String APPURL = "0";
	/** "0" while the app runs in Chinese, "1" in English. */
	public static String LANGUAGEURL = "0";

	private long setp;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set first, since BuildUtil and getapplication read it.
		app = this;
		try {
			inWatch.init(this);
		} catch (ExceptionInInitializerError noBle) {
			// A phone without BLE: the store is still needed, the launcher tells the user and closes.
			ValueStorage.init(this);
		}
		// Both request facades get the context here, before any screen can send.
		HttpRequestAPI.initHttpRequestApi(this);
		CommonAPI.initCommonApi(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Bugtags.start("local-bugtags-key", this, Bugtags.BTGInvocationEventNone);
		UMSocialServiceUtils.initUMSocialService(this);
		// initURL and initRegion read stored values, so they run only after the store is set up
		// above.
		initURL();
		initRegion();
	}

	public static Context getapplication() {
		return app;
	}

	/**
	 * Applies the language stored under "language" ("0" Chinese, "1" English); with none stored the
	 * phone's own language decides.
	 */
	public static void initURL() {
		String language = ValueStorage.getString("language");
		if (language == null) {
			// With no stored choice, any phone language but Chinese gets English. The result is
			// not stored, so it is worked out again on each start.
			language = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "0" : "1";
		}
		LANGUAGEURL = language;
		Locale locale = "0".equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
		Configuration config = app.getResources().getConfiguration();
		// The locale goes onto the app's Resources, so later getString calls use the chosen
		// language.
		config.locale = locale;
		app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
	}

	/**
	 * Picks the local or the international keys from the signed-in user's region flag.
	 */
	public void initRegion() {
		boolean local = HttpManager.islocal(this);
		// Key and secret are switched together, so requests never pair a local key with an
		// international secret.
		HttpManager.APP_KEY = local ? HttpManager.APP_KEY_LOCAL : HttpManager.APP_KEY_INTERNATIONAL;
		HttpManager.APP_SECRT = local ? HttpManager.APP_SECRT_LOCAL : HttpManager.APP_SECRT_INTERNATIONAL;
	}

	public void setSetp(long setp) {
		this.setp = setp;
	}

	public long getSetp() {
		return setp;
	}
}
