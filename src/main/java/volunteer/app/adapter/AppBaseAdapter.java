package volunteer.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for the list adapters: count, item and id come from the list handed in, which the
 * caller keeps and changes before notifyDataSetChanged.
 */
public abstract class AppBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected ArrayList<?> list;

	public AppBaseAdapter(Context context, ArrayList<?> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
