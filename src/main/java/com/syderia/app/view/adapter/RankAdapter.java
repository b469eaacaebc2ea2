package com.syderia.app.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the rank screen: one page per fragment handed to setData, in that order.
 */
public class RankAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public RankAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The list is kept as given, not copied; position i of the pager shows fragments.get(i).
	 * Passing null fails on the next getCount.
	 */
	public void setData(ArrayList<Fragment> fragments, Context context) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// A position at or past the list size throws, so the pager's count must come from the same
		// list.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
