package com.syderia.app;

import com.syderia.app.bluetooth.plus.ObserverFragmentActivity;

/**
 * Base of the screens that hold fragments.
 */
public class BaseFragmentActivity extends ObserverFragmentActivity {

	/** Called once the fragments have resumed (support-v4 r7 has no such hook of its own). */
	protected void onResumeFragments() {
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// This runs after super.onPostResume, so by then FragmentActivity has resumed the
		// fragments.
		onResumeFragments();
	}
}
