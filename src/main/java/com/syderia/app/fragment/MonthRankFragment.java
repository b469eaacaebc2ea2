package com.syderia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderia.app.R;

/**
 * The month rank page. RankActivity fills lv_month_rank once the rank list has arrived; it is null
 * until the page has built its view.
 */
public class MonthRankFragment extends Fragment {

	public ListView lv_month_rank;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_month_rank, container, false);
		// Reassigned whenever the page builds its view, so RankActivity must fetch it after
		// onCreateView.
		lv_month_rank = (ListView) view.findViewById(R.id.lv_month_rank);
		return view;
	}
}
