/*
 * Runs the launcher twice in one Robolectric test and checks which screens it reaches, opening
 * each through TestEnv.next, which takes the next started intent and fails unless it names the
 * expected class. Each screen reached is printed with its visible texts and drawn to a PNG under
 * target/screens.
 */
package com.syderia.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syderia.app.activity.GuideActivity;
import com.syderia.app.activity.InHealthLeadActivity;
import com.syderia.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README: mvn -q test -Dtest=Launch): the app as Android starts it, with the cloud
 * stand-in and a phone's BLE. A first start shows the guide, which leads to the login screen; a
 * second start goes straight to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// reset comes before phone and the first launch, so that statics left by earlier tests do
		// not steer the launcher.
		TestEnv.reset();
		TestEnv.phone();

		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		// Advances the main looper clock by 2.5 s so that work the launcher posted with a delay
		// runs before next looks for a started screen.
		TestEnv.idle(2500);
		GuideActivity guide = TestEnv.next(GuideActivity.class);
		show("first start", guide);

		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
		// The loop clicks btn_start on every attached page where it is visible, rather than
		// guessing which child view holds the last page.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View start = pages.getChildAt(i).findViewById(R.id.btn_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		show("after the guide", TestEnv.next(LoginActivity.class));

		Robolectric.buildActivity(InHealthLeadActivity.class).setup();
		TestEnv.idle(2500);
		show("second start", TestEnv.next(LoginActivity.class));
	}

	private static void show(String when, Activity activity) throws Exception {
		View content = activity.findViewById(android.R.id.content);
		System.out.println(when + ": " + activity.getClass().getSimpleName() + " " + TestEnv.texts(content));
		// Both sizes are held to at least 1, because createBitmap rejects a zero width or height,
		// which a content view that has not been laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir,
				when.replace(' ', '-') + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
