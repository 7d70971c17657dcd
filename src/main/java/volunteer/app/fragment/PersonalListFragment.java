/*
 * Lists the signed-in user's activities in a paged list built on RefreshListFragment.
 * addListViewAdapter first fills the list from the cached first page, or calls onRefresh when
 * nothing is cached. requestDoInback fetches a page for the stored uid, and handleRequestResult
 * merges it into the list, caching each fresh first page.
 */
package volunteer.app.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.adapter.SignUpAdapter;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.net.GetPersonalActivitiesList4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.RefreshListFragment;
import volunteer.app.util.ResultInfoHelper;

public class PersonalListFragment extends RefreshListFragment{
	
	private ArrayList<Object> data;
	private SignUpAdapter adapter;
	
	@Override
	protected String requestDoInback(int page) {
		return new GetPersonalActivitiesList4Net(getActivity()).getPersonalActList(page,LoginInfoHelper.getUidInfo(getActivity()));
	}
	
	@Override
	protected void handleRequestResult(int page, String result) {
		// Page 1 replaces the list, so the old rows are cleared before the new ones are added;
		// later pages append.
		if(page==1){
			data.clear();
			adapter.notifyDataSetChanged();
			// cache the first page for the next start
			ResultInfoHelper.savePersonActList(getActivity(),result);
		}
        ArrayList<PersonalActivities> list = new GetPersonalActivitiesList4Net(
				getActivity()).getJsontoPersonalActList(result);
		if (list.size() == 0) {
			getListView().setBackgroundResource(R.drawable.bg_act_empty);
		} else {
			data.addAll(list);
			adapter.notifyDataSetChanged();
		}
		// The footer is only shown once more than 5 rows exist. addListViewAdapter hides it below
		// 5, so exactly 5 rows leave it as it was.
		if (adapter.getCount() > 5) {
			footerView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void addListViewAdapter() {
		data = new ArrayList<Object>();
		
		String str = ResultInfoHelper.getPersonActList(getActivity());
		if(!"".equals(str)){
			ArrayList<PersonalActivities> list = new GetPersonalActivitiesList4Net(getActivity()).getJsontoPersonalActList(str);
			if(list.size()==0){
				getListView().setBackgroundResource(R.drawable.bg_act_empty);
			}else{
				data.addAll(list);
			}
		}else{
			onRefresh();
		}

		adapter = new SignUpAdapter(getActivity(), data);
		adapter.setRefreshInterface(new SignUpAdapter.refreshSignUpResult() {

			@Override
			public void refreshResult() {
				// Calls onRefresh whenever the adapter signals through its refresh interface.
				onRefresh();
			}
		});
		setListAdapter(adapter);
		if (adapter.getCount() < 5) {
			footerView.setVisibility(View.GONE);
		}

	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

}
