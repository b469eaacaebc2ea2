/*
 * Base fragment that holds an optional SlideMenu passed to its constructor; the no-argument
 * constructor, which the platform uses to recreate fragments, leaves it null.
 */
package com.syderia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aretha.slidemenu.SlideMenu;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {
	
	public SlideMenu slideMenu;
	
	public BaseFragment() {
	}
	
	public BaseFragment(SlideMenu slideMenu) {
		this.slideMenu = slideMenu;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
