/*
 * Lets the user pick an area from the action bar's list navigation, then a team in that area, and
 * returns the team's id and name. The area list arrives as a JSON string in the intent's area_list
 * extra and is parsed into areaData before the navigation adapter is built. Each navigation change
 * clears the team rows. Position 0 shows a prompt row and blocks clicks, and any other position
 * starts a background query for that area's teams.
 */
package volunteer.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.dorbelor.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import volunteer.app.adapter.AreaListAdapter;
import volunteer.app.net.GetJsonByName4Net;
import volunteer.app.util.ActionListActivty;
import volunteer.app.util.UIHelper;

/**
 * 选择热心团队的Activity
 */
public class SelectTeamActivity extends ActionListActivty implements ActionBar.OnNavigationListener{
	private SimpleAdapter adapter;
	private String[] data;
	private ArrayList<String> teamList;
	/**
	 * Backing list of the SimpleAdapter; each map's team_position, team_id and team_name fill the
	 * matching views of select_team_item.
	 */
	private ArrayList<HashMap<String,String>> teamsData;
	/**
	 * Stays empty when the area list fails to parse, so only the prompt row can be chosen.
	 */
	private ArrayList<HashMap<String,String>> areaData=new ArrayList<HashMap<String,String>>();
	/**
	 * Set once a team query result parses; until then onListItemClick ignores clicks, so the
	 * prompt row is never returned.
	 */
	private boolean selected=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selsct_team_layout);
		setActionBarInit();
		setAdapterInit();
		this.setListAdapter(adapter);
	}
	
	/**
	 * adapter初始化
	 */
	private void setAdapterInit() {
		teamsData=new ArrayList<HashMap<String,String>>();
		adapter=new SimpleAdapter(SelectTeamActivity.this, 
				teamsData, 
				R.layout.select_team_item, 
				new String[]{"team_position","team_id","team_name"}, 
				new int[]{R.id.team_position,R.id.team_id,R.id.team_name});
	}

	/**
	 * actionbar初始化
	 */
	private void setActionBarInit() {
		// getData replaces areaData with a new list, so it has to run before the AreaListAdapter
		// is built, or the adapter would keep the empty initial list.
		getData();
		AreaListAdapter adapter=new AreaListAdapter(SelectTeamActivity.this, areaData);
		Spinner spinner=new Spinner(SelectTeamActivity.this);
		getSupportActionBar().setCustomView(spinner, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(adapter, this);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_bar_bg_p));
	}

	/**
	 * 获取地区列表
	 */
	private void getData() {
		// getExtras() is null when the intent has no extras, and this line then throws.
		String dataStr=getIntent().getExtras().getString("area_list");
		try {
			areaData=GetJsonByName4Net.jsonToAreaList(dataStr);
		} catch (JSONException e) {
			UIHelper.showToast(SelectTeamActivity.this, "Area_List_Json 解析失败");
			e.printStackTrace();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// While only the prompt row is shown, clicks do nothing.
		if(selected){
			HashMap<String,String> map=teamsData.get(position);
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("id", map.get("team_id"));
			bundle.putString("name", map.get("team_name"));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including up, acts as the back button, which finishes without a result.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Clearing first keeps the previous area's teams from showing while the new query runs.
		teamsData.clear();  //use to del old teams
		adapter.notifyDataSetChanged();
		// Position 0 is the prompt entry, not an area. It adds one placeholder row, turns clicks
		// off, and returns false to report the event as not handled.
		if (itemPosition == 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("team_position", "00");
			map.put("team_id", "000000");
			map.put("team_name", "请先选择团队所属区域");
			teamsData.add(map);
			adapter.notifyDataSetChanged();
			selected=false;
			return false;
		}
		// region selected
		HashMap<String, String> data = areaData.get(itemPosition - 1);
		QueryTeamList task = new QueryTeamList(SelectTeamActivity.this);
		task.execute(new  String[]{data.get("order")});
		return true;
	}

	private class QueryTeamList extends AsyncTask<String, Void, String>{
		GetJsonByName4Net areaTeamList4Net;
		ProgressDialog dialog;
		Context mContext;
		String orderId;
		
		public QueryTeamList(Context context) {
			mContext=context;
			areaTeamList4Net=new GetJsonByName4Net(mContext);
		}
		
		@Override
		protected void onPreExecute() {
			dialog=ProgressDialog.show(mContext, "", "正在查询...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			orderId=params[0];
			return areaTeamList4Net.getTeamList(orderId);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null: the request failed
			if (result == null) {
				UIHelper.showToast(mContext, "查询失败");
				dialog.cancel();
				return;
			}
			// On a parse error, selected stays as it was and the list stays empty; the dialog is
			// closed on every path.
			try {
				update(GetJsonByName4Net.jsonToTeamList(orderId, result));
				selected=true;
			} catch (JSONException e) {
				UIHelper.showToast(mContext, "Team_List_json 解析失败");
				e.printStackTrace();
			}
			dialog.cancel();
		}
		
	}

	@SuppressWarnings("unused")
	private void noUseCode(){
	}
	
	/**
	 * 更新teamsData的数据， 并且将adapter的数据变更告诉adapter
	 */
	private void update(ArrayList<HashMap<String,String>> arrayList){
		// Appends rather than replaces, because onNavigationItemSelected has already cleared the
		// list before each query.
		teamsData.addAll(arrayList);
		adapter.notifyDataSetChanged();
	}
	
}
