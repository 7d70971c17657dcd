package volunteer.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.dorbelor.app.R;

import volunteer.app.application.VolunteerApplication;
import volunteer.app.fragment.ActivitiesListFragment;
import volunteer.app.fragment.PersonFragment;
import volunteer.app.fragment.PersonalListFragment;
import volunteer.app.fragment.SettingFragment;
import volunteer.app.fragment.ShareFragment;
import volunteer.app.fragment.TeamActivitiesFragment;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.MyFragmentManager;
import volunteer.app.util.UIHelper;

public class MainActivity extends ActionBarActivity implements
		CompoundButton.OnCheckedChangeListener {

	private MyToggle toggle;
	private DrawerLayout drawerLayout;
	private RadioButton newsBtn;
	private RadioButton activityBtn;
	private RadioButton signUpBtn;
	private RadioButton shareBtn;
	private RadioButton settingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		toggle = new MyToggle(this, drawerLayout, R.drawable.ic_launcher,
				R.string.open_des, R.string.close_des);
		drawerLayout.setDrawerListener(toggle);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.widget_bar_bg_p));
		// a new main screen takes no fragment kept by another one
		MyFragmentManager.fragmentTempList.clear();
		initFragmentContent();
		initRadioButton();
	}

	private void initRadioButton() {
		newsBtn = (RadioButton) findViewById(R.id.main_footbar_news);
		activityBtn = (RadioButton) findViewById(R.id.main_footbar_activity);
		signUpBtn = (RadioButton) findViewById(R.id.main_footbar_sign_up);
		shareBtn = (RadioButton) findViewById(R.id.main_footbar_share);
		settingBtn = (RadioButton) findViewById(R.id.main_footbar_setting);
		newsBtn.setOnCheckedChangeListener(this);
		activityBtn.setOnCheckedChangeListener(this);
		signUpBtn.setOnCheckedChangeListener(this);
		shareBtn.setOnCheckedChangeListener(this);
		settingBtn.setOnCheckedChangeListener(this);
		activityBtn.setChecked(true);
	}

	private void initFragmentContent() {
		PersonFragment fragment = new PersonFragment();
		Bundle bundle = new Bundle();
		bundle.putString("personal", getIntent().getStringExtra(
				"success_login"));
		fragment.setArguments(bundle);
		replaceFragment(fragment, R.id.menu_frame);
		replaceFragment(new ActivitiesListFragment(this), R.id.main_content);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = getSupportFragmentManager().getBackStackEntryCount();
		if (i == 0) {
			if (toggle.onOptionsItemSelected(item)) {
				return true;
			}
		} else {
			onBackPressed();
		}
		return false;
	}

	public void replaceFragment(Fragment fragment, int layoutId) {
		getSupportFragmentManager().beginTransaction()
				.replace(layoutId, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		int i = getSupportFragmentManager().getBackStackEntryCount();
		if (i == 0) {
			createExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	private class MyToggle extends ActionBarDrawerToggle {

		public MyToggle(Activity activity, DrawerLayout drawerLayout,
				int drawerImageRes, int openDrawerContentDescRes,
				int closeDrawerContentDescRes) {
			super(activity, drawerLayout, drawerImageRes,
					openDrawerContentDescRes, closeDrawerContentDescRes);
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			getSupportActionBar().setTitle("惠州志愿服务网");
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			getSupportActionBar().setTitle("个人菜单");
		}
	}

	private void createExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.exit_dialog_title))
				.setMessage(getString(R.string.exit_dialog_message))
				.setNegativeButton(getString(R.string.exit_dialog_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								LocationClient mClient = VolunteerApplication
										.getInstance().mClient;
								if (mClient != null && mClient.isStarted()) {
									mClient.stop();
									turnGPSOff();
								}
								MyFragmentManager.fragmentTempList.clear();
								System.exit(0);
								dialog.cancel();
							}
						})
				.setPositiveButton(getString(R.string.exit_dialog_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.main_footbar_news:
				newsBtn.setChecked(true);
				activityBtn.setChecked(false);
				signUpBtn.setChecked(false);
				shareBtn.setChecked(false);
				settingBtn.setChecked(false);
				break;
			case R.id.main_footbar_activity:
				newsBtn.setChecked(false);
				activityBtn.setChecked(true);
				signUpBtn.setChecked(false);
				shareBtn.setChecked(false);
				settingBtn.setChecked(false);
				Fragment fragment = MyFragmentManager
						.getFragmentByName(MyFragmentManager.ACT_FRAGMENT);
				if (fragment == null) {
					fragment = new ActivitiesListFragment(this);
					MyFragmentManager.saveFragmentByName(
							MyFragmentManager.ACT_FRAGMENT, fragment);
				}
				replaceFragment(fragment, R.id.main_content);
				break;
			case R.id.main_footbar_sign_up:
				newsBtn.setChecked(false);
				activityBtn.setChecked(false);
				signUpBtn.setChecked(true);
				shareBtn.setChecked(false);
				settingBtn.setChecked(false);
				String role = LoginInfoHelper.getRoleInfo(this);
				Fragment fragment2 = null;
				if (role.equals("1")) {
					fragment2 = MyFragmentManager
							.getFragmentByName(MyFragmentManager.SIGNUP_FRAGMENT);
					if (fragment2 == null) {
						fragment2 = new PersonalListFragment();
						MyFragmentManager.saveFragmentByName(
								MyFragmentManager.SIGNUP_FRAGMENT, fragment2);
					}
				} else if (role.equals("2")) {
					fragment2 = MyFragmentManager
							.getFragmentByName(MyFragmentManager.SIGNUP_FRAGMENT);
					if (fragment2 == null) {
						fragment2 = new TeamActivitiesFragment();
						MyFragmentManager.saveFragmentByName(
								MyFragmentManager.SIGNUP_FRAGMENT, fragment2);
					}
				}
				replaceFragment(fragment2, R.id.main_content);
				UIHelper.showToast(this, "请下拉列表，即可获取个人参与活动情况噢");
				break;
			case R.id.main_footbar_share:
				newsBtn.setChecked(false);
				activityBtn.setChecked(false);
				signUpBtn.setChecked(false);
				shareBtn.setChecked(true);
				settingBtn.setChecked(false);
				Fragment fragment3 = MyFragmentManager
						.getFragmentByName(MyFragmentManager.ALBUM_FRAGMENT);
				if (fragment3 == null) {
					fragment3 = new ShareFragment();
					MyFragmentManager.saveFragmentByName(
							MyFragmentManager.ALBUM_FRAGMENT, fragment3);
				}
				replaceFragment(fragment3, R.id.main_content);
				break;
			case R.id.main_footbar_setting:
				newsBtn.setChecked(false);
				activityBtn.setChecked(false);
				signUpBtn.setChecked(false);
				shareBtn.setChecked(false);
				settingBtn.setChecked(true);
				Fragment fragment4 = MyFragmentManager
						.getFragmentByName(MyFragmentManager.SETTING_FRAGMENT);
				if (fragment4 == null) {
					fragment4 = new SettingFragment();
					MyFragmentManager.saveFragmentByName(
							MyFragmentManager.SETTING_FRAGMENT, fragment4);
				}
				replaceFragment(fragment4, R.id.main_content);
				break;
			default:
				break;
			}
		}
	}

	private void turnGPSOff() {

		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		boolean GPS_status = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		UIHelper.showToast(this, GPS_status + "");
		if (GPS_status == true) {
			String str = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			if (str.contains("gps")) {// 关闭GPS

				final Intent poke = new Intent();

				poke.setClassName("com.android.settings",

				"com.android.settings.widget.SettingsAppWidgetProvider");

				poke.addCategory(Intent.CATEGORY_ALTERNATIVE);

				poke.setData(Uri.parse("3"));

				sendBroadcast(poke);

			}

		}

	}
}
