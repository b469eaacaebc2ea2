package com.syderia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderia.app.R;

/**
 * The week rank page. RankActivity fills lv_week_rank once the rank list has arrived; it is null
 * until the page has built its view.
 */
public class WeekRankFragment extends Fragment {

	public ListView lv_week_rank;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_week_rank, container, false);
		// Points at the list of the latest view; before the first build it is null.
		lv_week_rank = (ListView) view.findViewById(R.id.lv_week_rank);
		return view;
	}
}
