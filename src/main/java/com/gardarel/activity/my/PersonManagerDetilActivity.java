/*
 * Shows one household member's details from the starting intent's extras and lets the current user
 * grant or revoke door-opening authorization for that member. initWidget fills the fields and
 * views from the extras bundle. Each button builds a request with UrlUtils.GavePersonCERT and
 * hands it to UrlDataUtils.GavePersonCert together with mhandler and a code, 0 for open and 1 for
 * close. The handler's arg1 cases 0 and 1 match those codes; on a "flag" of "1" it shows a toast,
 * sets result 1 and finishes.
 */
package com.gardarel.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.CircleImageView;
import com.gardarel.view.ShowToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonManagerDetilActivity extends BaseActivity{

	private TextView title;
	private ImageView back;
	private CircleImageView managerdetil_header;
	private TextView managerdetil_name;
	private TextView managerdetil_sex;
	private TextView managerdetil_tel;
	private TextView managerdetil_relation;
	private TextView managerdetil_house;
	private Button managerdetil_open;
	private Button managerdetil_close;
	
	/**
	 * Member and house ids come from the extras and are sent unchanged with every grant or revoke
	 * request.
	 */
	private String user_id="";
	private String house_id="";
	/**
	 * Loaded from the "state" extra in initWidget, but each button overwrites it before building
	 * its request.
	 */
	private String state="";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		case R.id.managerdetil_open:
			// State "1" asks the server to grant opening rights; the reply is handled under arg1
			// case 0.
			state="1";
			UrlDataUtils.GavePersonCert(getApplicationContext(),
					UrlUtils.GavePersonCERT(state,
							MyPreferences.getInstance().getUid(), user_id,house_id),
					mhandler, 0);
			break;
		case R.id.managerdetil_close:
			// State "2" revokes the rights; the reply is handled under arg1 case 1.
			state="2";
			UrlDataUtils.GavePersonCert(getApplicationContext(),
					UrlUtils.GavePersonCERT(state,
							MyPreferences.getInstance().getUid(), user_id,house_id),
					mhandler, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_personmanager_detil);
		
		// Every key read below comes from this bundle, so the activity must be started with extras
		// that carry them.
		Bundle bundle = getIntent().getExtras();
		user_id = bundle.getString("user_id");
		house_id=bundle.getString("house_id");
		state=bundle.getString("state");
		
		managerdetil_name=(TextView) findViewById(R.id.managerdetil_name);
		managerdetil_sex=(TextView) findViewById(R.id.managerdetil_sex);
		managerdetil_tel=(TextView) findViewById(R.id.managerdetil_tel);
		managerdetil_house=(TextView) findViewById(R.id.managerdetil_house);
		managerdetil_relation=(TextView) findViewById(R.id.managerdetil_relation);
		
		managerdetil_open=(Button) findViewById(R.id.managerdetil_open);
		managerdetil_close=(Button) findViewById(R.id.managerdetil_close);
		managerdetil_open.setOnClickListener(this);
		managerdetil_close.setOnClickListener(this);
		
		managerdetil_header=(CircleImageView) findViewById(R.id.managerdetil_header);
		//加载头像
		String imgurl = bundle.getString("avatar");
		// The avatar loads only when the extra is non-empty and not the literal text "null";
		// otherwise the view keeps its layout image.
		if (!"".equals(imgurl) && !"null".equals(imgurl) && imgurl != null) {
			ImageLoader.getInstance().displayImage(imgurl, managerdetil_header);
		}
		managerdetil_name.setText(bundle.getString("relname"));
		// The "sex" and "user_type" extras must be present because equals is called on them; "0"
		// shows female and any other value shows male.
		if (bundle.getString("sex").equals("0")) {
			managerdetil_sex.setText("女");
		} else {
			managerdetil_sex.setText("男");
		}
		managerdetil_tel.setText(bundle.getString("login"));
		managerdetil_house.setText(bundle.getString("house"));
		// "1" shows owner, "2" shows family member, and any other value shows tenant.
		String user_type=bundle.getString("user_type");
		if (user_type.equals("1")) {
			managerdetil_relation.setText("业主");
		} else if (user_type.equals("2")) {
			managerdetil_relation.setText("家属");
		} else {
			managerdetil_relation.setText("租客");
		}
		
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("成员管理");

		back.setOnClickListener(this);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String reString = (String) msg.obj;
				String flag = JsonUtil.getInstance().getJSONString(
						PersonManagerDetilActivity.this, reString,
						"flag");
				switch (msg.arg1) {
				case 0:
					// Only a flag of "1" has an effect; any other flag leaves the screen open with
					// no message.
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "授权开门成功！");
						// Result code 1 tells the starting activity that the change succeeded
						// before this screen closes.
						PersonManagerDetilActivity.this.setResult(1);	
						PersonManagerDetilActivity.this.finish();			
					}	
					break;
				case 1:
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "关闭授权成功！");
						PersonManagerDetilActivity.this.setResult(1);	
						PersonManagerDetilActivity.this.finish();
								
					}
					break;
				
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	

}
