/*
 * Lists the logged-in user's own activity sign-ups, ten per page, with the screen title set to
 * "history" while shown. addListViewAdapter builds a fresh list and triggers the first load.
 * requestDoInback fetches a page for the stored uid, and handleRequestResult parses and appends
 * it. The footer is shown only once more than five items are listed.
 */
package volunteer.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.adapter.HistoryAdapter;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.net.GetPersonAllAct4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.RefreshListFragment;

@SuppressLint("ResourceAsColor")
public class HistoryFragment extends RefreshListFragment{

    private ArrayList<Object> data;
    private HistoryAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.history));
        // The grey background here can later be swapped for the empty-state image when a load
        // returns nothing.
        getListView().setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected String requestDoInback(int page) {
        GetPersonAllAct4Net getInfo = new GetPersonAllAct4Net(getActivity());
        String uid = LoginInfoHelper.getUidInfo(getActivity());
        // The page number and page size are sent as strings. "10" is the page size, and uid comes
        // from the saved login.
        return getInfo.getPersonAllAct(page+"","10",uid);
    }

    @Override
    protected void handleRequestResult(int page, String result) {
        if (page == 1) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        GetPersonAllAct4Net getInfo = new GetPersonAllAct4Net(getActivity());
        // An empty page sets the empty-state background but leaves earlier items in place, so on a
        // later page it still changes the background under existing rows.
        ArrayList<PersonalActivities> activitiesInfos = getInfo.getJsontoPersonalActList(result);
        if (activitiesInfos.size() == 0)
            getListView().setBackgroundResource(R.drawable.bg_act_empty);
        else {
            data.addAll(activitiesInfos);
            adapter.notifyDataSetChanged();
        }
        // The footer is revealed only after more than five rows, matching the hide rule in
        // addListViewAdapter.
        if (adapter.getCount() > 5){
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addListViewAdapter() {

        // A new list is made on every call, so each view creation reloads from page one.
        data = new ArrayList<Object>();
        adapter = new HistoryAdapter(getActivity(),data);
        setListAdapter(adapter);
        // The adapter is empty at this point, so the footer always starts hidden.
        if (adapter.getCount() < 5){
            footerView.setVisibility(View.GONE);
        }
        onRefresh();
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the app title replaced in onActivityCreated.
        getActivity().setTitle(getString(R.string.app_name));
    }
}
