/*
 * Shows one remote image, chosen by a position from 0 to 2 stored in the arguments, centred in a
 * LinearLayout built in code. onCreateView creates the image view, and onActivityCreated reads the
 * position and asks HttpUtils.displayImage to load the matching URL into it with a default
 * drawable. Any other position leaves the image unloaded.
 */
package com.gardarel.repairrecord.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.HttpUtils;

import java.io.IOException;

/**
 * Lint warning suppressed for the constructor with an argument. It keeps the position in the
 * arguments, so the no-argument constructor re-creates the fragment with it.
 */
@SuppressLint("ValidFragment")
public class TestFragment extends Fragment {
	private ImageView mImg;
	/**
	 * Stays -1 until onActivityCreated reads it from the arguments.
	 */
	private int mPos = -1;
	
	private Handler mHandler = new Handler();
	
	private String mUrl0 = "http://203.0.113.10/zmkmfiles/7b5aac51-0596-42b0-a27e-8a354243e7f8_196_200.jpg";
	private String mUrl1 = "http://203.0.113.10/zmkmfiles/6740413c-2d57-4c10-bbd2-ff88a816c30f_440_440.jpg";
	private String mUrl2 = "http://203.0.113.10/zmkmfiles/69ac9032-a62d-4116-95c3-a7a7a971f1aa_638_360.jpg";
	public TestFragment()
	{
	}
	public TestFragment(int pos)
	{
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		TextView m = new TextView(getActivity());
		LinearLayout linearlayout = new LinearLayout(getActivity());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		mImg = new ImageView(getActivity());
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgparams.gravity = Gravity.CENTER;
		
		// The image is added with the fill-parent params whose gravity is centre.
		linearlayout.addView(mImg, (ViewGroup.LayoutParams)params);
		
		return linearlayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Requires arguments containing pos, as set by TestFragment(int); with no arguments
		// getArguments returns null and this line throws.
		mPos = getArguments().getInt("pos");
		
		// The cases differ only in the URL; an IOException from displayImage is printed and the
		// fragment carries on.
		switch(mPos)
		{
			case 0:
				try
				{
					HttpUtils.displayImage(getActivity(), mImg, mUrl0, R.drawable.img_llhz_goodsdetail_pic_defaultbig);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				break;
				
				
			case 1:
				try
				{
					HttpUtils.displayImage(getActivity(), mImg, mUrl1, R.drawable.img_llhz_goodsdetail_pic_defaultbig);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				break;
				
			case 2:
				try
				{
					HttpUtils.displayImage(getActivity(), mImg, mUrl2, R.drawable.img_llhz_goodsdetail_pic_defaultbig);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			
		}
	}
}
