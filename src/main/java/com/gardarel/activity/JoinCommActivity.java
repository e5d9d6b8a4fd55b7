package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.JoinCommAdapter;
import com.gardarel.model.CommunityInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Lists communities grouped under letter headers. Picking one opens SelectCommtActivity with its
 * uuid, full info and name, then closes this screen.
 */
public class JoinCommActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImg;// 返回按钮
	private TextView titleTxt;// 标题

	private EditText searchEdt;// 查询
	private int height;
	private PullToRefreshListView listview;// 列表
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };// 所有大写字母

	/**
	 * Maps each header letter to its index in the displayed name array. For example, ["A", "anhe",
	 * "B", "beiyuan"] gives {A:0, B:2}.
	 */
	private HashMap<String, Integer> selector;// 存放结构体 首写字母和下标
	private String[] citys = {};
	private CommunityInfo[] citys2 = {};
	private String[] s1 = {};
	private CommunityInfo[] s2 = {};
	private TextView zimuShowTv;
	private HashMap<String, String> zimuHash = new HashMap<String, String>();
	private HashMap<String, CommunityInfo> zimuHash2 = new HashMap<String, CommunityInfo>();
	private ArrayList<CommunityInfo> originList = new ArrayList<CommunityInfo>();

	private int pageSize = 10;// 每页默认显示最大值
	private int pageNum = 1;
	private JoinCommAdapter joinAdapter;

	private boolean isSearchMode = false;// 是否为查询模式

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				originList.clear();
				ArrayList<CommunityInfo> resultlist = (ArrayList<CommunityInfo>) msg.obj;
				originList = resultlist;

				String[] csNames = new String[originList.size()];// 小区名字集合
				for (int i = 0; i < originList.size(); i++) {
					csNames[i] = originList.get(i).getName();
				}

				// Cleared before sortIndex refills them, so names from an earlier list cannot leak
				// into the lookup.
				zimuHash.clear();
				zimuHash2.clear();
				
				// sortIndex must run before sortList. It fills zimuHash and zimuHash2 and
				// allocates a new citys2, which sortList then fills.
				citys = sortIndex(csNames, originList, true);
				sortList(citys,citys2);
				joinAdapter.setData(citys, citys2);
				joinAdapter.notifyDataSetChanged();
				selector = new HashMap<String, Integer>();
				for (int i = 0; i < indexStr.length; i++) {
					for (int j = 0; j < citys.length; j++) {
						if (indexStr[i].equals(citys[j])) {
							selector.put(indexStr[i], j);
						}
					}
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}

		}
	};

	private Handler searchHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * initView must run before initData and initEvent, because both use views and the adapter it
	 * creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		setContentView(R.layout.activity_joincomm);
		// 头部
		View headView = findViewById(R.id.rl_header);
		backImg = (ImageView) headView.findViewById(R.id.iv_left);
		backImg.setImageResource(R.drawable.img_cross_red);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);

		titleTxt = (TextView) headView.findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.selectcommunity));
		titleTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		titleTxt.setVisibility(View.VISIBLE);

		searchEdt = (EditText) this.findViewById(R.id.et_search);

		listview = (PullToRefreshListView) findViewById(R.id.lv_community_list);
		
		joinAdapter = new JoinCommAdapter(this);
		joinAdapter.setData(citys, citys2);
		listview.setAdapter(joinAdapter);

	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		SharedPreferencesUtils.getSharedPreferences("authToken", this);

		getCommListInfoRequest();
	}

	/**
	 * 事件监听初始化
	 */
	private void initEvent() {
		backImg.setOnClickListener(this);

		// listview列表选择事件监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(JoinCommActivity.this, SelectCommtActivity.class);
				String uuid = "";
				if (isSearchMode) {
					// Header rows have no CommunityInfo in the array, so uuid stays empty and the
					// click does nothing.
					if (s2[position - 1] instanceof CommunityInfo) {
						uuid = s2[position - 1].getUuid();
					}
					//如果没有获取到uuid的值不进行跳转
					if(!"".equals(uuid)){
						it.putExtra("communityUuid", uuid);
						it.putExtra("place", s2[position - 1].getAllinfo());
						it.putExtra("district", s2[position - 1].getName());
						startActivity(it);
						finish();
					}
				} else {
					if (citys2[position - 1] instanceof CommunityInfo) {
						uuid = citys2[position - 1].getUuid();
					}
					
					if(!"".equals(uuid)){
						it.putExtra("communityUuid", uuid);
						it.putExtra("place", citys2[position - 1].getAllinfo());
						it.putExtra("district", citys2[position - 1].getName());
						startActivity(it);
						finish();
					}
					
				}
			}
		});

		// 输入框插入模块
		searchEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isOk) {
					isSearchMode = true;
					int textCount = searchEdt.getText().length();
					if (textCount > 0) {
						// Filters the full sorted list by substring of the name. The null header
						// slots are skipped.
						for (int i = 0; i < citys2.length; i++) {
							if (citys2[i] instanceof CommunityInfo) {
								if (citys2[i].getName().contains(searchEdt.getText().toString())) {
									newcitys2.add(citys2[i]);
								}
							}
						}
						String[] csNames = new String[newcitys2.size()];
						for (int i = 0; i < newcitys2.size(); i++) {
							csNames[i] = newcitys2.get(i).getName();
						}
						
						zimuHash.clear();
						zimuHash2.clear();
						
						// isSearchMode is already true at this point, so sortIndex allocates s2
						// rather than replacing citys2.
						s1 = sortIndex(csNames, newcitys2, false);
						sortList(s1,s2);
						selector = new HashMap<String, Integer>();
						for (int i = 0; i < indexStr.length; i++) {
							for (int j = 0; j < s1.length; j++) {
								if (indexStr[i].equals(s1[j])) {
									selector.put(indexStr[i], j);
								}
							}
						}
						joinAdapter.setData(s1, s2);
						joinAdapter.notifyDataSetChanged();
					} else if (textCount == 0) {
						isSearchMode = false;
						joinAdapter.setData(citys, citys2);
						joinAdapter.notifyDataSetChanged();
					}

				}
				isOk = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged, so each edit starts collecting matches into an empty
				// list.
				newcitys2.clear();
			}
		});

	}

	private ArrayList<String> newcitys = new ArrayList<String>();
	private ArrayList<CommunityInfo> newcitys2 = new ArrayList<CommunityInfo>();
	private boolean isOk = true;

	/**
	 * Builds the sorted list of index letters and pinyin names, and resets the
	 * matching community array (s2 in search mode, citys2 otherwise).
	 */
	private String[] sortIndex(String[] arrays, ArrayList<CommunityInfo> csList, boolean flag) {
		TreeSet<String> set = new TreeSet<String>();
		for (int i = 0; i < arrays.length; i++) {
			set.add(StringHelper.getPinYinHeadChar(arrays[i]).substring(0, 1));
		}
		String[] names = new String[arrays.length + set.size()];

		if (isSearchMode) {
			s2 = new CommunityInfo[arrays.length + set.size()];
		} else {
			citys2 = new CommunityInfo[arrays.length + set.size()];
		}

		int i = 0;
		for (String string : set) {
			names[i] = string;
			i++;
		}

		String[] pinYinNames = new String[arrays.length];
		for (int ii = 0; ii < arrays.length; ii++) {
			// The index suffix keeps keys unique; '\u0000' sorts before any letter, so order is kept.
			pinYinNames[ii] = StringHelper.getPingYin(arrays[ii].toString()) + '\u0000' + ii;
			zimuHash.put(pinYinNames[ii], arrays[ii].toString());
			zimuHash2.put(pinYinNames[ii], csList.get(ii));
		}

		System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
		// Case-insensitive order groups upper-case headers with their names. A header is a prefix
		// of its names, so it sorts before them.
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

		return names;
	}



	/**
	 * Swaps each pinyin entry back to its original name and puts the matching community at the
	 * same index. Header slots stay as their letter, with a null community.
	 */
	private void sortList(String[] community,CommunityInfo[] community2){
		for (int i = 0; i < community.length; i++) {
			if (community[i].length() != 1) { // skip single-letter index headers
				community2[i] = zimuHash2.get(community[i]);
				community[i] = zimuHash.get(community[i]);
			} 
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * Requests the first page of ten communities. The auth token is sent as the Authorization
	 * entry in the parameter map.
	 */
	private void getCommListInfoRequest() {

		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Authorization", auth);
		map.put("pageSize", "10");
		map.put("pageNum", String.valueOf(pageNum));
		HttpUtils.HttpGetRequest_Asyn(this, "fm/communities?", map, this.mHandler,
				new TypeToken<ArrayList<CommunityInfo>>() {
				}.getType());
	}

}
