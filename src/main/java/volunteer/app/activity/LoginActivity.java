package volunteer.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.net.Login4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.NetStatuHelper;
import volunteer.app.util.UIHelper;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText userName;
	private EditText passWd;
	private Button registerBtn;
	private Button loginBtn;
	private LinearLayout getPasswd;
	private LinearLayout visitorLayout;
	private TextView versionNum;
	private TextView instBtn;
	private String name;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		initView();
		getIntentData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_register_btn:
			UIHelper.showToast(this, getString(R.string.tips));
			goRegister();
			break;
		case R.id.login_btn:
			boolean flag = NetStatuHelper.checkNetStatu(this);
			if (flag) {
				login();
			} else {
				UIHelper.showToast(this, "当前网络不给力，请稍后重试");
			}
			break;
		case R.id.visitor_layout:
			login();
			break;

		default:

			break;
		}
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.login_username);
		userName.setText(LoginInfoHelper.getUserNameInfo(this));
		passWd = (EditText) findViewById(R.id.login_passwd);
		passWd.setText(LoginInfoHelper.getPassWordInfo(this));
		registerBtn = (Button) findViewById(R.id.go_register_btn);
		registerBtn.setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		getPasswd = (LinearLayout) findViewById(R.id.get_passwd_layout);
		getPasswd.setOnClickListener(this);
		visitorLayout = (LinearLayout) findViewById(R.id.visitor_layout);
		visitorLayout.setOnClickListener(this);
		versionNum = (TextView) findViewById(R.id.version_num);
		instBtn = (TextView) findViewById(R.id.inst_btn);
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			versionNum.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionNum.setText("1.0e");
		}
		instBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						InstructionActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getIntentData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			userName.setText(b.getString("userName"));
			passWd.setText(b.getString("passWd"));
		}
	}

	/**
	 * 登录验证
	 */
	private void login() {
		name = userName.getText().toString();
		password = passWd.getText().toString();
		JSONObject object = new JSONObject();
		try {
			object.put("username", name);
			object.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoginTask task = new LoginTask(this);
		task.execute(object.toString());
	}

	private void goRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	private void turnToMainActivity(String resultStr) {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.putExtra("success_login", resultStr);
		startActivity(intent);
		finish();
	}

	private void turnToBindingActivity() {
		Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
		startActivity(intent);
		finish();
	}

	private class LoginTask extends AsyncTask<String, String, String> {
		private ProgressDialog dialog;
		private Context mContext;
		private Login4Net login4Net;

		public LoginTask(Context context) {
			this.mContext = context;
			login4Net = new Login4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "", "正在登录...");
		}

		@Override
		protected String doInBackground(String... params) {
			return login4Net.login(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (result != null) {
				boolean flag = false;
				try {
					flag = login4Net.checkLoginStatu(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (flag) {
					saveLoginInfo(mContext, result);
					String sim = LoginInfoHelper.getSimInfo(mContext);
					if ("".equals(sim)) {
						turnToBindingActivity();
					} else {
						turnToMainActivity(result);
					}
				} else {
					UIHelper.showToast(mContext, "登录失败，请重新登录");
				}
			}
		}
	}

	private void saveLoginInfo(Context context, String result) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject successObject = obj.getJSONObject("success");
			LoginInfoHelper.saveLoginInfo(context, name, password, LoginInfoHelper.MODE_LOGIN,
					successObject.getString("uid"),
					successObject.getString("role"),
					successObject.getString("sim"),
					successObject.getString("tel"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
