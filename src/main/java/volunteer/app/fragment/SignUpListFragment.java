/*
 * Lists the logged-in user's own activity sign-ups. Every onResume starts a GetPersonalAct task
 * that fetches page curPage for the stored uid and shows a loading dialog. When the reply arrives,
 * the task replaces the contents of the shared data list and notifies the SignUpAdapter, or sets
 * an empty-state background when nothing comes back. addListViewAdapter creates that list and
 * adapter, and the adapter's refresh callback leads back into onRefresh.
 */
package volunteer.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.adapter.SignUpAdapter;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.net.GetPersonalActivitiesList4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.RefreshListFragment;

public class SignUpListFragment extends RefreshListFragment {
	
	private SignUpAdapter adapter;
	/**
	 * Only set here, so every load in this class asks for page 1.
	 */
	private int curPage = 1;
	private ArrayList<Object> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sign_up_list_fragment, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GetPersonalAct personalAct = new GetPersonalAct(getActivity()); 		    	  
		// Argument order matters: doInBackground casts the first value to Integer and the second
		// to String.
		personalAct.execute(curPage, LoginInfoHelper.getUidInfo(getActivity()));
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	private class GetPersonalAct extends AsyncTask<Object, Void, String> {

		GetPersonalActivitiesList4Net getList4Net;
        Context mContext;
        ProgressDialog dialog;
        
        public GetPersonalAct(Context context)
        {
        	this.mContext = context;
        	getList4Net = new GetPersonalActivitiesList4Net(mContext);     	
        }
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "正在加载...");
		}

		@Override
		protected String doInBackground(Object... params) {
			 return getList4Net.getPersonalActList((Integer)params[0], (String)params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			 dialog.cancel();
			 // Needs data and adapter to exist already from addListViewAdapter; old rows are
			 // dropped so each resume shows a fresh list instead of appending duplicates.
			 data.clear();
			 ArrayList<PersonalActivities> list = getList4Net.getJsontoPersonalActList(result);
			 if(list.size() == 0){
				 getListView().setBackgroundResource(R.drawable.bg_act_empty);
		 	 } else
		 	 {
		 		 data.addAll(list);
		 		 adapter.notifyDataSetChanged();
		 	 }
		}
	}

	@Override
	protected String requestDoInback(int page) {
		// Loading in this class goes through GetPersonalAct in onResume, so this paging hook
		// returns null and handleRequestResult below does nothing.
		return null;
	}

	@Override
	protected void handleRequestResult(int page, String result) {
	}

	@Override
	protected void addListViewAdapter() {
		// The adapter reads this same list object, so the clear and addAll in onPostExecute change
		// what is shown once notifyDataSetChanged runs.
		data = new ArrayList<Object>();
		adapter = new SignUpAdapter(getActivity(), data);
		adapter.setRefreshInterface(new SignUpAdapter.refreshSignUpResult() {
			
			@Override
			public void refreshResult() {
				onRefresh();
			}
		});
		setListAdapter(adapter);	
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}
}
