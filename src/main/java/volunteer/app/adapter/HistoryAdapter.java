/*
 * Shows the user's activity records with name, status, and start and end dates, with the status
 * text repeated as the button label. Rows are recycled through convertView, and every field is set
 * again on each call, so no stale values remain.
 */
package volunteer.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.bean.PersonalActivities;
import volunteer.app.util.DateUtil;
import volunteer.app.util.ViewHolder;

public class HistoryAdapter extends AppBaseAdapter {

	public HistoryAdapter(Context context, ArrayList<Object> data) {
		super(context, data);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Only inflates when there is no recycled view; otherwise the existing row is
			// refilled.
			v = LayoutInflater.from(mContext).inflate(R.layout.activity_list_item_3, null);
		}
		PersonalActivities personalActivities = (PersonalActivities) getItem(position);
		TextView name = ViewHolder.getView(v, R.id.sign_up_activity_name);
		TextView actStatu = ViewHolder.getView(v, R.id.sign_up_activity_state);
		TextView actStar = ViewHolder.getView(v, R.id.sign_up_star);
		TextView actEnd = ViewHolder.getView(v, R.id.sign_up_end);
		Button signUpBtn = ViewHolder.getView(v, R.id.person_activity_list_sign_in_btn);
		name.setText(personalActivities.subject);
		actStatu.setText(personalActivities.getActStatu());
		// Seconds are turned into milliseconds by appending "000" as text, e.g. 1500000000 becomes
		// 1500000000000; the end time is converted the same way.
		actStar.setText(DateUtil.getDateString(new Long(personalActivities.starttime+"000")));
		actEnd.setText(DateUtil.getDateString(new Long(personalActivities.endtime+"000")));
		// The button shows the same status string as the label; no click listener is attached
		// here.
		signUpBtn.setText(personalActivities.getActStatu());
		return v;
	} 
}
