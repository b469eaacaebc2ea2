/*
 * Small working replacement for the android-spinnerwheel library (antistatic.spinnerwheel):
 * wheel items that show the texts of an array.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Each item is the item layout (setItemResource) with the element's text in its TextView
 * setItemTextResource names; with no layout the item is a plain centred TextView.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

	private final Context context;
	private final T[] items;
	private int itemResource;
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				view = text;
			}
		}
		TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
		text.setText(items[index] == null ? "" : items[index].toString());
		return view;
	}
}
