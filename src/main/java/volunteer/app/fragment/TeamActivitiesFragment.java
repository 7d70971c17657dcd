/*
 * Shows the activities of the logged-in user's team, page by page. requestDoInback fetches a page
 * through GetJsonByName4Net, and handleRequestResult parses it into the shared data list. Page 1
 * also caches the raw reply, so addListViewAdapter can show it at once next time instead of
 * sending a request.
 */
package volunteer.app.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.adapter.TeamActivitiesaAdapter;
import volunteer.app.bean.Activities;
import volunteer.app.net.GetJsonByName4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.RefreshListFragment;
import volunteer.app.util.ResultInfoHelper;

public class TeamActivitiesFragment extends RefreshListFragment{

	private TeamActivitiesaAdapter adapter;
	private ArrayList<Object> data;
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	protected String requestDoInback(int page) {
		return new GetJsonByName4Net(getActivity()).getTeamActivitiesList(LoginInfoHelper.getUidInfo(getActivity()),page);
	}

	@Override
	protected void handleRequestResult(int page, String result) {
		// Page 1 replaces everything: the reply becomes the new cache and earlier rows are
		// cleared, while later pages append.
		if(page == 1)
		{
			ResultInfoHelper.saveTeamActList(getActivity(), result);
			data.clear();
			adapter.notifyDataSetChanged();
		}
		ArrayList<Activities> list = GetJsonByName4Net.jsonToActivityList(result);
		if(list == null || list.size() == 0){
			getListView().setBackgroundResource(R.drawable.bg_manager_act_empty);
	 	 } else
	 	 {
	 		 data.addAll(list);
	 		 adapter.notifyDataSetChanged();
	 	 }
		// The footer appears only past five rows. A first page of 10 gives a count of 10 and shows
		// it; exactly 5 leaves it as it was.
		if(adapter.getCount() > 5){
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addListViewAdapter() {
		data = new ArrayList<Object>();
				
		String result = ResultInfoHelper.getTeamActList(getActivity());
		// An empty cached string means nothing has been saved yet, so a refresh is started
		// instead.
		if(!"".equals(result)){
			ArrayList<Activities> list = GetJsonByName4Net.jsonToActivityList(result);
			if(list == null || list.size() == 0){
				getListView().setBackgroundResource(R.drawable.bg_manager_act_empty);
			}else {
				data.addAll(list);
			}
		} else {
			onRefresh();
		}
			
		adapter = new TeamActivitiesaAdapter(getActivity(), data);
		setListAdapter(adapter);	
		if(adapter.getCount() < 5){
			footerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}
}
