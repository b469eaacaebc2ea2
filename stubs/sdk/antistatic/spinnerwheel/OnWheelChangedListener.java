/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel):
 * told when the current item of a wheel changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
