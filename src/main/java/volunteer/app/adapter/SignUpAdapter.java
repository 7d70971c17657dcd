/*
 * Binds each PersonalActivities item to a list row showing its subject, activity status, start and
 * end dates and the user's approval status, with a sign-in button and a cancel button. The sign-in
 * button stores the row's item in the personalActivities field and opens a single-choice dialog.
 * The first choice calls the registered refreshSignUpResult callback, and the second opens
 * QRScanActivity for that item. The cancel button runs CancelAct in the background with the
 * activity id and the logged-in user id, then shows the server's reply code as a toast. SignUpTask
 * posts a mobile sign-in with location data and calls the callback when the reply is not null.
 */
package volunteer.app.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.activity.QRScanActivity;
import volunteer.app.application.VolunteerApplication;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.inter.ISignUp;
import volunteer.app.net.GetJsonByName4Net;
import volunteer.app.net.SignUp4Net;
import volunteer.app.util.DateUtil;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.UserInfoHelper;
import volunteer.app.util.ViewHolder;

public class SignUpAdapter extends AppBaseAdapter implements ISignUp {
	
	/**
	 * Item of the row whose sign-in button was tapped last. The dialog's choice handler only
	 * receives an index, so selectMethodForSignUp reads the activity from this field.
	 */
	private PersonalActivities personalActivities;
	
	

	public PersonalActivities getPersonalActivities() {
		return personalActivities;
	}

	public void setPersonalActivities(PersonalActivities personalActivities) {
		this.personalActivities = personalActivities;
	}

	/**
	 * Callback the host registers through setRefreshInterface. It runs for the first dialog choice
	 * and after a SignUpTask gets a reply that is not null.
	 */
	public interface refreshSignUpResult {
		public void refreshResult();
	}
	
	private refreshSignUpResult refreshInterface;

	public void setRefreshInterface(refreshSignUpResult re) {
		this.refreshInterface = re;
	}

