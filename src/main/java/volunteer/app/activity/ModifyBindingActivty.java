/*
 * Lets the user rebind the account to a new phone number. The stored number is shown as the old
 * one, and the typed new number is checked against it. A background task then sends the user id,
 * the new number and the device IMSI to the server. On a "success" reply the IMSI and new number
 * are saved locally. Whatever the reply, it is shown as a toast and the screen moves on to the
 * main activity.
 */
package volunteer.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbelor.app.R;

import volunteer.app.net.UpdateBindingSim;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.TelInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.UserInfoHelper;

@SuppressLint("NewApi")
public class ModifyBindingActivty extends ActionBarActivity implements View.OnClickListener {

	private EditText oldTel;
	private EditText newTel;
	private Button commitBtn;
	private Button cancelBtn;
	/**
	 * nTel and sim are written in onClick just before the task starts and read again in
	 * onPostExecute, which saves exactly these values on success.
	 */
	private String oTel;
	private String nTel;
	private String sim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_tel_fragment);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.widget_bar_bg_p));
		this.setTitle("修改手机绑定");
		oldTel = (EditText) this.findViewById(R.id.old_tel_num);
		newTel = (EditText) this.findViewById(R.id.new_tel_num);

		commitBtn = (Button) this.findViewById(R.id.comit_btn);
		commitBtn.setOnClickListener(this);

		cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);

		// The old-number field is prefilled from stored login data, and onClick compares its text
		// against the new input.
		oldTel.setText(LoginInfoHelper.getTelInfo(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.comit_btn:

			oTel = oldTel.getText().toString();
			nTel = newTel.getText().toString();
			// Exact text comparison, so an unchanged number is rejected without a server call; an
			// empty new field is not rejected here when the old one has text.
			if (oTel.equals(nTel)) {
				UIHelper.showToast(this, "此号码已绑定该用户，请重输");
			} else {
				String uid = UserInfoHelper.getUID(this);
				sim = TelInfoHelper.getIMSI(this);
				ModifyBindingTask task = new ModifyBindingTask(this);
				// Parameters are positional: doInBackground passes params[0], [1] and [2] to
				// updateIMSI as uid, new number and IMSI in that order.
				task.execute(uid, nTel, sim);
			}
			break;
		case R.id.cancel_btn:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs the rebind request off the UI thread; the progress dialog is opened in onPreExecute and
	 * closed in onPostExecute, both on the UI thread.
	 */
	private class ModifyBindingTask extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;
		private Context mContext;
		private UpdateBindingSim update;

		public ModifyBindingTask(Context context) {
			mContext = context;
			update = new UpdateBindingSim(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在重新绑定...");
			
		}

		@Override
		protected String doInBackground(String... params) {
			return this.update.updateIMSI(params[0], params[1], params[2]);

		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			UIHelper.showToast(mContext, result);
			// The constant is on the left, so a null reply counts as failure instead of throwing
			// here.
			if("success".equals(result)){
				///存储数据
				LoginInfoHelper.saveSimInfo(mContext, sim);
				LoginInfoHelper.saveTelInfo(mContext, nTel);
			}
			// Reached on success and failure alike, so every completed attempt leaves this screen
			// for the main activity.
			Intent intent = new Intent(mContext,MainActivity.class);
			startActivity(intent);
			ModifyBindingActivty.this.finish();
			

		}

	}

}
