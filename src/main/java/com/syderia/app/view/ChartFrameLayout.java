/*
 * Stacks a ChartView under a hidden label box inside one frame, so that tapping one of the chart's
 * markers can pop up that point's time and value. The chart gets this layout through SetContainer
 * and calls showToast on a hit. SetInfo only passes the data through to the chart.
 */
package com.syderia.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;

public class ChartFrameLayout extends FrameLayout {
	TextView mTextView1, mTextView2;

	LinearLayout toastView;
	ChartView myView = null;

	public ChartFrameLayout(Context context) {
		super(context);
		myView = new ChartView(getContext());
		myView.SetContainer(this);
		// Added before the label box, so the frame draws the box on top of the chart.
		addView(myView);

		toastView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.chartview_toast_view, this, false);

		mTextView1 = (TextView) toastView.findViewById(R.id.label);
		mTextView2 = (TextView) toastView.findViewById(R.id.value);

		toastView.setVisibility(View.GONE);
		addView(toastView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void SetInfo(int type, String[] AllData, String[] AllTime,
			String ybalance, String min_y, String str_Balance,
			boolean DrawAllCicles) {
		myView.SetInfo(type, AllData, AllTime, ybalance, min_y, str_Balance,
				DrawAllCicles);
	}

	Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			toastView.setVisibility(View.GONE);
		}
	};

	public void showToast(String time, String value, float x, float y) {

		mTextView1.setText(time);
		mTextView2.setText(value);
		
		toastView.setVisibility(View.VISIBLE);
		removeCallbacks(hideRunnable);
		// Dropping any pending hide before posting a new one restarts the 3-second timer, so a
		// second tap keeps the box up for a full 3 seconds.
		postDelayed(hideRunnable, 3000);
	}
}
