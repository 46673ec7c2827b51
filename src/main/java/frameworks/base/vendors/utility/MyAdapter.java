/*
 * Binds a list of map rows to a row layout for ListViews and Spinners. getView reuses or inflates
 * a row, lets the binder adjust the whole row first, then fills each target view from its key and
 * lets the binder adjust that view as well. The item list is the one passed in, or a new one, and
 * getAllItem returns it as is, so changes made through it reach the adapter. Rows can be clicked
 * one by one only when a ClickEnabled is set; without one every row is enabled.
 */
package frameworks.base.vendors.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List and spinner adapter over rows of key/value maps: the value under from[i] is shown in the
 * view with the id to[i] of the row layout. A ViewBinder may adjust each row and each of those
 * views, and a ClickEnabled decides which rows can be clicked.
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * onGroupViewBinder may return a different row, which then replaces the one being filled; the
	 * return value of onItemViewBinder is ignored.
	 */
	public interface ViewBinder {
		View onGroupViewBinder(View view, Object data, int position);

		View onItemViewBinder(View view, Object data, int position);
	}

	public interface ClickEnabled {
		boolean isEnabled(Object data, int position);
	}

	private final LayoutInflater inflater;
	private final List<Map<String, Object>> items;
	private final int layout;
	/**
	 * Paired with to by index; the loop runs over to's length, so from must be at least as long,
	 * and a null key leaves its view for the binder alone.
	 */
	private final String[] from;
	private final int[] to;
	private ViewBinder viewBinder;
	private ClickEnabled clickEnabled;

	public MyAdapter(Context context, List<Map<String, Object>> items, int layout, String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	public MyAdapter(Context context, int layout, String[] from, int[] to) {
		this(context, new ArrayList<Map<String, Object>>(), layout, from, to);
	}

	public static Map<String, Object> newItemMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * Like clearItem, this leaves telling the list to the caller (notifyDataSetChanged or a new
	 * setAdapter): some callers fill the adapter on a worker thread.
	 */
	public void addItem(Map<String, Object> item) {
		items.add(item);
	}

	public void addItem(String key, String value) {
		Map<String, Object> item = newItemMap();
		item.put(key, value);
		addItem(item);
	}

	public void clearItem() {
		items.clear();
	}

	public List<Map<String, Object>> getAllItem() {
		return items;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public void setClickEnabled(ClickEnabled clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With a ClickEnabled set this reports false, so the list asks isEnabled row by row.
		return clickEnabled == null;
	}

	@Override
	public boolean isEnabled(int position) {
		return clickEnabled == null || clickEnabled.isEnabled(items.get(position), position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row still holds the previous item's content, which is why missing values clear
		// their view below.
		View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		Map<String, Object> item = items.get(position);
		if (viewBinder != null) {
			row = viewBinder.onGroupViewBinder(row, item, position);
		}
		for (int i = 0; i < to.length; i++) {
			View view = row.findViewById(to[i]);
			// A target id that is not in this row is skipped, along with the binder call for it.
			if (view == null) {
				continue;
			}
			Object value = from[i] == null ? null : item.get(from[i]);
			if (value != null) {
				bind(view, value);
			} else if (from[i] != null && view instanceof TextView) {
				((TextView) view).setText("");
			} else if (from[i] != null && view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}
			if (viewBinder != null) {
				viewBinder.onItemViewBinder(view, item, position);
			}
		}
		return row;
	}

	private static void bind(View view, Object value) {
		// Non-text values are shown with String.valueOf, so a Double 120.0 shows as "120.0". An
		// ImageView takes a resource id, a Bitmap or a Drawable; any other value leaves it
		// unchanged.
		if (view instanceof TextView) {
			((TextView) view).setText(value instanceof CharSequence ? (CharSequence) value : String.valueOf(value));
		} else if (view instanceof ImageView) {
			if (value instanceof Integer) {
				((ImageView) view).setImageResource((Integer) value);
			} else if (value instanceof Bitmap) {
				((ImageView) view).setImageBitmap((Bitmap) value);
			} else if (value instanceof Drawable) {
				((ImageView) view).setImageDrawable((Drawable) value);
			}
		}
	}
}
