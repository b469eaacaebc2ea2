/*
 * Maps a chart type index to the marker drawable, line colour, fill colour and unit string that
 * ChartView uses. The arrays are parallel and share that one index.
 */
package com.syderia.app.view;

import com.syderia.app.R;

public class ChartViewDefine {
	private static int[] drawables = { R.drawable.icon_circle_01,
			R.drawable.icon_circle_03, R.drawable.icon_circle_05 };
	private static int[] lineColor = { 0xffff6a00, 0xff2d6fe0, 0xff28c748 };
	/**
	 * The 0x30 alpha keeps the filled area under the line mostly transparent.
	 */
	private static int[] shadowColor = { 0x30ffcb11, 0x302d6fe0, 0x3028c748 };

	private static int[] drawables2 = { R.drawable.icon_circle_02,
			R.drawable.icon_circle_04, R.drawable.icon_circle_06 };

	private static int[] units = { R.string.calories, R.string.hour,
			R.string.calories };

	/**
	 * A type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getCicle(int t) {
		return drawables[t];
	}

	public static int getLineColor(int t) {
		return lineColor[t];
	}

	public static int getShadowColor(int t) {
		return shadowColor[t];
	}

	public static int getUnit(int t) {
		return units[t];
	}
}