	public SignUpAdapter(Context context, ArrayList<Object> data) {
		super(context, data);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row layout only when the list supplies no recycled view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_sign_in_item_2, null);
		}
		final PersonalActivities personalActivities = (PersonalActivities) getItem(position);
		TextView name = ViewHolder.getView(convertView,
				R.id.sign_up_activity_name);
		TextView actStatu = ViewHolder.getView(convertView,
				R.id.sign_up_activity_state);
		TextView actStar = ViewHolder.getView(convertView,
				R.id.sign_up_star);
		TextView actEnd = ViewHolder.getView(convertView,
				R.id.sign_up_end);
		TextView personStatu = ViewHolder.getView(convertView,
				R.id.statu);
		TextView personStatuMsg = ViewHolder.getView(convertView,
				R.id.statu_msg);
		final Button signUpBtn = ViewHolder.getView(convertView,
				R.id.person_activity_list_sign_in_btn);
		Button cancelBtn = ViewHolder.getView(convertView,
				R.id.person_activity_list_cancel_btn);
		name.setText(personalActivities.subject);
		actStatu.setText(personalActivities.getActStatu());
		// Appending "000" turns the seconds value into milliseconds as text before DateUtil
		// formats it, e.g. "1400000000" becomes 1400000000000.
		actStar.setText(DateUtil.getDateString(new Long(personalActivities.starttime + "000")));
		actEnd.setText(DateUtil.getDateString(new Long(personalActivities.endtime + "000")));
		// The pass status is parsed as HTML, so any markup in it is rendered as styled text.
		personStatu.setText(Html.fromHtml(personalActivities.getPassStatu()));
		personStatuMsg.setText(personalActivities.getPassStatuMsg());
		signUpBtn.setText(personalActivities.getSignStatu());
		signUpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This must be set before the dialog opens, because the choice handler takes the
				// activity from this field and not from the row.
				SignUpAdapter.this.setPersonalActivities(personalActivities);
				createAlertDialog();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CancelAct task = new CancelAct(mContext);
				// The activity id comes first and the user id second, which is the order
				// doInBackground passes them to cancelAct.
				task.execute(personalActivities.tid,LoginInfoHelper.getUidInfo(mContext));
			}
		});
		return convertView;
	}

	@Override
	public void postSignUpService(String result) {

	}
	
	/**
	 * Returns true only for a two-element array whose first element is "success". Null or any
	 * other length returns false.
	 */
	private boolean checkSignUp(String...resultData) {
		if (resultData != null && resultData.length == 2
				&& "success".equals(resultData[0])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 选择签到时AlertDialog
	 */
	public void createAlertDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(mContext);
		d.setTitle(mContext.getString(R.string.sign_up_dialog_title));
		// Index 0 starts checked. Tapping any entry acts at once and closes the dialog, since
		// there is no confirm button.
		d.setSingleChoiceItems(R.array.sign_up_method, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectMethodForSignUp(which);
						dialog.cancel();
					}
				});
		d.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog a = d.create();
		a.show();
	}

	private void selectMethodForSignUp(int which) {
		PersonalActivities act = getPersonalActivities();
		// which is the position in R.array.sign_up_method. 0 triggers the refresh callback, 1
		// opens the QR scan screen, and any other value does nothing.
		switch (which) {
		case 0:
			// With no callback registered, the first choice only shows a toast.
			if (refreshInterface == null) {
				UIHelper.showToast(mContext, "refreshInterface is null");
			} else {
				refreshInterface.refreshResult();
			}
			break;
		case 1:
			turnToQRSign(act);
			break;
		default:
			break;
		}

	}

	
	
	/**
	 * 手机签到
	 */
	private void signUpByMoblie(PersonalActivities act) {
		String statu = act.isSign;// 签到状态
		String tid = act.tid;
		String tname = act.subject;
		String uid = LoginInfoHelper.getUidInfo(mContext);
		String trueName = UserInfoHelper.getTrueName(mContext);
		BDLocation loc = VolunteerApplication.getInstance().mClient.getLastKnownLocation();
		// Location is sent as latitude then longitude, joined by a hyphen.
		String gps = loc.getLatitude() + "-" + loc.getLongitude();
		String addr = loc.getAddrStr();
		
		SignUpTask task = new SignUpTask(mContext);
		// This order must match the indices doInBackground reads: status, id, subject, uid, real
		// name, gps, address.
		String[] params = { statu, tid, tname, uid ,trueName, gps,addr};
		task.execute(params);
	}
	
	public class SignUpTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		Context mContext;
		SignUp4Net sigup;

		public SignUpTask(Context context) {
			this.mContext = context;
			sigup = new SignUp4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "请稍等...");
		}

		@Override
		protected String doInBackground(String... params) {
			return sigup.signUp4Net(params[0], params[1], params[2], params[3]
					,params[4],params[5],params[6]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (result == null) {
				UIHelper.showToast(mContext, "活动签证失败");
			} else {
				// The reply is read as two hyphen-separated parts, status then time. For example,
				// "ok-0930" shows status ok and time 0930.
				String[] results = result.split("-");
				UIHelper.showToast(mContext, "状态:" + results[0] + ",时间:"
						+ results[1]);
				refreshInterface.refreshResult();
			}
		}
	}
	/**
	 * 转到二维码界面验证
	 */
	private void turnToQRSign(PersonalActivities personalActivities) {
		Intent intent = new Intent(mContext, QRScanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("actId", personalActivities.tid);
		bundle.putString("signStatu", personalActivities.isSign);
		bundle.putString("actName", personalActivities.subject);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	private class CancelAct extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		Context mContext;
		GetJsonByName4Net cancel;

		public CancelAct(Context context) {
			this.mContext = context;
			cancel = new GetJsonByName4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在取消报名...");
		}

		@Override
		protected String doInBackground(String... params) {
			return cancel.cancelAct(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			// Each known reply code maps to a toast. -1 means nothing was found, 1 means the
			// cancellation succeeded, and -2 means it was refused because only pending
			// applications can be cancelled. Any other reply shows nothing.
			if (result.equals("-1")) {
				UIHelper.showToast(mContext, "查不到相关信息");
			} else if (result.equals("1")) {
				UIHelper.showToast(mContext, "取消报名成功");
			} else if (result.equals("-2")) {
				UIHelper.showToast(mContext, "取消失败，只有待审核状态才能取消报名");
			}
		}
	}
}
