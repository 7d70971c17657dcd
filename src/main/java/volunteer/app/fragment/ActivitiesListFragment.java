/*
 * Shows a paged list of activities on top of RefreshListFragment. requestDoInback fetches the raw
 * result for a page, and handleRequestResult parses it into the shared data list that the adapter
 * displays. Page 1 clears the list and caches its raw result locally. The adapter calls
 * showDetail, which opens ActivitiesDetailFragment with the item's JSON.
 */
package volunteer.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;

import com.dorbelor.app.R;

import java.util.ArrayList;

import volunteer.app.adapter.ActivitiesListAdapter;
import volunteer.app.bean.Activities;
import volunteer.app.inter.IShowDetail;
import volunteer.app.net.GetJsonByName4Net;
import volunteer.app.util.RefreshListFragment;
import volunteer.app.util.ResultInfoHelper;
import volunteer.app.util.UIHelper;

/**
 * Takes the Context in its constructor instead of through arguments; a fragment that the
 * framework re-creates comes through the empty constructor and takes it on attach.
 */
@SuppressLint("ValidFragment")
public class ActivitiesListFragment extends RefreshListFragment implements IShowDetail{

    /**
     * Shared with the adapter by reference. Mutations here followed by notifyDataSetChanged are
     * what update the list.
     */
    private ArrayList<Object> data;
    private ActivitiesListAdapter adapter;
    private GetJsonByName4Net getActivityList;
    private Context mContext;

    /**
     * The context is also reset in onAttach, so the instance created with the empty constructor
     * still gets one before requests run.
     */
    public ActivitiesListFragment(Context context){

        this.mContext = context;

    }

    public ActivitiesListFragment(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected String requestDoInback(int page) {
        // A new network helper is made per request using the stored context.
        getActivityList = new GetJsonByName4Net(mContext);
        Log.i("ActivityList","requestDoInback");
        return getActivityList.getActivitiesList(page);
    }

    @Override
    protected void handleRequestResult(int page, String result) {
        // Page 1 means a fresh load: the old items are dropped and the raw result replaces the
        // cached activity list before new items are appended.
        if (page == 1) {
            data.clear(); //加载的时候先清空
            adapter.notifyDataSetChanged();
            ResultInfoHelper.saveActList(mContext, result);
            UIHelper.showToast(mContext,"请下拉列表，即可获取最新活动情况");
        }
        // A null parse result is taken as no further pages, so the existing items stay and only a
        // toast appears.
        ArrayList<Activities> resultData = GetJsonByName4Net.jsonToActivityList(result);
        if (resultData == null)
            UIHelper.showToast(mContext,"活动已加载完");
        else {

            data.addAll(resultData);
            adapter.notifyDataSetChanged();
            Log.i("ActivityList","handleRequestResult");
        }

    }

    @Override
    public void showDetail(String result) {
        ActivitiesDetailFragment detailFragment = new ActivitiesDetailFragment();
        Bundle bundle = new Bundle();
        // Hands on the JSON string the adapter supplies, which the detail fragment reads under the
        // same "obj" key.
        bundle.putString("obj",result);
        detailFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.main_content,detailFragment).addToBackStack(null).commit();

    }

    @Override
    protected void addListViewAdapter() {
        // data persists on the fragment, so when the view is rebuilt the existing items are reused
        // and a refresh runs only if the list is still empty.
        if (data==null)
            data = new ArrayList<Object>();
        if (data.size() == 0)
            onRefresh();
        // Passing this lets the adapter call back into showDetail when an item is chosen.
        adapter = new ActivitiesListAdapter(getActivity(),data,this);
        getListView().setAdapter(adapter);
        Log.i("ActivityList","addListViewAdapter");
    }


    @Override
    protected BaseAdapter getAdapter() {
        Log.i("ActivityList", "getAdapter");
        return adapter;
    }

    @Override
    public void onDestroy() {
        Log.i("MyFragment","ActivityListFragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        Log.i("MyFragment","ActivityListFragment onStop");
        super.onStop();
    }
}
