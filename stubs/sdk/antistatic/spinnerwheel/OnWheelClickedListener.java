/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel):
 * a listener for a tapped wheel item.
 */
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
