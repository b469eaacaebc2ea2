/*
 * Tests the watch firmware update flow that starts on the About the watch screen, using the
 * TestEnv cloud and a watch object from Watch.install. Each test puts a firmware image for a
 * product id in the cloud store. It then calls about() to sign in a user, bind a watch reporting
 * firmware "1023" and open About, and waits on the static Fwupdatanew.ishavenew flag that the
 * firmware check sets. Color watches go through ColorDFUActivity and ScanActivity, and Her watches
 * through Fwupdatanew and an "ota" write to the watch. runUpload then runs the DFU service the
 * updater started.
 */
package com.syderia.app.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.AboutWatchActivity;
import com.syderia.app.activity.ColorDFUActivity;
import com.syderia.app.activity.Fwupdatanew;
import com.syderia.app.activity.ScanActivity;
import com.syderia.app.bluetooth.plus.sdk.dfu.DFUService;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.watch.Watch;

import java.io.File;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.dfuactivity.DfuService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-12 of map.md: the firmware check on About the watch, and the Color and Her updates. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
	/**
	 * Shared by every test and refilled in setUp with i cast to byte, so values wrap (index 256
	 * holds 0, index 300 holds 44); files the app writes are compared with it byte for byte.
	 */
	private static final byte[] IMAGE = new byte[1000];

	private CloudServer cloud;
	private Watch watch;

	@Before
	public void setUp() {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		for (int i = 0; i < IMAGE.length; i++) {
			IMAGE[i] = (byte) i;
		}
	}

	/** A logged-in start with the watch (firmware 23) bound, then Me, My watch, About the watch. */
	private AboutWatchActivity about(Watch.Model model, String sn, String productId) {
		int uid = TestEnv.user(sn + "@fw.test", "Fw");
		// The watch reports "1023" while the cloud offers "23" or "24": the "23" test expects no
		// update to be offered and the "24" tests expect one.
		watch = Watch.install(model, sn).firmware("1023");
		cloud.store().bindDevice(uid, sn, watch.mac(), model.name(), productId);
		AboutWatchActivity about = TestEnv.aboutWatch(TestEnv.home(uid));
		// the home tab, which links the watch, is not drawn here: the user taps "reconnect"
		about.findViewById(R.id.conn_state).performClick();
		// Gives the reconnect and the firmware query it triggers time to run before the test reads
		// ishavenew.
		TestEnv.idle(2000);
		return about;
	}

	/** Runs the DFU service the updater started, as Android would. */
	private static <T extends IntentService> void runUpload(Class<T> service) {
		// Takes the next queued started service, so each call sees a different start; checking the
		// class name catches the wrong DFU service being launched.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so the upload has finished
		// before the idle that follows.
		Robolectric.buildIntentService(service, started).create().handleIntent();
		TestEnv.idle(1500);
	}

	@Test
	public void aboutScreenSaysFirmwareIsCurrent() {
		// The offered version "23" matches the watch, so the check must reset a flag left true.
		cloud.store().setFirmware("HE", "23", IMAGE, "same", false);
		// an earlier check offered firmware; this one, on the same version, withdraws it
		Fwupdatanew.ishavenew = true;
		AboutWatchActivity about = about(Watch.Model.HER, "HER0000000000F2", "HE");
		TestEnv.waitUntil(() -> !Fwupdatanew.ishavenew);
		about.findViewById(R.id.watch_rom_update).performClick();
		assertEquals(about.getString(R.string.no_new_rom), ShadowToast.getTextOfLatestToast());
		// With nothing new, the update button only shows a toast and starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void colorWatchIsUpdated() throws Exception {
		cloud.store().setFirmware("C1", "24", IMAGE, "fixes", false);
		AboutWatchActivity about = about(Watch.Model.COLOR, "a81111500000F3", "C1");
		TestEnv.waitUntil(() -> Fwupdatanew.ishavenew);
		about.findViewById(R.id.watch_rom_update).performClick();
		final ColorDFUActivity dfu = TestEnv.next(ColorDFUActivity.class);
		final TextView button = (TextView) dfu.findViewById(R.id.btn_three_c);

		// The first click downloads the image into the app's files as loho.zip, and the label
		// changes once it is saved.
		button.performClick();
		TestEnv.waitUntil(() -> button.getText().equals("选择设备"));
		assertArrayEquals(IMAGE, Files.readAllBytes(dfu.getFileStreamPath("loho.zip").toPath()));
		button.performClick();
		ScanActivity scan = TestEnv.next(ScanActivity.class);
		watch.advertise();
		ListView list = (ListView) scan.findViewById(R.id.listview);
		// Makes the adapter build its rows so their texts, including the advertised MAC, can be
		// read.
		shadowOf(list).populateItems();
		assertTrue(TestEnv.texts(list).contains(watch.mac()));
		shadowOf(list).performItemClick(0);
		assertTrue(scan.isFinishing());
		assertEquals("开始升级", button.getText());

		button.performClick();
		// The Color path starts the Nordic DfuService, while the Her path below starts the app's
		// own DFUService.
		runUpload(DfuService.class);
		assertEquals("100", TestEnv.text(dfu, R.id.progress_text_c));
		assertEquals("升级完成", button.getText());
		assertFalse(Fwupdatanew.ishavenew);
	}

	@Test
	public void herWatchIsUpdated() throws Exception {
		cloud.store().setFirmware("HE", "24", IMAGE, "fixes", false);
		AboutWatchActivity about = about(Watch.Model.HER, "HER0000000000F4", "HE");
		// the About screen asks the cloud for firmware newer than the watch's and announces it
		TestEnv.waitUntil(() -> Fwupdatanew.ishavenew);
		assertEquals(about.getString(R.string.new_rom), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.watch_rom_update).performClick();
		final Fwupdatanew updater = TestEnv.next(Fwupdatanew.class);
		final TextView button = (TextView) updater.findViewById(R.id.btn_three);

		TestEnv.waitUntil(() -> button.isEnabled());
		assertEquals(updater.getString(R.string.start_upgrade), button.getText().toString());
		button.performClick();
		TestEnv.idle(1500);
		// The "ota" write comes before the watch advertises again, and advertise() is what lets
		// the updater find it.
		assertTrue(watch.writes().stream().anyMatch(w -> "ota".equals(w.method)));
		watch.advertise();
		runUpload(DFUService.class);
		assertEquals("100", TestEnv.text(updater, R.id.progress_text));
		assertEquals(updater.getString(R.string.Upgrade_is_complete), button.getText().toString());
		// After a full upload the stored update version is the cloud's 24.
		assertEquals(24, Fwupdatanew.getUpdateVersionCode(updater));
		assertFalse(Fwupdatanew.ishavenew);
		// The Her image is also saved on external storage under this path.
		File image = new File(Environment.getExternalStorageDirectory(), "固件/inWatch.hex");
		assertArrayEquals(IMAGE, Files.readAllBytes(image.toPath()));
	}

	@Test
	public void herUpdateStopsWhenTheWatchIsNotSeenInUpdateMode() {
		cloud.store().setFirmware("HE", "24", IMAGE, "fixes", false);
		AboutWatchActivity about = about(Watch.Model.HER, "HER0000000000F5", "HE");
		TestEnv.waitUntil(() -> Fwupdatanew.ishavenew);
		about.findViewById(R.id.watch_rom_update).performClick();
		final Fwupdatanew updater = TestEnv.next(Fwupdatanew.class);
		final TextView button = (TextView) updater.findViewById(R.id.btn_three);
		TestEnv.waitUntil(() -> button.isEnabled());
		button.performClick();
		// Longer than the updater waits for the watch, which never advertises here.
		TestEnv.idle(12000);
		assertEquals(updater.getString(R.string.no_serch_ota_device), ShadowToast.getTextOfLatestToast());
		assertEquals(updater.getString(R.string.upgrade_fail), button.getText().toString());
		// No DFU service starts, and ishavenew stays true, so the update is still offered.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(Fwupdatanew.ishavenew);
	}
}
