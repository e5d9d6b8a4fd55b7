package com.gardarel.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.gardarel.R;

public class LoadingView {
	/**
	 * Holder class: the single instance is only created when getInstance first loads this class.
	 */
	private static final class LoadingViewHandler{
		private static final LoadingView INSTANCE = new LoadingView();
	}
	public static LoadingView getInstance(){
		return LoadingViewHandler.INSTANCE;
	}
	
	private PopupWindow popupWindow;
	public void showLoading(Context context, View view){
		// The popup is reused while the same context shows it, and is built again for a new
		// context so it never keeps views of an earlier screen.
		if(popupWindow == null || popupWindow.getContentView().getContext() != context){
			View base = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
			popupWindow = new PopupWindow(base, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Every call shows the popup again, anchored below the given view.
		popupWindow.showAsDropDown(view);
	}
	
	public void hideLoading(){
		if(popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
