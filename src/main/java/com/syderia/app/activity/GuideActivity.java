/*
 * Builds one guide page and one indicator dot for each entry in PAGE_TITLES and hands the pages to
 * a ViewPager. It keeps the dots in step with the selected page. Only the last page shows the
 * start button.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.cloud.ValueStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: swipes through the guide pages; the last page's button stores that the guide was
 * seen ("isFirstIn" false, read by InHealthLeadActivity) and opens the login screen.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * The number and order of pages follow this array: three titles give three pages and three
	 * dots.
	 */
	private static final int[] PAGE_TITLES = { R.string.item_type_step, R.string.item_type_sleep,
			R.string.item_type_uv };

	private final List<View> pages = new ArrayList<View>();
	private LinearLayout indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		indicator = (LinearLayout) findViewById(R.id.page_indicator);
		for (int i = 0; i < PAGE_TITLES.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.page_guide, null);
			((TextView) page.findViewById(R.id.title)).setText(PAGE_TITLES[i]);
			View start = page.findViewById(R.id.btn_start);
			// Only the last page (index 2 with three titles) gets its button made visible and
			// wired; on other pages the button keeps its layout state.
			if (i == PAGE_TITLES.length - 1) {
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enter();
					}
				});
			}
			// Pages and dots are added in the same loop, so page i and dot i share an index, which
			// showPage relies on.
			pages.add(page);
			ImageView dot = new ImageView(this);
			dot.setPadding(8, 0, 8, 0);
			indicator.addView(dot);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The pager reuses the prebuilt View: it is added to the container and returned as its
			// own key, so the identity test in isViewFromObject matches. destroyItem only removes
			// it, so it can be added again.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The dots are created with no image, so the first page's state is set here rather than
		// waiting for a swipe.
		showPage(0);
	}

	/**
	 * For example, position 1 of 3 gives dot 1 guide_index_point_1, and dots 0 and 2 get
	 * guide_index_point_2.
	 */
	private void showPage(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(
					i == position ? R.drawable.guide_index_point_1 : R.drawable.guide_index_point_2);
		}
	}

	private void enter() {
		// The flag is stored before leaving, and finish removes the guide from the back stack, so
		// back from login does not return to it.
		ValueStorage.put("isFirstIn", false);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
