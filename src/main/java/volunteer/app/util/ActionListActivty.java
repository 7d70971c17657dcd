package volunteer.app.util;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An ActionBarActivity with a list like ListActivity: the content view must hold a ListView
 * with the id android.R.id.list.
 */
public class ActionListActivty extends ActionBarActivity {

	public ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}
}
