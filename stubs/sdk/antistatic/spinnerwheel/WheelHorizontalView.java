/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel): a
 * wheel whose items run from left to right.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

import com.syderia.app.R;

public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.abstractWheelViewStyle);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isHorizontal() {
		return true;
	}
}
