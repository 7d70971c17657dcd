/*
 * Lists area names taken from maps keyed "name", with a fixed prompt row at position 0 that shifts
 * each data item down by one.
 */
package volunteer.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbelor.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import volunteer.app.util.ViewHolder;

public class AreaListAdapter extends AppBaseAdapter {

	public AreaListAdapter(Context context, ArrayList data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		// One extra row for the prompt, so empty data still yields a count of 1.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.area_list_item,null);
		}
		TextView area = ViewHolder.getView(convertView, R.id.area_name);
		if(position == 0){
			area.setText("请选择团队区域");
			return convertView;
		}
		// Offsets past the prompt, e.g. position 3 shows data item 2; the value under "name" must
		// be a CharSequence or the cast throws ClassCastException.
		area.setText(getAreaName(position - 1));
		return convertView;
	}
	private CharSequence getAreaName(int position) {
		HashMap<String, Object> hashmap = (HashMap<String, Object>) getItem(position);
		CharSequence areaName = (CharSequence) hashmap.get("name");
		return areaName;
	}
}
