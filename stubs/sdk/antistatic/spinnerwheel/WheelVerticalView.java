/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel): a
 * wheel whose items run from top to bottom.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

import com.syderia.app.R;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.abstractWheelViewStyle);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isHorizontal() {
		return false;
	}
}
