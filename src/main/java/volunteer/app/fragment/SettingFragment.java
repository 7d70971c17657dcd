/*
 * Shows the settings screen: a list built from a string array and an exit button. Views are found
 * in onCreateView, while the adapter and listeners are attached in onActivityCreated. The exit
 * button clears the stored login data and returns to the login screen. Each list position opens
 * one screen or action, so the switch in onItemClick depends on the order of items in that array.
 */
package volunteer.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dorbelor.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import volunteer.app.activity.AboutUsActivity;
import volunteer.app.activity.InstructionActivity;
import volunteer.app.activity.LoginActivity;
import volunteer.app.activity.ShareAppActivity;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.UpdateManager;

public class SettingFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView setList;
	private Button exitBtn;
	private View rootView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_fragment, null);
		exitBtn = (Button) rootView.findViewById(R.id.exit_btn);
		setList = (ListView) rootView.findViewById(R.id.set_list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		exitBtn.setOnClickListener(this);
		data = new ArrayList<HashMap<String, String>>();
		initData(data);
		adapter = new SimpleAdapter(getActivity(), data,
				R.layout.setting_list_item,
				new String[] { "setting_item_name" },
				new int[] { R.id.setting_item_name });
		setList.setAdapter(adapter);
		setList.setOnItemClickListener(this);
	}

	/**
	 * Each array entry becomes a one-key map. The key must match the from-array given to
	 * SimpleAdapter, so that the text lands in setting_item_name.
	 */
	private void initData(ArrayList<HashMap<String, String>> data) {
		String[] list_data = getActivity().getResources().getStringArray(
				R.array.setting_list);
		for (int i = 0; i < list_data.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("setting_item_name", list_data[i]);
			data.add(map);
		}
	}


	/**
	 * Only exitBtn registers this listener, so the view id is not checked. Login info is cleared
	 * before LoginActivity starts, and the host activity is finished so Back cannot return to it.
	 */
	@Override
	public void onClick(View v) {
		LoginInfoHelper.clearInfo(getActivity());
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent;
		// Positions 0 to 5 must stay in step with the order of R.array.setting_list; any other
		// position does nothing.
		switch (position) {
		case 0:
			FragmentManager fm = getFragmentManager();
			// Swaps main_content for the history screen and puts the step on the back stack.
			fm.beginTransaction().replace(R.id.main_content, new HistoryFragment()).addToBackStack(null).commit();
			break;
		case 1:
			// The listener is set before forceUpdate so the check's result reaches it. Status 0
			// opens the update dialog, 1 shows a toast, and other statuses are ignored.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int status, UpdateResponse updateInfo) {
					switch (status) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingFragment.this.getActivity(), updateInfo);
						break;
					case 1: // has no update
						UIHelper.showToast(SettingFragment.this.getActivity(), "没有更新");
						break;
					
					}
				}
			});
			UmengUpdateAgent.forceUpdate(getActivity());
			break;
			
		case 2:
			intent = new Intent(getActivity(), ShareAppActivity.class);
			startActivity(intent);
			break;
		case 3:
			// Opens the feedback screen supplied by the feedback library.
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			break;
		case 4:
			intent = new Intent(getActivity(), InstructionActivity.class);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void appCheckUp(){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				new UpdateManager(getActivity()).checkUpdate();
			}
		};
		Handler handler = new Handler();
		handler.post(run);
	}

	private class UpdateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new UpdateManager(getActivity()).checkUpdate();
		}

	}
}
