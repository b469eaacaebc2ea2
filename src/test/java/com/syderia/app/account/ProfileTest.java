/*
 * Robolectric tests for the user's profile. In the first, a new account's first login leads
 * through name, sex, height, weight and age screens to the bind screen. In the second, an existing
 * account edits its weight and nickname from My info. Values are chosen by clicks and wheel
 * positions, then read back from the cloud store's Profile for the account, so the checks cover
 * what reached the cloud. The last checks cover what My info shows after it is paused and resumed.
 */
package com.syderia.app.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.syderia.app.R;
import com.syderia.app.TestEnv;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.activity.ImproveRegisterInfo;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.activity.MyInfoActivity;
import com.syderia.app.activity.SelectAgeActivity;
import com.syderia.app.activity.SelectHeightActivity;
import com.syderia.app.activity.SelectSexActivity;
import com.syderia.app.activity.SelectWeightActivity;
import com.syderia.app.view.WheelView;
import com.syderia.cloud.ValueStorage;
import com.syderia.stubs.cloud.CloudServer;
import com.syderia.stubs.cloud.CloudStore.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Job 4: complete the profile after the first login, and edit it from My info. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The cloud of the environment that setUp has just reset.
	 */
	private CloudServer cloud;

	@Before
	public void setUp() {
		TestEnv.reset();
		cloud = TestEnv.cloud();
		ValueStorage.put("isFirstIn", false);
	}

	@Test
	public void newUserCompletesTheProfileThenGoesOnToBindAWatch() {
		// The account has no profile yet, so login goes to ImproveRegisterInfo.
		int uid = cloud.store().addUser("prof-new@example.com", "secret");
		TestEnv.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "prof-new@example.com", "secret");
		ImproveRegisterInfo improve = TestEnv.next(ImproveRegisterInfo.class);
		((EditText) improve.findViewById(R.id.user_name_edit)).setText("Dee");
		improve.findViewById(R.id.btn_next).performClick();
		SelectSexActivity sex = TestEnv.next(SelectSexActivity.class);
		sex.findViewById(R.id.rb_female).performClick();
		sex.findViewById(R.id.btn_next).performClick();
		SelectHeightActivity height = TestEnv.next(SelectHeightActivity.class);
		((WheelView) height.findViewById(R.id.wv_height)).setCurrentItem(172 - 30);
		height.findViewById(R.id.btn_next).performClick();
		SelectWeightActivity weight = TestEnv.next(SelectWeightActivity.class);
		((AbstractWheel) weight.findViewById(R.id.wv_weight)).setCurrentItem(58 - 30);
		weight.findViewById(R.id.btn_next).performClick();
		SelectAgeActivity age = TestEnv.next(SelectAgeActivity.class);
		// The age wheel is left at its default, which gives a birthday in 1988.
		age.findViewById(R.id.btn_next).performClick();
		TestEnv.started(ConnectDevice1Activity.class);

		Profile profile = cloud.store().profile(uid);
		assertEquals("Dee", profile.name);
		// Choosing rb_female stores gender 1.
		assertEquals(1, profile.gender);
		assertEquals(172, profile.height);
		assertEquals(58, profile.weight);
		Calendar born = Calendar.getInstance();
		// The birthday is stored in seconds, so it is multiplied by 1000 for Calendar's
		// milliseconds.
		born.setTimeInMillis(profile.birthday * 1000);
		assertEquals(1988, born.get(Calendar.YEAR));
	}

	@Test
	public void myInfoEditsTheWeightAndTheNickname() {
		int uid = cloud.store().addUser("prof-edit@example.com", "secret");
		// A full profile: gender 1, height 160, weight 50 and a birthday of 600000000 seconds.
		cloud.store().setProfile(uid, "Eve", 1, 160, 50, 600000000L);
		TestEnv.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "prof-edit@example.com", "secret");
		// With a profile but no watch, login ends on the bind screen; the test then opens My info
		// directly.
		TestEnv.started(ConnectDevice1Activity.class);
		// The controller is kept so My info can be paused and resumed at the end.
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = controller.get();
		// The weight label shows the stored 50 with a kg suffix.
		assertEquals("50kg", ((TextView) info.findViewById(R.id.tv_weight)).getText().toString());

		info.findViewById(R.id.weight_layout).performClick();
		SelectWeightActivity weight = TestEnv.next(SelectWeightActivity.class);
		((AbstractWheel) weight.findViewById(R.id.wv_weight)).setCurrentItem(62 - 30);
		// Opened from My info, the weight screen saves with commit_btn rather than btn_next.
		weight.findViewById(R.id.commit_btn).performClick();
		// The save is asynchronous; the screen finishing marks it done before the store is read.
		TestEnv.waitUntil(weight::isFinishing);
		assertEquals(62, cloud.store().profile(uid).weight);

		info.findViewById(R.id.nickname_layout).performClick();
		// The name screen used at registration also serves for editing, filled with the current
		// nickname.
		ImproveRegisterInfo edit = TestEnv.next(ImproveRegisterInfo.class);
		EditText name = (EditText) edit.findViewById(R.id.user_name_edit);
		assertEquals("Eve", name.getText().toString());
		name.setText("Eva");
		edit.findViewById(R.id.btn_next).performClick();
		TestEnv.waitUntil(edit::isFinishing);
		assertEquals("Eva", cloud.store().profile(uid).name);

		// The labels are read only after a pause and resume, when My info is expected to show the
		// edited values.
		controller.pause().resume();
		assertEquals("62kg", ((TextView) info.findViewById(R.id.tv_weight)).getText().toString());
		assertEquals("Eva", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
	}
}
