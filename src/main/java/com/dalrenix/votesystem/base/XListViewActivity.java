/*
 * Demo screen for the pull-to-refresh XListView that fills the list with generated strings. After
 * a two-second delay, a pull refresh replaces both the list and the adapter, while load more
 * appends rows to the current list. dataMode sets how many rows loadItems makes and goes up by one
 * per refresh.
 */
package com.dalrenix.votesystem.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.view.XListView;

import java.util.ArrayList;

public class XListViewActivity extends Activity implements XListView.IXListViewListener {
	private ArrayList<String> items = new ArrayList<String>();
	private Handler handler;
	private ArrayAdapter<String> adapter;
	private XListView listView;
	/**
	 * Static, so the count carries over between instances of this activity in the same process.
	 */
	private static int globalRefreshCount = 0;
	private int pageIndex = 0;
	private int dataMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		items = loadItems();

		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item, items);

		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		handler = new Handler();
	}

	private ArrayList<String> loadItems() {
		ArrayList<String> listItems = new ArrayList<String>();
		// dataMode 0 gives 4 rows ("refresh cnt 0" to "refresh cnt 3"), 1 gives 7 rows, and any
		// other value gives an empty list.
		if (dataMode == 0) {
			for (int i = 0; i <= 3; i++) {
				listItems.add("refresh cnt " + i);
			}
		} else if (dataMode == 1) {
			for (int i = 0; i <= 6; i++) {
				listItems.add("refresh cnt " + i);
			}
		}
		return listItems;
	}

	/**
	 * Called after both refresh and load more, so the header and the footer are both reset.
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// loadItems runs before dataMode is raised: the first refresh shows 4 rows and
				// sets dataMode to 1, the second shows 7, and later ones show none.
				pageIndex = ++globalRefreshCount;
				items = loadItems();
				dataMode = dataMode + 1;
				// A new adapter is needed because items now points to a new list that the old
				// adapter does not hold.
				adapter = new ArrayAdapter<String>(XListViewActivity.this, R.layout.list_item, items);
				listView.setAdapter(adapter);
				finishRefresh();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The loaded rows go onto the list the adapter shows.
				items.addAll(loadItems());
				adapter.notifyDataSetChanged();
				finishRefresh();
			}
		}, 2000);
	}
}
