/*
 * Shows the life tab: a header titled 生活, a label naming the current community, a link that opens
 * the community chooser, and a grid of eleven fixed service tiles. Setup is split across the
 * lifecycle: onCreateView inflates the layout and finds the header, then onActivityCreated styles
 * it, builds the tile list and registers a receiver. Tapping a tile only sends a
 * "gridview.itemclick" broadcast carrying a numeric fragmenttype, and the notice-icon broadcasts
 * rebuild the tile list. onResume and onHiddenChanged both refresh the community label from the
 * stored address selection, and onDestroy unregisters the receiver.
 */
package com.gardarel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.ChooseComm4Widget;
import com.gardarel.adapter.LifeAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.LifeItemModel;
import com.gardarel.model.User;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; the community labels are looked up through it in
	 * onActivityCreated.
	 */
	private View mMainView;
	
	private LifeAdapter mLifeAdapter;
	/**
	 * Tile models in grid order, so an item's index here is the position the click listener
	 * receives.
	 */
	private List<LifeItemModel> dataList = new ArrayList<LifeItemModel>();
	
	/**
	 * Set in onActivityCreated and passed to the stored-user read in onResume, which always runs
	 * after it.
	 */
	private ZMKMApplication mApplication;
	private TextView mCurrentCommunityTxt;
	private TextView mExchangeCommunityTxt;
	// 系统头部bar
	private RelativeLayout headRl;
	private TextView middleTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		mMainView =  inflater.inflate(R.layout.fragment_life, container, false);
		// Found here so onActivityCreated can style the header; that method depends on this
		// running first.
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		return mMainView;

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mApplication = (ZMKMApplication) getActivity().getApplication();
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		middleTv.setText("生活");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		mCurrentCommunityTxt = (TextView)mMainView.findViewById(R.id.lifefragment_current_community_txt);
		mExchangeCommunityTxt = (TextView)mMainView.findViewById(R.id.lifefragment_exchange_community_txt);
		mExchangeCommunityTxt.setOnClickListener(this);
		
		// Looked up through the activity rather than mMainView, so the grid must already be in the
		// activity's view tree at this point.
		GridView gridView = (GridView)getActivity().findViewById(R.id.life_gridview);
		mLifeAdapter = new LifeAdapter(getActivity());
		// Fills dataList before the adapter is given it, so the grid starts with all eleven tiles.
		initData(false);
		
		//注册广播，接收缴费提醒图标的隐藏/显示
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wifiunion.zmkm.noticeicon.hidden");
		filter.addAction("com.wifiunion.zmkm.noticeicon.show");
		// Registered on the activity each time onActivityCreated runs; the matching unregister is
		// in onDestroy.
		getActivity().registerReceiver(mReceiver, filter);
		
		//添加数据
		mLifeAdapter.setData(dataList);
		gridView.setAdapter(mLifeAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent lifeIntent = new Intent();
				lifeIntent.setAction("com.wifiunion.zmkm.gridview.itemclick");
				// Maps grid position to a fragmenttype code, for example position 0 sends 7 and
				// position 3 sends 0; positions 9 and 12 both send 12.
				switch (position) {
				case 0:
					lifeIntent.putExtra("fragmenttype", 7);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 1:
					lifeIntent.putExtra("fragmenttype", 1);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 2:
					lifeIntent.putExtra("fragmenttype", 2);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 3:
					lifeIntent.putExtra("fragmenttype", 0);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 4:
					lifeIntent.putExtra("fragmenttype", 3);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 5:
					lifeIntent.putExtra("fragmenttype", 5);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 6:
					lifeIntent.putExtra("fragmenttype", 9);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 7:
					lifeIntent.putExtra("fragmenttype", 6);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 8:
					lifeIntent.putExtra("fragmenttype", 8);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 9:
					lifeIntent.putExtra("fragmenttype", 12);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 10:
					lifeIntent.putExtra("fragmenttype", 13);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 11:
					lifeIntent.putExtra("fragmenttype", 11);
					getActivity().sendBroadcast(lifeIntent);
					break;
				case 12:
					lifeIntent.putExtra("fragmenttype", 12);
					getActivity().sendBroadcast(lifeIntent);
					break;
				// Any position not listed is sent through unchanged as the code, for example
				// position 15 sends 15.
				default:
					Intent intent = new Intent();
					intent.setAction("com.wifiunion.zmkm.gridview.itemclick");
					intent.putExtra("fragmenttype", position);
					getActivity().sendBroadcast(intent);
					break;
				}
			}

		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//退出页面后，反注册
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
	}
	
	//初始化生活模块列表，flag 目前未使用
	private void initData(boolean flag) {
		// Clearing first lets the receiver call this again without piling up tiles: a second call
		// still leaves 11 items, not 22.
		dataList.clear();
		// i runs from 0 to 10, so each case runs exactly once and the default branch is never
		// reached.
		for (int i = 0; i < 11; i++) {
			switch (i) {
			case 0:
				// 物业缴费
				LifeItemModel mLifeItemWyjf = new LifeItemModel();
				mLifeItemWyjf.setLifeitemhasExtra(false);
				mLifeItemWyjf.setLifeitemnameStr("物业缴费");
				mLifeItemWyjf.setLifeitemdrawableId(R.drawable.img_item_lifefragment_wyjf);
				mLifeItemWyjf.setLifeitembottomdrawableId(R.drawable.img_lifefragment_hxsq_bottom);
				dataList.add(mLifeItemWyjf);
				break;
			case 1:
				// 报事报修
				LifeItemModel mLifeItemBxbx = new LifeItemModel();
				mLifeItemBxbx.setLifeitemhasExtra(false);
				mLifeItemBxbx.setLifeitemnameStr("报事报修");
				mLifeItemBxbx.setLifeitemdrawableId(R.drawable.img_item_lifefragment_bsbx);
				mLifeItemBxbx.setLifeitembottomdrawableId(R.drawable.img_lifefragment_sqgg_bottom);
				dataList.add(mLifeItemBxbx);
				break;
			case 2:
				// 交通路况
				LifeItemModel mLifeItemJtlk = new LifeItemModel();
				mLifeItemJtlk.setLifeitemhasExtra(false);
				mLifeItemJtlk.setLifeitemnameStr("交通路况");
				mLifeItemJtlk.setLifeitemdrawableId(R.drawable.img_item_lifefragment_jtlk);
				mLifeItemJtlk.setLifeitembottomdrawableId(R.drawable.img_lifefragment_wygj_bottom);
				dataList.add(mLifeItemJtlk);
				break;
			case 3:
				// 社区公告
				LifeItemModel mLifeItemSqgg = new LifeItemModel();
				mLifeItemSqgg.setLifeitemhasExtra(false);
				// The notice, panorama and plan-view titles come from string resources; the other
				// titles are literals.
				mLifeItemSqgg.setLifeitemnameStr(getResources().getString(R.string.lifefirst_title_sqgg));
				mLifeItemSqgg.setLifeitemdrawableId(R.drawable.img_lifefragment_sqgg);
				mLifeItemSqgg.setLifeitembottomdrawableId(R.drawable.img_lifefragment_zmkm_bottom);
				dataList.add(mLifeItemSqgg);
				break;
			case 4:
				// 开门
				LifeItemModel mLifeItemZmkm = new LifeItemModel();
				mLifeItemZmkm.setLifeitemhasExtra(false);
				mLifeItemZmkm.setLifeitemnameStr("开门");
				mLifeItemZmkm.setLifeitemdrawableId(R.drawable.img_item_lifefragment_zmkm);
				mLifeItemZmkm.setLifeitembottomdrawableId(R.drawable.img_lifefragment_zmkm_bottom);
				dataList.add(mLifeItemZmkm);
				break;
			case 5:
				// 社区
				LifeItemModel mLifeItemSq= new LifeItemModel();
				mLifeItemSq.setLifeitemhasExtra(false);
				mLifeItemSq.setLifeitemnameStr("社区");
				mLifeItemSq.setLifeitemdrawableId(R.drawable.img_item_lifefragment_sq);
				mLifeItemSq.setLifeitembottomdrawableId(R.drawable.img_lifefragment_fwdj_bottom);
				dataList.add(mLifeItemSq);
				break;
			case 6:
				// 邻里互助
				LifeItemModel mLifeItemLlhz = new LifeItemModel();
				mLifeItemLlhz.setLifeitemhasExtra(false);
				mLifeItemLlhz.setLifeitemnameStr("邻里互助");
				mLifeItemLlhz.setLifeitemdrawableId(R.drawable.img_item_lifefragment_llhz);
				mLifeItemLlhz.setLifeitembottomdrawableId(R.drawable.img_lifefragment_llhz_bottom);
				dataList.add(mLifeItemLlhz);
				break;
			case 7:
				// 生活服务
				LifeItemModel mLifeItemFwdj = new LifeItemModel();
				mLifeItemFwdj.setLifeitemhasExtra(false);
				mLifeItemFwdj.setLifeitemnameStr("生活服务");
				mLifeItemFwdj.setLifeitemdrawableId(R.drawable.img_lifefragment_fwdj);
				mLifeItemFwdj.setLifeitembottomdrawableId(R.drawable.img_lifefragment_fwdj_bottom);
				dataList.add(mLifeItemFwdj);
				break;
			case 8:
				// 公共服务
				LifeItemModel mLifeItemGgfw = new LifeItemModel();
				mLifeItemGgfw.setLifeitemhasExtra(false);
				mLifeItemGgfw.setLifeitemnameStr("公共服务");
				mLifeItemGgfw.setLifeitemdrawableId(R.drawable.img_item_lifefragment_ggdhfw);
				mLifeItemGgfw.setLifeitembottomdrawableId(R.drawable.img_lifefragment_wygj_bottom);
				dataList.add(mLifeItemGgfw);
				break;

			case 9:
				// 全景
				LifeItemModel mLifeItemPK = new LifeItemModel();
				mLifeItemPK.setLifeitemhasExtra(false);
				mLifeItemPK.setLifeitemnameStr(getResources().getString(R.string.lifefirst_title_panorama));
				mLifeItemPK.setLifeitemdrawableId(R.drawable.img_item_lifefragment_panorama);
				// Panorama and plan view use the same drawable for the main and bottom images.
				mLifeItemPK.setLifeitembottomdrawableId(R.drawable.img_item_lifefragment_panorama);
				dataList.add(mLifeItemPK);
				break;
			case 10:
				// 平面图
				LifeItemModel mLifeItemPV = new LifeItemModel();
				mLifeItemPV.setLifeitemhasExtra(false);
				mLifeItemPV.setLifeitemnameStr(getResources().getString(R.string.lifefirst_title_planview));
				mLifeItemPV.setLifeitemdrawableId(R.drawable.img_item_lifefragment_planview);
				mLifeItemPV.setLifeitembottomdrawableId(R.drawable.img_item_lifefragment_planview);
				dataList.add(mLifeItemPV);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// "sel" holds the index of the selected address as a string; if it is empty, the label is
		// left as it is.
		String hasSelection = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		if(!TextUtils.isEmpty(hasSelection)){
			//读取选中的地址序号
			String getSharedPreferenceSel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			// Falls back to 0 when parsing fails, so "2" selects the third address while a
			// non-numeric value selects the first.
			int numSel = 0;
			try {
				numSel = TextUtils.isEmpty(getSharedPreferenceSel) ? 0 : Integer.parseInt(getSharedPreferenceSel);
			} catch (Exception exception) {
			}							
			// Any exception, such as a missing user, a null address list or an index past the end,
			// is swallowed and the label keeps its previous text.
			try {
				User u = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
				// An empty community name also leaves the label unchanged rather than blanking it.
				if(!TextUtils.isEmpty(u.getAddresses().get(numSel).getCommunityName())){
					mCurrentCommunityTxt.setText(u.getAddresses().get(numSel).getCommunityName());
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**定义一个接收者，专门用来接收广播*/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions rebuild dataList in place and then notify the adapter so the grid
			// redraws.
			if(intent.getAction().equals("com.wifiunion.zmkm.noticeicon.hidden")){
				initData(false);
				mLifeAdapter.notifyDataSetChanged();
			}else if(intent.getAction().equals("com.wifiunion.zmkm.noticeicon.show")){
				initData(true);
				mLifeAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Returns the live list, so callers see later rebuilds and any change they make affects what
	 * this fragment holds.
	 */
	public List<LifeItemModel> getData(){
		return dataList;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide transactions do not call onResume, so the label refresh is repeated here
		// when the fragment becomes visible again.
		if (!hidden) {
			String hasSelection = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			if(!TextUtils.isEmpty(hasSelection)){
				//读取选中的地址序号
				String getSharedPreferenceSel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
				int numSel = 0;
				try {
					numSel = TextUtils.isEmpty(getSharedPreferenceSel) ? 0 : Integer.parseInt(getSharedPreferenceSel);
				} catch (Exception exception) {
				}							
				try {
					User u = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
					if(!TextUtils.isEmpty(u.getAddresses().get(numSel).getCommunityName())){
						mCurrentCommunityTxt.setText(u.getAddresses().get(numSel).getCommunityName());
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the community switch link is handled; other views that share this listener do
		// nothing.
		switch (v.getId()) {
		// 切换社区
		case R.id.lifefragment_exchange_community_txt:
			// When the chooser closes, onResume runs again and picks up any new "sel" value for
			// the label.
			Intent casintent = new Intent(getActivity(), ChooseComm4Widget.class);
			casintent.putExtra("lifefragment", "fromlife");
			startActivity(casintent);
			break;

		default:
			break;
		}
	}

}
