/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel):
 * supplies a wheel with its item views.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	/**
	 * The view of an item; convertView, when not null, is a view this adapter made before that
	 * may be filled again.
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
