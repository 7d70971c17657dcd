/*
 * Shows a sign-up form for one activity and submits it to the server. onCreateView rebuilds the
 * activity from the JSON string stored under the "obj" argument and pre-fills the user's real name
 * and phone. A click on the button runs signUpActivity, which collects the form and starts the
 * SignUpAct task. That task shows a progress dialog, calls GetStringByName4Net.signUpActByUser off
 * the UI thread, then closes the dialog and toasts either the server's "content" text or a fixed
 * error message.
 */
package volunteer.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbelor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Activities;
import volunteer.app.net.GetStringByName4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.UserInfoHelper;

public class SignUpActFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	private TextView actName,userName,userTel,signNum, message;
	private Button signBtn;
	private Activities activities;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_signup_fragment, null);
		actName = (TextView)rootView.findViewById(R.id.sign_up_activity_name);
		userName = (TextView)rootView.findViewById(R.id.sign_up_activity_username);
		userTel = (TextView)rootView.findViewById(R.id.sign_up_activity_tel);
		signNum = (TextView)rootView.findViewById(R.id.sign_up_activity_num);
		message = (TextView)rootView.findViewById(R.id.sign_up_activity_message);
		signBtn = (Button)rootView.findViewById(R.id.sign_up_activity_btn);
		signBtn.setOnClickListener(this);
		Gson gson = new Gson();
		// getArguments() must hold Activities JSON that Gson can read under "obj"; the tid taken
		// from it is later sent as the first sign-up parameter.
		String act = getArguments().getString("obj");
		activities = gson.fromJson(act, Activities.class);
		actName.setText(activities.subject);
		userName.setText(UserInfoHelper.getTrueName(getActivity()));
		userTel.setText(LoginInfoHelper.getTelInfo(getActivity()));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		signUpActivity();
	}

	private void signUpActivity()
	{
		SignUpAct signUpAct = new SignUpAct(getActivity());
		String uid = LoginInfoHelper.getUidInfo(getActivity());
		String name = userName.getText().toString();
		String moblie = userTel.getText().toString();
		String msg = message.getText().toString();
		// The order must match signUpActByUser(tid, uid, username, signUpNum, mobile, message);
		// the fourth value fixes the sign-up count at "1".
		String[] params = new String[]{activities.tid, uid,name,"1",moblie,msg};
		signUpAct.execute(params);
	}
	
	private class SignUpAct extends AsyncTask<String, Void, String>{

		GetStringByName4Net signUp;
        Context mContext;
        ProgressDialog dialog;
        
        public SignUpAct(Context context)
        {
        	this.mContext = context;
        	signUp = new GetStringByName4Net(mContext);     	
        }

        @Override
		protected void onPreExecute() {
			super.onPreExecute();  
			// The dialog is created on the UI thread before the request starts, and onPostExecute
			// cancels this same dialog.
			dialog = ProgressDialog.show(mContext, "", "报名中，请稍后..");
		}

		@Override
		protected String doInBackground(String... params) {
			return signUp.signUpActByUser(params[0],params[1],params[2],params[3],params[4],params[5]);
		}

		@Override
		protected void onPostExecute(String result) {
			 dialog.cancel();
			 // null: the request failed
			 if (result == null) {
				UIHelper.showToast(mContext, "报名异常");
				return;
			 }
			 // A reply that is not JSON or has no "content" key ends in the same toast as a null
			 // reply.
			 try {
				JSONObject tempObject = new JSONObject(result);
				String content = tempObject.getString("content");
				UIHelper.showToast(mContext, content);
			} catch (JSONException e) {
				e.printStackTrace();
				UIHelper.showToast(mContext, "报名异常");
			}
		}
		
	}    
}
