/*
 * Horizontal indicator strip: one coloured child one page wide minus side margins, slid along by
 * changing this layout's left padding. setPage fixes the page count and position, and setScale
 * moves it during a swipe, both sized from the screen width rather than the view's.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

//滚动条
public class ScaleView extends LinearLayout
{
	private int paddingLeft;
	public int page = 3;
	private View stripView;

	public ScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	public ScaleView(Context context)
	{
		super(context);
		Init();
	}

	private void Init()
	{
		stripView = new View(getContext());
		stripView.setBackgroundColor(0xff4DD0C8);
		addView(stripView);
	}

	/**
	 * Colours the strip, not the layout behind it.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		stripView.setBackgroundColor(color);
	}

	public void setPage(int page, int position)
	{
		this.page = page;
		// A margin is a sixth of a page: a 1080 px screen with 3 pages has 360 px pages, 60 px
		// margins, a 240 px strip, and position 1 gives padding 420.
		paddingLeft = getWidthPixels(getContext()) / page / 6;
		stripView.setLayoutParams(new LayoutParams(getWidthPixels(getContext()) / page - paddingLeft * 2, LayoutParams.MATCH_PARENT));
		setPadding((int) (((float) getWidthPixels(getContext()) / page) * position) + paddingLeft, 0, 0, 0);
	}

	public void setScale(int position, float offset)
	{
		float w = getWidthPixels(getContext());
		// offset is read as pixels across the screen and scaled to one page: on that screen,
		// position 0 with offset 540 gives 0 + 60 + 180 = 240. Uses page and paddingLeft from
		// setPage.
		int left = (int) ((w / page) * position + paddingLeft + (offset / w) * (w / page));
		setPadding(left, 0, 0, 0);
	}

	public static int getWidthPixels(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		return context.getResources().getDisplayMetrics().widthPixels;
	}

}
