/*
 * Lets the user pick one activity and returns its name and id to the caller. The stored login role
 * decides the source: role 1 loads the user's own activities, role 2 loads team activities, and
 * any other role loads nothing. Each query task appends display names to actNameList and the
 * matching objects to actList or actListTeam in the same order. A clicked row's position therefore
 * indexes both lists when the result intent is built.
 */
package volunteer.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.bean.Activities;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.net.GetJsonByName4Net;
import volunteer.app.net.GetPersonAllAct4Net;
import volunteer.app.util.ActionListActivty;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UIHelper;

public class SelectActByShare extends ActionListActivty {
	private ArrayAdapter<String> adapter;
	/**
	 * Filled only for role 1; entry i matches row i of actNameList.
	 */
	private ArrayList<PersonalActivities> actList;
	/**
	 * Filled only for role 2, and aligned with actNameList the same way as actList.
	 */
	private ArrayList<Activities> actListTeam;
	private ArrayList<String> actNameList;
	/**
	 * Page number sent with both queries; it starts at 1.
	 */
	private int page=1;  //用于翻页
	private int role=0;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selsct_team_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_bar_bg_p));
		this.setTitle("选择相应的活动");
		this.actNameList=new ArrayList<String>();
		actList=new ArrayList<PersonalActivities>();
		actListTeam=new ArrayList<Activities>();
		adapter=new ArrayAdapter<String>(this, R.layout.select_list_item
				,actNameList);
		this.setListAdapter(adapter);
		// A null or non-numeric stored role makes Integer.parseInt throw here, before any query
		// runs.
		role=Integer.parseInt(LoginInfoHelper.getRoleInfo(SelectActByShare.this));
		switch(role){
		case 1:
			QueryTask task=new QueryTask(this);
			task.execute();
			break;
		case 2:
			QueryTeamTask queryTeam=new QueryTeamTask(this);
			queryTeam.execute();
			break;
		default:
			break;
		
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("act_name", actNameList.get(position));
		//添加活动编号
		switch(role){
		// The id is read from the list that matches the role; for a role other than 1 or 2 no id
		// is added and only act_name is returned.
		case 1:
			bundle.putString("act_id",actList.get(position).tid);
			break;
		case 2:
			bundle.putString("act_id",actListTeam.get(position).tid);
			break;
		default:
		}
		intent.putExtras(bundle);
		// The caller receives "act_name" and "act_id" as strings.
		this.setResult(RESULT_OK,intent);
		finish();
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
			// Requests page `page` with ten entries for the logged-in user's id; the raw response
			// string is parsed on the UI thread in onPostExecute.
			return getList.getPersonAllAct(page+"", 10 + "", LoginInfoHelper
					.getUidInfo(mContext));
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			// A null or empty response counts as no activities: a toast appears and the empty-list
			// background is shown.
			if (result != null && !"".equals(result)) {
				ArrayList<PersonalActivities> list = getList
						.getJsontoPersonalActList(result);
				actList.addAll(list);
				for(PersonalActivities act : list)
					actNameList.add(act.subject);
				adapter.notifyDataSetChanged();
				// A response that parses to no entries also gets the empty background; the check
				// uses the accumulated list.
				if(actList.size()==0){
					getListView().setBackgroundResource(R.drawable.bg_act_empty);
				}
			}else{
				UIHelper.showToast(mContext,"暂无参与活动");
				getListView().setBackgroundResource(R.drawable.bg_act_empty);
			}
		}
	}
	
	
	private class QueryTeamTask extends AsyncTask<Void, Void, String>{
		GetJsonByName4Net getList;
		ProgressDialog dialog;

		Context mContext;

		public QueryTeamTask(Context context) {
			mContext = context;
			getList = new GetJsonByName4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "", "加载中...");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Team activities are requested by the logged-in user's id and the current page.
			return getList.getTeamActivitiesList(LoginInfoHelper
				.getUidInfo(mContext),
				 page);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (result != null && !"".equals(result)) {
				ArrayList<Activities> list = GetJsonByName4Net
						.jsonToActivityList(result);
				actListTeam.addAll(list);
				for(Activities act : list)
					actNameList.add(act.subject);
				adapter.notifyDataSetChanged();
				if(actListTeam.size()==0){
					getListView().setBackgroundResource(R.drawable.bg_act_empty);
				}
			}else{
				UIHelper.showToast(mContext,"暂无参与活动");
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("SelectActShare","onPause");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("SelectActShare","onDestroy");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("SelectActShare","onResume");
	}
	
	
}
