/*
 * Composes a share post from up to three images, a chosen activity, free text and the current
 * location, then sends it in the background. Image paths come from the launching intent and are
 * previewed as compressed bitmaps. Focusing the activity field loads the user's activities once
 * and shows them in a single-choice dialog, and the choice sets actName and actid, which sending
 * requires. Touching the location field fills the address and a latitude-longitude string. The
 * share button packs nine strings in shareToNet's argument order and closes the screen when the
 * reply starts with success.
 */
package volunteer.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.dorbelor.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import volunteer.app.application.VolunteerApplication;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.net.GetPersonAllAct4Net;
import volunteer.app.net.ShareBatch24Net;
import volunteer.app.util.ImageCompress;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.UserInfoHelper;

/**
 * 分享Activity
 */
public class ShareActivity extends ActionBarActivity implements View.OnTouchListener,View.OnClickListener {
	/**
	 * Request code for an activity-picking result; onActivityResult matches it by the literal 1.
	 */
	public int SELECT_ACT=1;
	private static int SELECT_GPS=2;
	private String imgPath;
	private String [] imgPaths;
	private ImageView shareImg,shareImg2,shareImg3;
	private EditText content;
	private EditText actInfo;
	private EditText gpsInfo;
	private String actName,actid;
	/**
	 * Display names from the last activity query. It stays null until a query succeeds, so the
	 * next focus queries again. Index i matches actList index i.
	 */
	private String[] actNames;
	private ArrayList<PersonalActivities> actList;
	private Button shareBtn;
	private ImageView[] shareImageViews=new ImageView[3];
	private ArrayList<String> actNameList;
	/**
	 * Latitude and longitude joined by a hyphen, or empty if no location was taken; it is sent as
	 * the last share parameter.
	 */
	private String gps="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_bar_bg_p));
		shareImg=(ImageView)findViewById(R.id.share_img);
		shareImg2=(ImageView)findViewById(R.id.share_img2);
		shareImg3=(ImageView)findViewById(R.id.share_img3);
		initImageArray();
		content=(EditText)findViewById(R.id.share_content);
		actInfo=(EditText)findViewById(R.id.share_by_act);
		gpsInfo=(EditText)findViewById(R.id.share_by_location);
		shareBtn=(Button)findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(ShareActivity.this);
		initImage();
		actInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus reacts. The first time, the list is fetched and the dialog
				// opens after loading; later times reuse the cached names without a network call.
				if(hasFocus){
					if(actNames==null){
						QueryTask task=new QueryTask(ShareActivity.this);
						task.execute();
					}else{
						createAlertDialog(actNames);
					}
				}
			}
		});
		
		gpsInfo.setOnTouchListener(ShareActivity.this);
	}
	
	private void initImageArray() {
		shareImageViews[0]=shareImg;
		shareImageViews[1]=shareImg2;
		shareImageViews[2]=shareImg3;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	private void initImage(){
		if (getIntent().getExtras()!= null){
			imgPath = getIntent().getExtras().getString("img_path");
			imgPaths=getIntent().getExtras().getStringArray("img_paths");
			// A single img_path takes precedence over img_paths and is wrapped as a one-element
			// array, so both sources reach the same switch.
			if(imgPath!=null){
				imgPaths=new String[1];
				imgPaths[0]=imgPath;
			}
			if(imgPaths!=null){
				// Lengths 1 to 3 fill that many preview views and hide the rest; an empty array or
				// one longer than three matches no case and sets no image.
				switch(imgPaths.length){
				case 1:
					shareImg.setImageBitmap(getCompressBitmap(imgPaths[0]));
					shareImg2.setVisibility(View.GONE);
					shareImg3.setVisibility(View.GONE);
					break;
				case 2:
					shareImg.setImageBitmap(getCompressBitmap(imgPaths[0]));
					shareImg2.setImageBitmap(getCompressBitmap(imgPaths[1]));
					shareImg3.setVisibility(View.GONE);
					break;
				case 3:
					shareImg.setImageBitmap(getCompressBitmap(imgPaths[0]));
					shareImg2.setImageBitmap(getCompressBitmap(imgPaths[1]));
					shareImg3.setImageBitmap(getCompressBitmap(imgPaths[2]));
					break;
				}
			}
		}
	}
	private Bitmap getImageBitmap(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(fis);
		return bitmap;	
	}
	/**
	 * Compresses an image read through a content URI, bounded by the display size; unlike the path
	 * version it sets no destination file.
	 */
	private Bitmap getCompressBitmap(Uri uri){
		ImageCompress compress = new ImageCompress();
		ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
		options.uri = uri;
		options.maxWidth=getWindowManager().getDefaultDisplay().getWidth();
		options.maxHeight =getWindowManager().getDefaultDisplay().getHeight();
		Bitmap bitmap = compress.compressFromUri(this, options);
		return bitmap;
	}
	
	/**
	 * Builds a preview bounded by the display's width and height and writes it to a timestamped
	 * jpg in the temporary folder on external storage. shareToServer sends the intent's paths, not
	 * this copy.
	 */
	private Bitmap getCompressBitmap(String path){
		ImageCompress compress = new ImageCompress();
		ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
		options.maxWidth=getWindowManager().getDefaultDisplay().getWidth();
		options.maxHeight =getWindowManager().getDefaultDisplay().getHeight();
		String fileName = getString(R.string.FilePre) + System.currentTimeMillis() + ".jpg";
		String targetPath =Environment.getExternalStorageDirectory() + "/" + getString(R.string.sdcardTempFile)
		        + "/" + fileName;
		File f = new File(targetPath);
		options.destFile = f;
		Bitmap bitmap = compress.compressFromFilePath(path, options);
		return bitmap;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.share_by_location:
			// Reads the last fix held by the application's location client; when it is null, a tip
			// is shown and both fields keep their values.
			BDLocation loc=VolunteerApplication.getInstance().mClient.getLastKnownLocation();
			if(loc==null){
				UIHelper.showToast(this, getString(R.string.no_gps_tips));
				break;
			}
			gpsInfo.setText(loc.getAddrStr());
			// For example, latitude 30.5 and longitude 114.3 give "30.5-114.3".
			gps=loc.getLatitude()+"-"+loc.getLongitude();
			break;
		case R.id.share_by_act:
			QueryTask task=new QueryTask(ShareActivity.this);
			task.execute();
			break;
		}
		// Returning false lets the field handle the touch normally. onTouch runs for each touch
		// event, so one tap can read the location more than once.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the activity picker; any result other than OK, whatever the request,
		// shows a nothing-selected toast.
		if ( resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				actName=data.getExtras().getString("act_name");
				actid=actList.get(data.getExtras().getInt("act_id")).tid;
				actInfo.setText(actName);
				break;
			}
		}else{
			UIHelper.showToast(this, "尚未选择相关项");
		}
	}

	@Override
	public void onClick(View v) {
		this.shareToServer();
	}
	
	private void shareToServer(){
		ShareTask task=new ShareTask(this);
		String paths="";
		// Joins paths with commas, then drops the leading one: {"a","b"} gives ",a,b" and then
		// "a,b". Without image extras imgPaths is null and paths stays "".
		for(int i=0;imgPaths!=null&&i<imgPaths.length;i++){
			paths=paths+","+imgPaths[i];
		}
		paths=paths.replaceFirst(",", "");
		// An activity id is required; without one no task runs and nothing is sent.
		if(actid==null||"".equals(actid)){
			UIHelper.showToast(this, "必须选择相对应的活动");
			return ;
		}
		// ShareTask passes params[0] to params[8] to shareToNet by position, so the type "jpg",
		// the typed address and the gps string must keep these slots.
		String[] params={actid,actName,
				UserInfoHelper.getUID(this),
				LoginInfoHelper.getUserNameInfo(this),
				paths,"jpg",
				content.getText().toString(),
				gpsInfo.getText().toString(),
				gps
				};
		task.execute(params);
	}
	
	private String getGPS(){
		
		return "";
	}

	private class ShareTask extends AsyncTask<String, Void, String>{
		private ShareBatch24Net share;
		private Context mContext;
		private ProgressDialog dialog;
		public ShareTask(Context context) {
			mContext=context;
			share=new ShareBatch24Net(mContext);
		}
		
		@Override
		protected void onPreExecute() {
			dialog=ProgressDialog.show(mContext, "", getString(R.string.share_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			return share.shareToNet(params[0], 
					params[1], 
					params[2], 
					params[3], 
					params[4], 
					params[5], 
					params[6], 
					params[7],
					params[8]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			// null: the request failed
			if(result==null){
				UIHelper.showToast(mContext, "分享失败");
				return;
			}
			// The reply is split on hyphens, and its first part is both shown and tested. For
			// example, "success-12" shows "success" and closes the screen, while any other first
			// part keeps the form open.
			String[] results=result.split("-");
			UIHelper.showToast(mContext, results[0]);
			if("success".equals(results[0])){
				ShareActivity.this.onBackPressed();
				ShareActivity.this.finish();
			}
		}
		
	}


	public void createAlertDialog(final String[] data) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.share_by_act_dialog_title))
				.setSingleChoiceItems(data, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						actName = actNames[which];
						actid=actList.get(which).tid;
						actInfo.setText(actName);
						dialog.cancel();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}
	
	
	private class QueryTask extends AsyncTask<Void, Void, String> {
		GetPersonAllAct4Net getList;
		ProgressDialog dialog;

		Context mContext;

		public QueryTask(Context context) {
			mContext = context;
			getList = new GetPersonAllAct4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "", "加载中...");
		}

		@Override
		protected String doInBackground(Void... params) {
			// Always requests page 1 with ten entries for the logged-in user.
			return getList.getPersonAllAct(1 + "", 10 + "", LoginInfoHelper
					.getUidInfo(mContext));
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (result != null && !"".equals(result)) {
				ArrayList<PersonalActivities> list = getList
						.getJsontoPersonalActList(result);
				// Replaces actList rather than appending, keeping it aligned with the new actNames
				// array.
				actList=list;
				actNames = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					actNames[i] = list.get(i).subject;
				}
				createAlertDialog(actNames);
			}else{
				// A null or empty response leaves actNames null, so the next focus on the field
				// runs the query again.
				UIHelper.showToast(mContext,"暂无参与活动");
			}
		}
	}
	@Override
	 protected void onDestroy() {
		super.onDestroy();
	}
}
