/*
 * Shows shared albums as a paged, refreshable list built on RefreshListFragment. Each page request
 * stores the GetShareList4Net that handleRequestResult then uses to parse, so a result must follow
 * its own request.
 */
package volunteer.app.fragment;

import android.widget.BaseAdapter;

import java.util.ArrayList;

import volunteer.app.adapter.AlbumAdapter;
import volunteer.app.bean.Album;
import volunteer.app.net.GetShareList4Net;
import volunteer.app.util.RefreshListFragment;

public class ShareListFragment extends RefreshListFragment {

	private GetShareList4Net getShare;
	private ArrayList<Object> data;
	private AlbumAdapter adapter;
	
	@Override
	protected String requestDoInback(int page) {
		getShare = new GetShareList4Net(getActivity());  
		return getShare.getShareList("-1",page+"");
	}

	@Override
	protected void handleRequestResult(int page, String result) {
		// Page 1 replaces the rows; later pages append to them.
		if(page==1){
			data.clear();
		}
		ArrayList<Album> list = getShare.getAlbumList(result);
		data.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void addListViewAdapter() {
		data = new ArrayList<Object>();
		adapter = new AlbumAdapter(getActivity(),data);
		getListView().setAdapter(adapter);
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

}
