/*
 * Hosts a photo list inside a PullToRefreshView for one page index. The index goes into the
 * arguments bundle, so it survives when the system rebuilds the fragment, and onActivityCreated
 * reads it back before setting up the views. Pulling at the header or the footer only ends that
 * refresh after one second.
 */
package com.gardarel.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.adapter.my.MyPhotoAdapter;
import com.gardarel.view.PullToRefreshView;

public class Fragment_Photo_list extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private static final int PAYMENT = 0;
	private static final int INFORMENTION = 1;
	private static final int NOTIC = 2;

	private View parentview;
	private ListView photo_list;
	private PullToRefreshView pullToRefreshView;

	private int PagerIndex;

	private MyPhotoAdapter myPhotoAdapter;

	public Fragment_Photo_list() {
	}

	/**
	 * Storing the index in the arguments, not in a field, is what lets the no-argument constructor
	 * used on recreation still find it.
	 */
	public Fragment_Photo_list(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentview = inflater.inflate(R.layout.fragment_photo, container,
				false);
		return parentview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments returns null after the no-argument constructor unless arguments were set
		// elsewhere, and this line would then throw.
		PagerIndex = getArguments().getInt("index");
		initwidget();

	}

	private void initwidget() {

		pullToRefreshView = (PullToRefreshView) parentview
				.findViewById(R.id.photo_pullfrashview);
		photo_list = (ListView) parentview.findViewById(R.id.photo_list);

		photo_list.setAdapter(myPhotoAdapter);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Only ends the header animation after 1000 ms, so the list data stays as it is.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Same one-second delay for the footer, so the loading indicator is cleared without
		// loading any more rows.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

}
