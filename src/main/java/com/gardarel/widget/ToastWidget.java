/*
 * Static helpers that show a Toast whose view is a padded, centred, 16 sp TextView on the bg_toast
 * background. The variants differ in text colour, vertical offset, where the duration comes from,
 * and filtering. The int-resource and two-argument String versions share one path: it drops any
 * message containing 用户信息不存在 ("user information does not exist") and shifts the toast down by the
 * dp_50 dimension. The other two show every message centred with no offset.
 */
package com.gardarel.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.R;

public class ToastWidget{ 

    /** toast提醒   */  
    public static void newToast(int msg_resId , Context context){  
        // A null context does nothing; otherwise the string is resolved and sent through the
        // String overload, so the same filter applies.
        if(context != null){  
            String msg = context.getResources().getString(msg_resId);  
            newToast(msg,context);
        }  
    }
    
    public static void newToast(String msg, Context context){
    	// When context is non-null, msg must not be null, because contains is called on it.
    	if (context != null && !msg.contains("用户信息不存在")) {  
            Toast toast = new Toast(context);  
            toast.setDuration(200);  // 设定toast显示的时长
            int top = (int)context.getResources().getDimension(R.dimen.dp_50);
            // With CENTER gravity, a positive y offset moves the toast below the screen centre by
            // the dp_50 dimension.
            toast.setGravity(Gravity.CENTER, 0, top);  // 设定toast显示的位置
            
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textview = new TextView(context);
            // Padding values are raw pixels, while setTextSize(16) is in scaled pixels.
            textview.setPadding(20, 10, 20, 10);
            textview.setBackgroundResource(R.drawable.bg_toast);  
            textview.setLayoutParams(layoutparams);  
            textview.setTextSize(16);  
            textview.setTextColor(context.getResources().getColor(R.color.cl_e84316));
            textview.setGravity(Gravity.CENTER);   //这句代表  居中
            textview.setText(msg);  
        	toast.setView(textview);  
        	toast.show();  
        } 
    }

	/**
	 * Takes its duration from the caller and applies no message filter and no vertical offset.
	 */
	public static void newToast(String msg, Context context,int diration) {
		if (context != null) {
			Toast toast = new Toast(context);
			toast.setDuration(diration);  // 设定toast显示的时长
			toast.setGravity(Gravity.CENTER, 0, 0);  // 设定toast显示的位置

			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView textview = new TextView(context);
			textview.setPadding(20, 10, 20, 10);
			textview.setBackgroundResource(R.drawable.bg_toast);
			textview.setLayoutParams(layoutparams);
			textview.setTextSize(16);
			textview.setTextColor(context.getResources().getColor(R.color.cl_e84316));
			textview.setGravity(Gravity.CENTER);   //这句代表  居中
			textview.setText(msg);
			toast.setView(textview);
			toast.show();
		}
	}

	/**
	 * Same as the three-argument version except that the duration is fixed at 200 and the text is
	 * opaque white (0xFFFFFFFF) instead of cl_e84316.
	 */
	public static void newToastOffsetRight(String string,
			Context context) {
		if (context != null) {
			Toast toast = new Toast(context);
			toast.setDuration(200);
			toast.setGravity(Gravity.CENTER, 0, 0); 
			
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView textView = new TextView(context);
			textView.setPadding(20, 10, 20, 10);
			textView.setBackgroundResource(R.drawable.bg_toast);
			textView.setLayoutParams(layoutparams);  
			textView.setTextSize(16);  
			textView.setTextColor(0xFFFFFFFF);
			textView.setGravity(Gravity.CENTER);   
			textView.setText(string);  
        	toast.setView(textView);  
        	toast.show();  
        } 
		
	}
}
