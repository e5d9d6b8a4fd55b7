/*
 * Built with newInstance, which keeps the image path, a prefix flag and an activity in plain
 * fields rather than in the arguments bundle. When the flag is true, the path is appended to the
 * imageServer value read from shared preferences; otherwise the path is loaded as given.
 */
package com.gardarel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.utils.SharedPreferencesUtils;

/**
 * Shows one image centred, with a placeholder while loading or on error. A tap anywhere finishes
 * the hosting activity.
 */
public final class FullImageFragment extends Fragment
{
	private String content;
	private Activity activity;
	/**
	 * Defaults to true, so the path is treated as relative to the imageServer preference unless
	 * setNeedPrex(false) is called.
	 */
	private boolean mNeedPrex = true;
	public static FullImageFragment newInstance(String content , boolean needprex , Activity activity)
	{
		FullImageFragment f = new FullImageFragment();
		f.setContent(content);
		f.setActivity(activity);
		f.setNeedPrex(needprex);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		ImageView imageView = new ImageView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(imageView);
		linearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		// Example: with imageServer ending in a slash and content "a/b.jpg", Glide loads that base
		// followed by a/b.jpg. The strings are joined with no separator, so one of them must
		// supply the slash.
		if(mNeedPrex)
		{
			// Using the application context ties the Glide request to the application rather than
			// to this fragment's lifecycle.
			Glide.with(getActivity().getApplicationContext()).load(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity()) + content).placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).fitCenter().into(imageView);
		}
		else
		{
			Glide.with(getActivity().getApplicationContext()).load(content).placeholder(R.drawable.img_llhz_goodsdetail_pic_default).error(R.drawable.img_llhz_goodsdetail_pic_default).fitCenter().into(imageView);
		}
		return linearLayout;
	}
	
	public void setNeedPrex(boolean needPrex)
	{
		mNeedPrex = needPrex;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
}
