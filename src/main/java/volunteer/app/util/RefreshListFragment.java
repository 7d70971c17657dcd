package volunteer.app.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A paged list: pulling the list down reloads page 1 and the footer loads the next page. The
 * request runs in the background through requestDoInback, its result is handed to
 * handleRequestResult on the UI thread.
 */
public abstract class RefreshListFragment extends ListFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The last page that came back.
	 */
	protected int page = 1;
	protected TextView footerView;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Runs in the background; returns the reply for the page, null when the request failed.
	 */
	protected abstract String requestDoInback(int page);

	protected abstract void handleRequestResult(int page, String result);

	/**
	 * Called once the list exists; sets the adapter on the list.
	 */
	protected abstract void addListViewAdapter();

	protected abstract BaseAdapter getAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		swipeLayout = new SwipeRefreshLayout(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		swipeLayout.addView(listView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		swipeLayout.setOnRefreshListener(this);
		return swipeLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		footerView = new TextView(getActivity());
		footerView.setText("加载更多");
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 30, 0, 30);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RequestTask().execute(page + 1);
			}
		});
		getListView().addFooterView(footerView);
		addListViewAdapter();
	}

	/**
	 * Loads page 1 again.
	 */
	@Override
	public void onRefresh() {
		new RequestTask().execute(1);
	}

	private class RequestTask extends AsyncTask<Integer, Void, String> {

		private int requestPage;

		@Override
		protected void onPreExecute() {
			if (swipeLayout != null)
				swipeLayout.setRefreshing(true);
			footerView.setText("正在加载...");
		}

		@Override
		protected String doInBackground(Integer... params) {
			requestPage = params[0];
			return requestDoInback(requestPage);
		}

		@Override
		protected void onPostExecute(String result) {
			if (swipeLayout != null)
				swipeLayout.setRefreshing(false);
			footerView.setText("加载更多");
			// A failed request (null) leaves the list and the page as they are.
			if (result == null || !isAdded())
				return;
			page = requestPage;
			handleRequestResult(requestPage, result);
		}
	}
}
