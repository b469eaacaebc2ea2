/*
 * Shows a country list built from a single string resource. Each ';'-separated entry is split at
 * its last '+' into a name and a code, and SimpleAdapter displays the pair. Tapping a row returns
 * that row's code to the caller.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Country list for the area code of a phone login. A tap returns result code 1080 with the bare
 * code (no "+") in the extra "DATA", which is what LoginActivity.onActivityResult reads.
 */
public class RegionActivity extends BaseActivity {
	/**
	 * The caller matches this result code in place of RESULT_OK.
	 */
	public static final int RESULT_REGION = 1080;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);

		((TextView) findViewById(R.id.tv_title)).setText(R.string.region);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// area_codes reads "China +86;Hong Kong +852;...".
		final List<Map<String, String>> regions = new ArrayList<Map<String, String>>();
		for (String entry : getString(R.string.area_codes).split(";")) {
			// Splitting at the last '+' allows a '+' inside the name; "Hong Kong +852" gives the
			// name "Hong Kong" and the code "852".
			int plus = entry.lastIndexOf('+');
			Map<String, String> region = new HashMap<String, String>();
			region.put("name", entry.substring(0, plus).trim());
			region.put("code", entry.substring(plus + 1).trim());
			regions.add(region);
		}
		ListView list = (ListView) findViewById(R.id.region_list);
		// The keys map by position to the views: "name" to text_region and "code" to tv_area.
		list.setAdapter(new SimpleAdapter(this, regions, R.layout.item_region,
				new String[] { "name", "code" }, new int[] { R.id.text_region, R.id.tv_area }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The list that backs the adapter is indexed by the same position, so the tapped
				// row's code is returned.
				data.putExtra("DATA", regions.get(position).get("code"));
				setResult(RESULT_REGION, data);
				finish();
			}
		});
	}
}
