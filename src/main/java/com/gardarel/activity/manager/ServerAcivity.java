/*
 * Shows a two-tab property-service screen whose tabs, TAB_HGY and TAB_SS, each host a fragment in
 * R.id.fragment_server. initWidget picks the starting tab: first from the "showState" entry in
 * SHOW_STATE preferences, else from the location_id of the first cached codeInfo entry. selectTab
 * hides both fragments, then adds or shows the chosen one and saves the choice, so the next launch
 * reopens that tab. Header clicks reset both tab headers with HideFragment, highlight the clicked
 * one, and call selectTab.
 */
package com.gardarel.activity.manager;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.AppManager;
import com.gardarel.base.BaseFragmentActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业服务
 */
public class ServerAcivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private FragmentManager manager;
	private ImageView image_back, img_right;
	private LinearLayout shang_shui, hua_guo_y;
	/**
	 * These values are also what SaveData stores, as the strings "1" and "2".
	 */
	private static final int TAB_HGY = 1, TAB_SS = 2;
	/**
	 * Static, so it is shared by every instance. initWidget reassigns it before it is used.
	 */
	private static int initState = TAB_HGY;
	private TextView titel,txt_right,shang_shui_t, hua_guo_y_t;
	private ServerFragmentlistA fragmentSS;
	private SharedPreferences sharedata;
	private String showState;
	private List<CodeInfo> codeinfo_list=new ArrayList<CodeInfo>();   //从本地存储读取的对象集合
	
	private ServerFragmentlistC fragmentHGY;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_server);
		manager = getSupportFragmentManager();
		image_back = (ImageView) findViewById(R.id.pub_top_nav_right_back);	
		titel = (TextView) findViewById(R.id.pub_top_nav_right_title);
		txt_right = (TextView) findViewById(R.id.pub_top_nav_right_txt);
		img_right = (ImageView) findViewById(R.id.pub_top_nav_right_img);
		txt_right.setVisibility(View.GONE);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(R.drawable.myservice_order);
		img_right.setOnClickListener(ServerAcivity.this);
		titel.setText(R.string.ffzl);
		image_back.setOnClickListener(ServerAcivity.this);
		shang_shui = (LinearLayout) findViewById(R.id.shang_shui);
		hua_guo_y = (LinearLayout) findViewById(R.id.hua_guo_y);
		shang_shui_t = (TextView) findViewById(R.id.shang_shui_t);
		hua_guo_y_t = (TextView) findViewById(R.id.hua_guo_y_t);
		shang_shui.setOnClickListener(ServerAcivity.this);
		hua_guo_y.setOnClickListener(ServerAcivity.this);
		
		// Once any tab has been selected, this entry holds "1" or "2", so the codeInfo fallback
		// runs only when no choice has been saved.
		sharedata = getSharedPreferences("SHOW_STATE", MODE_PRIVATE);
		showState = sharedata.getString("showState", "");
		if(showState.equals("1")){
			initState=1;
		}else if(showState.equals("2")){
			initState=2;
		}else{
			codeinfo_list=(List<CodeInfo>) MyPreferences.getInstance().readObject(ServerAcivity.this, "codeInfo");
			if(codeinfo_list == null || codeinfo_list.isEmpty()){
				initState = TAB_HGY;
			}else{
				// location_id must parse as an int. A value other
				// than 1 or 2 falls back to the default tab.
				int versionCode = Integer.parseInt(codeinfo_list.get(0).getLocation_id());
				initState = (versionCode == TAB_SS) ? TAB_SS : TAB_HGY;
			}			
		}
		// Both headers are reset to gray, and only the starting tab is then given white text and
		// the title_show colour.
		HideFragment();
		if (initState == TAB_HGY) {
			hua_guo_y_t.setTextColor(getResources().getColor(R.color.white));
			hua_guo_y.setBackgroundColor(getResources().getColor(R.color.title_show));
		} else {
			shang_shui_t.setTextColor(getResources().getColor(R.color.white));
			shang_shui.setBackgroundColor(getResources().getColor(R.color.title_show));
		}
		selectTab(initState);
	}
	//保存当前选中的标签
		private void SaveData(int state) {
			SharedPreferences sp = getSharedPreferences("SHOW_STATE", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("showState", String.valueOf(state));
			editor.commit();
		}
	/**
	 * 根据按钮,跳转界面
	 * 
	 * @param index
	 */
	public void selectTab(int index) {
		// Both fragments are hidden in the same transaction before the chosen one is shown, so
		// only one is visible after commit.
		FragmentTransaction fTransaction = manager.beginTransaction();
		if (fragmentHGY == null) {
			// Looks up fragments by tag when the fields are null, so that fragments the
			// FragmentManager already holds are shown again instead of being added twice.
			fragmentHGY = (ServerFragmentlistC) manager.findFragmentByTag("HGY");
		}
		if (fragmentSS == null) {
			fragmentSS = (ServerFragmentlistA) manager.findFragmentByTag("SS");
		}
		hideFragments(fTransaction);


		switch (index) {
		case TAB_HGY://花果园
			SaveData(1);
			if (fragmentHGY == null) {
				fragmentHGY = new ServerFragmentlistC();
				fTransaction.add(R.id.fragment_server, fragmentHGY, "HGY");
			} else {
				fTransaction.show(fragmentHGY);//被隐藏掉的页面重新显示
			}
			break;

		case TAB_SS://上水
			SaveData(2);
			if (fragmentSS == null) {
				fragmentSS = new ServerFragmentlistA();
				fTransaction.add(R.id.fragment_server, fragmentSS, "SS");
			} else {
				fTransaction.show(fragmentSS);//被隐藏掉的页面重新显示
			}
			break;
		}
		fTransaction.commit();

	}

	/**
	 * 隐藏
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragmentSS != null) {
			transaction.hide(fragmentSS);
		}
		if (fragmentHGY != null) {
			transaction.hide(fragmentHGY);
		}
	}

	/**
	 * Resets both tab headers to gray text on the title_default drawable; callers then highlight
	 * the active tab.
	 */
	public void HideFragment() {
		Drawable d = getResources().getDrawable(R.drawable.title_default);
		hua_guo_y_t.setTextColor(getResources().getColor(R.color.font_gray));
		shang_shui_t.setTextColor(getResources().getColor(R.color.font_gray));
		hua_guo_y.setBackgroundDrawable(d);	
		shang_shui.setBackgroundDrawable(d);
	}

	@Override
	public void onClick(View v) {
		// The highlight drawable is loaded on every click, although only the two tab cases use it.
		Drawable d = getResources().getDrawable(R.drawable.title_show);
		switch (v.getId()) {
		case R.id.pub_top_nav_right_back:
			AppManager.getInstance().finishActivity();
			break;
		   case R.id.pub_top_nav_right_img://我的服务订单
			 ActUtil.getInstance().MoveToNewAct(ServerAcivity.this, MyServiceOrderActivity.class);
				 break;
		case R.id.shang_shui:
			HideFragment();
			shang_shui_t.setTextColor(getResources().getColor(R.color.white));	
			shang_shui.setBackgroundDrawable(d);
			selectTab(TAB_SS);
			break;
		case R.id.hua_guo_y:
			HideFragment();
			hua_guo_y_t.setTextColor(getResources().getColor(R.color.white));	
			hua_guo_y.setBackgroundDrawable(d);
			selectTab(TAB_HGY);
			break;
		}
	}

}
