/*
 * Modal reminder popup with a title, a message and one OK button, built from remind_dialog_layout.
 * The two-string constructor hides the drink-amount row; the one taking an icon shows that icon
 * with a matching volume label. The back key cannot cancel it, and every dismissal broadcasts a
 * finish intent.
 */
package com.syderia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.activity.InHealthLeadActivity;

public class RemindDialog extends Dialog
{
	/**
	 * Titles for the reminder kinds: general, sitting too long, sleep and drinking water.
	 */
	public static final String defined_remind = "提醒";
	public static final String sit_remind = "久坐提醒";
	public static final String sleep_remind = "睡眠提醒";
	public static final String drink_remind = "饮水提醒";
	/**
	 * drinkview compares the passed icon with these to pick the 250, 500 or 750 ml label; any
	 * other icon keeps the layout's label.
	 */
	public static final int icon250 = R.drawable.icon_250ml;
	public static final int icon500 = R.drawable.icon_500ml;
	public static final int icon750 = R.drawable.icon_750ml;

	private TextView canc;
	private TextView title;
	private TextView text;
	private TextView ok;
	private ImageView ic;
	private TextView ml;
	private View lin;
	private LinearLayout drinkic;

	/**
	 * Sets no style or content view, so the view fields stay null.
	 */
	public RemindDialog(final Context context)
	{
		super(context);

	}

	public RemindDialog(final Context context, final String ti, final String te)
	{
		super(context, R.style.reminddialog);
		this.setContentView(R.layout.remind_dialog_layout);
		this.setCancelable(false);
		otherview(ti, te);
	}

	public RemindDialog(final Context context, final String ti, final String te, final int icon)
	{
		super(context, R.style.reminddialog);
		this.setContentView(R.layout.remind_dialog_layout);
		this.setCancelable(false);
		drinkview(ti, te, icon);

	}

	private void drinkview(final String ti, final String te, final int icon)
	{
		title = (TextView) findViewById(R.id.remind_title);
		text = (TextView) findViewById(R.id.remind_text);
		lin = findViewById(R.id.lin);
		ml = (TextView) findViewById(R.id.tv_ml);
		canc = (TextView) findViewById(R.id.bt_cancel);
		ok = (TextView) findViewById(R.id.bt_ok);
		ic = ((ImageView) findViewById(R.id.icon_ml));

		title.setText(ti);
		text.setText(te);
		ic.setImageResource(icon);
		// The confirm button and its divider are hidden, leaving the cancel button, relabelled OK,
		// as the only action.
		ok.setVisibility(View.GONE);
		lin.setVisibility(View.GONE);
		canc.setText("OK");

		if (icon == RemindDialog.icon250)
			ml.setText("250ml");
		else if (icon == RemindDialog.icon500)
			ml.setText("500ml");
		else if (icon == RemindDialog.icon750)
			ml.setText("750ml");

		canc.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View arg0)
			{
				RemindDialog.this.dismiss();

			}
		});

		ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View arg0)
			{
				RemindDialog.this.dismiss();
				final Intent i = new Intent(getContext(), InHealthLeadActivity.class);
				getContext().startActivity(i);
			}
		});

	}

	private void otherview(final String ti, final String te)
	{
		drinkic = (LinearLayout) findViewById(R.id.iconml);
		lin = findViewById(R.id.lin);
		canc = (TextView) findViewById(R.id.bt_cancel);
		title = (TextView) findViewById(R.id.remind_title);
		text = (TextView) findViewById(R.id.remind_text);
		ok = (TextView) findViewById(R.id.bt_ok);

		drinkic.setVisibility(View.GONE);
		ok.setVisibility(View.GONE);
		lin.setVisibility(View.GONE);
		canc.setText("OK");

		title.setText(ti);
		text.setText(te);

		canc.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View arg0)
			{
				RemindDialog.this.dismiss();

			}
		});

	}

	/**
	 * Every close, OK included, also broadcasts action finish with extra finish set to true, after
	 * the dialog is gone.
	 */
	@Override
	public void dismiss()
	{
		super.dismiss();
		Intent intent = new Intent();
		intent.setAction("finish");
		intent.putExtra("finish", true);
		getContext().sendBroadcast(intent);
	}
}
