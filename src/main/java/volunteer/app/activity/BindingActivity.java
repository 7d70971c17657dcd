package volunteer.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelor.app.R;

import volunteer.app.net.BindingSim4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.TelInfoHelper;
import volunteer.app.util.UIHelper;

@SuppressLint("NewApi")
public class BindingActivity extends ActionBarActivity implements
		View.OnClickListener {
	private Button commitBtn;
	private Button cancelBtn;
	private TextView perTel;
	private String imsi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_tel_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.widget_bar_bg_p));
		setTitle("激活用户");
		commitBtn = (Button) findViewById(R.id.comit_binding_btn);
		commitBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_binding_btn);
		cancelBtn.setOnClickListener(this);
		perTel = (TextView) findViewById(R.id.per_tel);
		perTel.setText(LoginInfoHelper.getTelInfo(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comit_binding_btn:
			BindingTask task = new BindingTask(this);
			String uid = LoginInfoHelper.getUidInfo(this);
			imsi = TelInfoHelper.getIMSI(this);
			task.execute(uid, imsi);
			break;
		case R.id.cancel_binding_btn:
			turnToMainActivity();
			break;

		default:
			break;
		}
	}

	private void turnToMainActivity() {
		Intent intent = new Intent(BindingActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private class BindingTask extends AsyncTask<String, Void, String> {
		private BindingSim4Net binding;
		private ProgressDialog dialog;
		private Context mContext;

		public BindingTask(Context context) {
			this.mContext = context;
			binding = new BindingSim4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在绑定...");
		}

		@Override
		protected String doInBackground(String... params) {
			return binding.bindingIMSI(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (result != null) {
				UIHelper.showToast(mContext, result);
				if (result.equals("success")) {
					LoginInfoHelper.saveSimInfo(mContext, imsi);
				}
				turnToMainActivity();
			}
		}
	}
}
