/*
 * Shows one of four guide pages, chosen by an index passed to the constructor, each with its own
 * background image, title and text. onCreateView inflates the layout and finds the three views.
 * onActivityCreated runs after it, reads the index from the arguments and fills those views, so
 * the views exist before they are set.
 */
package com.gardarel.homedelivery.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;

/**
 * The page index arrives through the constructor, which keeps it in the arguments, so that the
 * framework can re-create the page with the default constructor. Lint's check against other
 * constructors is silenced.
 */
@SuppressLint("ValidFragment")
public class HomeDeliveryGuideFragment extends Fragment {
	private int mPos;
	private LinearLayout mLayout;
	private LinearLayout mGuideIv;
	private TextView mTitleTv;
	private TextView mContentTv;
	public HomeDeliveryGuideFragment(){
	}

	/**
	 * Stores the index under "pos" so that a re-created fragment keeps the same page.
	 */
	public HomeDeliveryGuideFragment(int pos){
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		setArguments(args);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPos = getArguments().getInt("pos");
		// Indexes 0 to 3 pick the first to fourth image and strings: for example, pos 2 shows the
		// third image with title3 and content3. Any other value leaves the views as the layout
		// defines them.
		switch (mPos) {
		case 0:
			mGuideIv.setBackgroundResource(R.drawable.img_homedelivery_guide_1st);
			mTitleTv.setText(getResources().getString(R.string.homedelivery_guide_title1));
			mContentTv.setText(getResources().getString(R.string.homedelivery_guide_content1));
			break;
		case 1:
			mGuideIv.setBackgroundResource(R.drawable.img_homedelivery_guide_2nd);
			mTitleTv.setText(getResources().getString(R.string.homedelivery_guide_title2));
			mContentTv.setText(getResources().getString(R.string.homedelivery_guide_content2));
			break;
		case 2:
			mGuideIv.setBackgroundResource(R.drawable.img_homedelivery_guide_3rd);
			mTitleTv.setText(getResources().getString(R.string.homedelivery_guide_title3));
			mContentTv.setText(getResources().getString(R.string.homedelivery_guide_content3));
			break;
		case 3:
			mGuideIv.setBackgroundResource(R.drawable.img_homedelivery_guide_4th);
			mTitleTv.setText(getResources().getString(R.string.homedelivery_guide_title4));
			mContentTv.setText(getResources().getString(R.string.homedelivery_guide_content4));
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the layout is inflated with a null parent, the layout_ attributes on its root
		// element are not applied.
		mLayout = (LinearLayout) inflater.inflate(R.layout.fragment_homedelivery_guide, null);
		// This LinearLayout's background carries the guide image.
		mGuideIv = (LinearLayout) mLayout.findViewById(R.id.homedelivery_guide_layout);
		mTitleTv = (TextView) mLayout.findViewById(R.id.homedelivery_guide_title_txt);
		mContentTv = (TextView) mLayout.findViewById(R.id.homedelivery_guide_content_txt);
		return mLayout;
	}

}
