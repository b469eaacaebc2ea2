package com.syderia.app.view.plus;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syderia.app.R;
import com.syderia.app.activity.HistoryHeartRateActivity;
import com.syderia.app.activity.HistorySleepActivity;
import com.syderia.app.activity.HistorySportActivity;
import com.syderia.app.activity.HistoryUvActivity;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.model.DailyReportModel;
import com.syderia.app.view.model.DailyReportRateModel;
import com.syderia.app.view.model.DailyReportUVModel;
import com.syderia.cloud.ValueStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard header: pages of steps, sleep and, for a watch that measures it, UV or heart
 * rate, swiped sideways, with a strip of icons marking the page shown. The third page follows the
 * watch bound under "inwatch_sn" when the view is built and on each changeTap. A tap on a page opens
 * its history, at the day the header shows.
 */
public class MainTopPageLayout extends FrameLayout {

	private ViewPager viewPager;
	private ImageView stripRun, stripSleep, stripOther;
	private View otherLayout;
	private MainHeaderStepLayout stepLayout;
	private MainHeaderSleepLayout sleepLayout;
	private MainHeaderUvLayout uvLayout;
	private MainHeaderHeartRateLayout rateLayout;
	private final List<View> pages = new ArrayList<View>();
	/** The day of the report shown, in seconds; 0 until one is shown. */
	private long shownDay;

	public MainTopPageLayout(Context context) {
		super(context);
		initView();
	}

	public MainTopPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MainTopPageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Attaching to this layout lets findViewById below find the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_main_top, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		stripRun = (ImageView) findViewById(R.id.img_strip_run);
		stripSleep = (ImageView) findViewById(R.id.img_strip_sleep);
		stripOther = (ImageView) findViewById(R.id.img_strip_vua);
		otherLayout = findViewById(R.id.ly_other);
		stepLayout = new MainHeaderStepLayout(getContext());
		sleepLayout = new MainHeaderSleepLayout(getContext());
		uvLayout = new MainHeaderUvLayout(getContext());
		rateLayout = new MainHeaderHeartRateLayout(getContext());
		// The day is read at tap time, so a tap sends the day of the latest report, or 0 before
		// any report.
		opensHistory(stepLayout, HistorySportActivity.class);
		opensHistory(sleepLayout, HistorySleepActivity.class);
		opensHistory(uvLayout, HistoryUvActivity.class);
		opensHistory(rateLayout, HistoryHeartRateActivity.class);
		viewPager.setAdapter(pagerAdapter);
		// The strip follows the page swiped to.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateStrip(position);
			}
		});
		// This runs last because it needs the adapter set and the strip views found.
		changeTap();
	}

	/**
	 * Rebuilds the pages for the bound watch: steps and sleep always, then heart rate or UV when
	 * the watch measures it.
	 */
	public void changeTap() {
		pages.clear();
		pages.add(stepLayout);
		pages.add(sleepLayout);
		// Null when no watch is bound or its model has no third page.
		View other = otherPage();
		if (other != null) {
			pages.add(other);
		}
		// The third strip icon is hidden with its page.
		otherLayout.setVisibility(other != null ? View.VISIBLE : View.GONE);
		pagerAdapter.notifyDataSetChanged();
		// The strip is redrawn here as well as on a swipe, since the page set may have changed.
		updateStrip(viewPager.getCurrentItem());
	}

	private void opensHistory(View page, final Class<?> history) {
		page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), history);
				intent.putExtra("choicetime", shownDay);
				getContext().startActivity(intent);
			}
		});
	}

	private View otherPage() {
		String sn = ValueStorage.getString("inwatch_sn");
		if (sn == null) {
			return null;
		}
		// Young gets the heart rate page, Fusion Plus and Her get UV, and any other model gets
		// only two pages.
		switch (Utils.getWatchMold(sn)) {
		case Const.WATCH_MOLD_YOUNG:
			return rateLayout;
		case Const.WATCH_MOLD_FUSIONPLUS:
		case Const.WATCH_MOLD_HER:
			return uvLayout;
		default:
			return null;
		}
	}

	private void updateStrip(int position) {
		stripRun.setImageResource(position == 0 ? R.drawable.icon_strip_run_press : R.drawable.icon_strip_run);
		stripSleep.setImageResource(position == 1 ? R.drawable.icon_strip_sleep_press : R.drawable.icon_strip_sleep);
		// Position 2 exists only while a third page is shown.
		stripOther.setImageResource(position == 2 ? R.drawable.icon_strip_vua_press : R.drawable.icon_strip_vua);
	}

	/** Steps and sleep come in one daily report. */
	public void updateHeaderSP_SL(DailyReportModel dailyReportModel) {
		// Only this report sets the day sent to the history screens; the UV and heart rate reports
		// leave it.
		shownDay = dailyReportModel.getDate_time();
		stepLayout.setInfo(dailyReportModel);
		sleepLayout.setupView(dailyReportModel);
	}

	public void updateHeaderUV(DailyReportUVModel dailyReportModel) {
		uvLayout.setInfo(dailyReportModel);
	}

	public void updateHeaderRate(DailyReportRateModel dailyReportModel) {
		rateLayout.setInfo(dailyReportModel);
	}

	private final PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page views are reused, and a view can have only one parent. After POSITION_NONE the
			// page may still sit in its old container, so it is detached first.
			View page = pages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** Every page is placed anew after changeTap, since the third page may have changed. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};
}
