package volunteer.app.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	/**
	 * Finds a view in a list row once; later calls take it from the SparseArray kept as the
	 * row's tag.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
