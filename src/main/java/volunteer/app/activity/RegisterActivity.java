/*
 * Registers a new volunteer. Tapping the district field queries the area list in the background
 * and passes the raw reply to SelectTeamActivity, and the chosen team's id and name come back
 * through onActivityResult. Submit first checks that card number, phone and name are filled in,
 * then sends them with the team id, which is empty if no team was chosen. A JSON reply carrying a
 * username and password is shown in a dialog whose button opens the login screen with those
 * credentials, and any other reply becomes an error toast.
 */
package volunteer.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbelor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.net.GetJsonByName4Net;
import volunteer.app.util.ErrorCodeHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.VerlifyUtil;

public class RegisterActivity extends ActionBarActivity implements
		View.OnClickListener {

	private Spinner cardType;
	private EditText cardNumber;
	private EditText userName;
	private EditText telNumber;
	private Button registerBtn;
	private TextView district;
	/**
	 * isSelectTeam is set once a team is chosen; teamId stays null until then and is changed to ""
	 * just before registering.
	 */
	private boolean isSelectTeam = false;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_layout);

		this.initActionBar();
		this.initView();
		UIHelper.showToast(this, "带*字符为必填字段，不能为空");
	}

	private void initView() {
		cardType = (Spinner) this.findViewById(R.id.spinner_cardType);

		cardNumber = (EditText) this.findViewById(R.id.register_cardnumber);
		userName = (EditText) this.findViewById(R.id.register_username);
		telNumber = (EditText) this.findViewById(R.id.register_tel);

		district = (TextView) this.findViewById(R.id.textView_district);
		district.setOnClickListener(this);

		registerBtn = (Button) this.findViewById(R.id.register_submit);
		registerBtn.setOnClickListener(this);

	}

	private void initActionBar() {
		this.getSupportActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.widget_bar_bg_p));
		this.setTitle("志愿者注册");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		// Any menu item, including the home arrow, goes back; returning true marks the event as
		// handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.textView_district:

			clickDistrict();
			break;

		case R.id.register_submit:
			if (verlify()) {
				submit();
			}

			break;
		}

	}

	private boolean verlify() {

		// Only these three text fields are required; choosing a team is optional.
		String[] form = { cardNumber.getText().toString(),
				telNumber.getText().toString(), userName.getText().toString() };

		if (!VerlifyUtil.isFormFull(form)) {
			UIHelper.showToast(this, "请按要求填写表格，字段不可为空");
			return false;
		}

		return true;
	}

	private void clickDistrict() {
		QueryAreaList task = new QueryAreaList(this);
		task.execute();

	}

	private void turnToSelectTeam(String str) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("area_list", str);
		intent.putExtras(bundle);
		intent.setClass(this, SelectTeamActivity.class);

		// onActivityResult does not look at request code 1 and reacts to any RESULT_OK.
		this.startActivityForResult(intent, 1);
	}

	private class QueryAreaList extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;

		Context mContext;
		GetJsonByName4Net areaList4Net;

		public QueryAreaList(Context context) {
			mContext = context;
			areaList4Net = new GetJsonByName4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在查询团队信息...");
		}

		@Override
		protected String doInBackground(Void... params) {

			return areaList4Net.getAreaList();
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.cancel();
			// Only a null reply counts as failure; any other text, even an empty one, is passed on
			// to the team screen.
			if (result == null) {
				UIHelper.showToast(mContext, "查询失败");
			} else {

				turnToSelectTeam(result);
			}
		}

	}

	private void submit() {
		RegisterTask task = new RegisterTask(this);
		task.execute();
	}

	private class RegisterTask extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		Context mContext;
		GetJsonByName4Net register;

		public RegisterTask(Context context) {
			mContext = context;
			register = new GetJsonByName4Net(mContext);
		}

		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(mContext, "", "正在注册...");
		}

		@Override
		protected String doInBackground(Void... params) {

			// Runs on the background thread and reads the EditText contents there; teamId is set
			// to "" so the request always has a team argument.
			if (teamId == null) {
				teamId = "";
			}
			return register.getJson4Register(userName.getText().toString(),
					telNumber.getText().toString(), cardNumber.getText()
							.toString(), teamId);
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.cancel();
			// A non-empty reply is parsed as JSON first; if it is not JSON or lacks username or
			// password, the same text is treated as an error code and turned into a message.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					showDialog(obj.getString("username"),
							obj.getString("password"));
				} catch (JSONException e) {

					UIHelper.showToast(mContext, ErrorCodeHelper.getErrorContent(result));
					e.printStackTrace();
				}

			} else {

				UIHelper.showToast(mContext, "注册失败");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			isSelectTeam = true;
			// Only RESULT_OK replies are used, so backing out of team selection keeps the previous
			// choice; the toast shows id and name joined by a comma.
			Bundle backBundle = data.getExtras();
			district.setText(backBundle.getString("name"));
			teamId = backBundle.getString("id");
			UIHelper.showToast(this, backBundle.getString("id") + ","
					+ backBundle.getString("name"));

		}
	}

	public void showDialog(String userName, String passWd) {
		String content = "请牢记以下信息，此账号信息为系统自动生成，用做登录凭证，可登录惠州志愿服务网进行修改\n"
				+ "\t用户名:" + userName + "\n" + "\t密  码:" + passWd;
		// The credentials are copied into final locals so the button listener can put them into
		// the login intent as userName and passWd.
		final String name = userName;
		final String password = passWd;

		new AlertDialog.Builder(this)
				.setTitle("注册成功")
				.setMessage(content)

				.setNegativeButton("确定并返回登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();

								Intent intent = new Intent();
								intent.setClass(RegisterActivity.this,
										LoginActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString("userName", name);
								bundle.putString("passWd", password);

								intent.putExtras(bundle);

								startActivity(intent);
								// Finishing drops the registration screen, so going back from
								// login does not return to the filled-in form.
								RegisterActivity.this.finish();
							}
						}).show();

	}

}
