package com.syderia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderia.app.R;

/**
 * The daily rank page. RankActivity fills lv_daily_rank once the rank list has arrived; it is null
 * until the page has built its view.
 */
public class DailyRankFragment extends Fragment {

	public ListView lv_daily_rank;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_daily_rank, container, false);
		// Set again on each view build, so it names the newest list; read it only after this has
		// run.
		lv_daily_rank = (ListView) view.findViewById(R.id.lv_daily_rank);
		return view;
	}
}
