/*
 * Lets the user share photos and shows a list of shared albums. The camera button opens a
 * two-choice dialog. One choice takes a photo with the camera app, which writes to a named file in
 * a temp folder on external storage; the other picks images with ImageSelectActivity.
 * onActivityResult turns either result into image paths and starts ShareActivity with them.
 * AlbumTask loads the album list in the background behind a progress dialog, both when the view is
 * created empty and whenever the refresh button is pressed.
 */
package volunteer.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbelor.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import volunteer.app.activity.ImageSelectActivity;
import volunteer.app.activity.ShareActivity;
import volunteer.app.adapter.AlbumAdapter;
import volunteer.app.net.GetShareList4Net;
import volunteer.app.shareAlbum.activity.ShareAlbumActivity;
import volunteer.app.util.UIHelper;

public class ShareFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set by openCamera and read back in onActivityResult to rebuild the photo path. Both places
	 * must build the same directory path. Kept in the saved state while the camera is open.
	 */
	private String localTempImgFileName;
	private View rootView;
	private Button btn;
	private ImageButton sharebtn;
	private ImageButton refreshBtn;
	private ImageView imageView;
	private ListView albumList;
	private AlbumAdapter adapter;
	private ArrayList<Object> data;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.share_fragment, null);
		// Restores the camera file name when the fragment is recreated while the camera app was
		// open. Without it, onActivityResult would build a path ending in null.
		if (savedInstanceState != null)
			localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
		btn = (Button) rootView.findViewById(R.id.camera_btn);
		btn.setOnClickListener(this);
		sharebtn = (ImageButton) rootView.findViewById(R.id.share_btn);
		sharebtn.setOnClickListener(this);
		refreshBtn = (ImageButton) rootView.findViewById(R.id.share_refresh_btn);
		refreshBtn.setOnClickListener(this);
		imageView = (ImageView) rootView.findViewById(R.id.share_bg);
		albumList = (ListView) rootView.findViewById(R.id.share_list);
		data = new ArrayList<Object>();
		adapter = new AlbumAdapter(getActivity(),data);
		albumList.setAdapter(adapter);
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImgFileName", localTempImgFileName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn:
			createAlertDialog();
			break;
		case R.id.share_btn:
			Intent intent = new Intent(getActivity(),ShareAlbumActivity.class);
			startActivity(intent);
			break;
		case R.id.share_refresh_btn:
			AlbumTask task = new AlbumTask(getActivity());
			// Reloads with the same arguments as the first load; the task replaces the rows
			// instead of appending.
			task.execute("-1","1");
			break;
			
		default:
			break;
		}
	}

	private void openAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, 1);
	}
	
	private void openSelectImage() {
		Intent getAlbum = new Intent(getActivity(), ImageSelectActivity.class);
		startActivityForResult(getAlbum, 1);
	}

	/**
	 * Only works when external storage is mounted; otherwise a toast is shown and no camera is
	 * started.
	 */
	private void openCamera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/" + getString(R.string.sdcardTempFile));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is the prefix string, then the current millisecond time, then
				// ".jpg", so each capture gets its own file.
				localTempImgFileName = getString(R.string.FilePre)
						+ System.currentTimeMillis() + ".jpg";
				File f = new File(dir, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the image to this file, so onActivityResult
				// rebuilds the path from localTempImgFileName instead of reading image data from
				// the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent,0);
			} catch (Exception e) {
				UIHelper.showToast(getActivity(), "没有找到储存目录");
			}
		} else {
			UIHelper.showToast(getActivity(), "没有发现存储卡");
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0: photo taken with the camera, 1: images picked from the selector
		if (requestCode == 0) {
			// A cancelled capture falls through to the check below, which needs request code 1, so
			// nothing happens.
			if (resultCode == Activity.RESULT_OK) {
				String imgPath = Environment.getExternalStorageDirectory()
						+ "/" + getString(R.string.sdcardTempFile) + "/"
						+ localTempImgFileName;
				Intent intent = new Intent(getActivity(),
						ShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("img_path", imgPath);
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			}
		}
		// The selector returns a single path under "path" and an array under "imgs". Both are
		// forwarded, and either may be null. A result without extras is ignored.
		if (requestCode == 1 && data != null) {
			Bundle b = data.getExtras();
			if(b != null){
				String path = b.getString("path");
				String[] imgPaths = b.getStringArray("imgs");
				Intent intent = new Intent(getActivity(),
						ShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("img_path", path);
				bundle.putStringArray("img_paths", imgPaths);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
	}
	
	private byte[] getByteArrayByBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when the list is empty, so the first display fetches the albums.
		int i = adapter.getCount();
		if(i==0){
			AlbumTask task = new AlbumTask(getActivity());
			task.execute("-1","1");
		}
		
	}
	
	/**
	 * Its arguments are passed straight to getShareList; the first load and the refresh button
	 * both pass "-1" and "1".
	 */
	private class AlbumTask extends AsyncTask<String, Void, String>{
		private ProgressDialog dialog;
		private Context mContext;
		private GetShareList4Net getShare;
		
		public AlbumTask(Context context) {
			mContext = context;
			getShare = new GetShareList4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在加载...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			return getShare.getShareList(params[0], params[1]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before the result is checked, so it goes away in every case. A
			// non-empty response replaces all rows; a null or empty one keeps the old rows and
			// shows a toast.
			dialog.cancel();			
			if(result!=null&&!"".equals(result)){
				data.clear();
				data.addAll(getShare.getAlbumList(result));
				adapter.notifyDataSetChanged();
			}else{
				UIHelper.showToast(mContext, "沒有数据");
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	public void createAlertDialog() {
		// Choosing an item acts at once and closes the dialog; the preselected index 0 does
		// nothing until it is tapped. The item order in R.array.share_method must match
		// selectMethodForShare: 0 is the camera, 1 the image selector.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getString(R.string.share_dialog_title))
				.setSingleChoiceItems(R.array.share_method, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectMethodForShare(which);
						dialog.cancel();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
		dialog.show();
	}
	
	private void selectMethodForShare(int which) {
		switch (which) {
		case 0:
			openCamera();
			break;
		case 1:
			openSelectImage();
			break;
		default:
			break;
		}
	}

}
