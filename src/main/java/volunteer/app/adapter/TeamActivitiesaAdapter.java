/*
 * Binds each Activities item to the shared sign-in row layout for team activities. The status
 * block and the sign-in button are hidden, and the cancel button is reused as a start button. The
 * start button is enabled only when isNoStartAct() is true. Tapping it reads the last known
 * location from the application's location client and runs StartActTask. The task sends id,
 * subject, coordinates, district and address to TeamStartAct4Net and updates the tapped button
 * from the reply.
 */
package volunteer.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.activity.QRScanActivity;
import volunteer.app.application.VolunteerApplication;
import volunteer.app.bean.Activities;
import volunteer.app.net.TeamStartAct4Net;
import volunteer.app.util.DateUtil;
import volunteer.app.util.UIHelper;
import volunteer.app.util.ViewHolder;

public class TeamActivitiesaAdapter extends AppBaseAdapter{

	private Activities activities;
	/**
	 * Assigned on each start tap from the application instance rather than at construction.
	 */
	private LocationClient mClient;
	
	public Activities getActivities() {
		return activities;
	}

	public void setActivities(Activities activities) {
		this.activities = activities;
	}

	public TeamActivitiesaAdapter(Context context, ArrayList<Object> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_sign_in_item_2, null);
		}
		final Activities act = (Activities) getItem(position);
		final TextView name = ViewHolder.getView(convertView,
				R.id.sign_up_activity_name);
		TextView actStatu = ViewHolder.getView(convertView,
				R.id.sign_up_activity_state);
		TextView actStar = ViewHolder.getView(convertView,
				R.id.sign_up_star);
		TextView actEnd = ViewHolder.getView(convertView,
				R.id.sign_up_end);
		// These views are hidden on every bind, so a recycled row never shows them.
		RelativeLayout rly = ViewHolder.getView(convertView, R.id.person_activity_list_statu_layout);
		rly.setVisibility(View.GONE);
		final Button signUpBtn = ViewHolder.getView(convertView,
				R.id.person_activity_list_sign_in_btn);
		signUpBtn.setVisibility(View.GONE);
		final Button startBtn = ViewHolder.getView(convertView,
				R.id.person_activity_list_cancel_btn);
		name.setText(act.subject);
		actStatu.setText(act.getActStatuStr());
		actStar.setText(DateUtil.getDateString(new Long(act.starttime + "000")));
		actEnd.setText(DateUtil.getDateString(new Long(act.endtime + "000")));
		
		startBtn.setText(act.getStartBtnStr());
		// The enabled state is set again on each bind, so a recycled row does not keep the
		// previous item's state.
		startBtn.setEnabled(act.isNoStartAct());
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mClient = VolunteerApplication.getInstance().mClient;
				BDLocation loc = mClient.getLastKnownLocation();
				// Without a location fix, the task is not started and only a hint toast is shown.
				if (loc == null) {
					UIHelper.showToast(mContext, mContext.getString(R.string.no_gps_tips));
					return;
				}
				UIHelper.showToast(mContext, loc.getDistrict());
				// Coordinates are sent longitude first, then latitude, joined by a hyphen.
				String gps = loc.getLongitude() + "-" + loc.getLatitude();
				StartActTask task = new StartActTask(mContext, v);
				// The argument order must match the five indices doInBackground passes to
				// teamStartAct.
				task.execute(act.tid, act.subject, gps, loc.getDistrict(),loc.getAddrStr());
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * 转到二维码界面验证
	 */
	private void turnToQRSign(Activities act) {
		Intent intent = new Intent(mContext, QRScanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("actId", act.tid);
		bundle.putString("actName", act.subject);
		bundle.putString("starTime", act.starttime);
		bundle.putString("endTime", act.endtime);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	private class StartActTask extends AsyncTask<String, Void, String> {
		Context mContext;
		TeamStartAct4Net startAct;
		/**
		 * The tapped view cast to Button. The task rewrites its text while running and again after
		 * the reply.
		 */
		Button btn;
		public StartActTask(Context context, View view) {
			super();
			this.mContext = context;
			this.startAct = new TeamStartAct4Net(context);
			this.btn = (Button) view;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn.setText("正在开启活动...");
			UIHelper.showToast(mContext, "正在开启活动...");
		}

		@Override
		protected String doInBackground(String... params) {
			return startAct.teamStartAct(params[0], params[1], params[2],
					params[3], params[4]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			UIHelper.showToast(mContext, result);
			// Only the exact reply "success" locks the button as started. Any other reply is shown
			// as a toast and restores the start label, leaving the button enabled for another
			// attempt.
			if (result.equals("success")) {
				btn.setText("活动已开启");
				btn.setEnabled(false);
			}else {
				btn.setText("开启活动");
			}

		}

	}
}
