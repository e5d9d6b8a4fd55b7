/*
 * Shows one household member's details and lets the signed-in user act on them, in a mode taken
 * from the "type" intent extra. In "clear" mode it loads an existing member and can delete them
 * after a confirmation dialog. In "add" mode it loads the household's address, validates a form
 * and posts a new member. In "apply" mode it loads the applicant and sends an agree or refuse
 * decision. Each network call is asynchronous through HttpUtils and answers on its own Handler,
 * which updates the views and the shared ApplymsglistActivity.dataList entry at index pos.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.FamilyInfo;
import com.gardarel.model.MemberInfoDetail;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;

public class MeminfodetailActivity extends BaseActivity implements OnClickListener{
	/**
	 * Address and identity display fields; only the identity field is clickable, and it opens the
	 * identity picker.
	 */
	private TextView middleTv,districtTxt,communityTxt,subregionTxt,buildingTxt,noTxt,shenfenTxt,    //身份
			submitTxt;
	private EditText nameTxt, idNumberTxt, phoneTxt;
	private ImageView leftIv,next1,next2,next4,next5;
	private RelativeLayout clearLayout,headRl,applyLayout; //申请权限layout
	private TextView applyaccessTxt,applyagreeTxt,applyrefuseTxt;
	/**
	 * The same value is used as the member uuid in the detail and delete requests, as familyUuid
	 * in the family lookup, and as sourceUuid in the status update.
	 */
	private String uuid = "";	//所申请人自身的uuid
	private String type = "";	//进来的类型(清除/添加/未读申请)
	private String msguuid = "";	//未读申请的消息uuid
	/**
	 * Sent as the "type" parameter of the add request; nothing in this class changes it from 0.
	 */
	private int registerType = 0;
	/**
	 * Read from the "status" extra; setMemberContent uses it to choose which apply controls to
	 * show.
	 */
	private int accessStatus = -1;   //权限状态(0:申请, 1:同意, 2:拒绝)
	/**
	 * Set by the agree or refuse click just before the request, so accessHandler can tell which
	 * decision succeeded.
	 */
	private int requestAccess = -1; //同意、拒绝 0:申请 1: 同意 2:拒绝
	private MemberInfoDetail memberinfo;
	private FamilyInfo familyinfo;
	private String communityUuid = ""; //小区uuid（用来获取身份）
	private String shenfenUuid = "";	//身份uuid（当选择身分时）
	/**
	 * Index into ApplymsglistActivity.dataList of the message opened here; it defaults to -1 when
	 * the extra is absent.
	 */
	private int pos = 0; //第几个item
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before listeners are attached, and initData comes last because it
		// may call finish or start requests whose handlers write to those views.
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		// The submit button serves both clear and add modes; in apply mode setMemberContent hides
		// it and shows the agree and refuse controls instead.
		switch(v.getId()){
		case R.id.rl_submit:
			if("clear".equals(type)){	//清除操作
				String userPhone = SharedPreferencesUtils.getSharedPreferences("phone",this);
				//体验账号不支持该操作
				if ("10000000000".equals(userPhone)) {
					ToastWidget.newToast(getString(R.string.experience_not_support_tips), this);
				} else {
					showClearDialog();
				}

			}else if("add".equals(type)){
				String userPhone = SharedPreferencesUtils.getSharedPreferences("phone",this);
				if ("10000000000".equals(userPhone)) {
					ToastWidget.newToast(getString(R.string.experience_not_support_tips), this);
				} else {
					// An empty string means every field passed; otherwise it is the first failure
					// message, shown as a toast.
					String checkSignal = checkStatus();
					if("".equals(checkSignal)){
						addMemberRequest();
					}else{
						ToastWidget.newToast(checkSignal, this);
					}
				}
			}
			break;
		case R.id.apply_agree_txt:	//申请中的同意、拒绝
			// The decision must be stored before the request is sent, because accessHandler reads
			// it when the reply arrives.
			requestAccess = 1;
			getApplyAccessStatusRequest();
			break;
		case R.id.apply_refuse_txt:
			requestAccess = 2;
			getApplyAccessStatusRequest();
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_shenfenname:
			Intent intent = new Intent(this,IdentitySelectActivity.class);
			intent.putExtra("communityUuid", communityUuid);
			// The result is handled in onActivityResult, which ignores this request code and
			// forwards the result code to mxHandler.
			startActivityForResult(intent,999);
			break;
		default:
			break;
		}
	}
	private void initView(){
		// setContentView must run first, or every findViewById below returns null.
		setContentView(R.layout.activity_memdetail);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView)findViewById(R.id.tv_middle);
		middleTv.setText("成员详情");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		districtTxt = (TextView)findViewById(R.id.tv_district2);
		communityTxt = (TextView)findViewById(R.id.tv_segment2);
		subregionTxt = (TextView)findViewById(R.id.tv_fenqu2);
		buildingTxt = (TextView)findViewById(R.id.tv_loudong2);
		noTxt = (TextView)findViewById(R.id.tv_menpai2);
		nameTxt = (EditText)findViewById(R.id.et_name2);
		idNumberTxt = (EditText)findViewById(R.id.et_shenfen2);
		phoneTxt = (EditText)findViewById(R.id.et_phone2);
		shenfenTxt = (TextView)findViewById(R.id.tv_shenfenname);
		clearLayout = (RelativeLayout)findViewById(R.id.rl_submit);
		applyLayout = (RelativeLayout)findViewById(R.id.rl_apply);
		submitTxt = (TextView)findViewById(R.id.memdetailsubmit_txt);
		// These three are looked up inside applyLayout rather than from the whole window.
		applyagreeTxt = (TextView)applyLayout.findViewById(R.id.apply_agree_txt);
		applyrefuseTxt = (TextView)applyLayout.findViewById(R.id.apply_refuse_txt);
		applyaccessTxt = (TextView)applyLayout.findViewById(R.id.apply_access_txt);
		next1 = (ImageView)findViewById(R.id.iv_next1);
		next2 = (ImageView)findViewById(R.id.iv_next2);
		next4 = (ImageView)findViewById(R.id.iv_next4);
		next5 = (ImageView)findViewById(R.id.iv_next5);
	}
	
	private void initData(){
		// Missing string extras come back as null, replacing the "" defaults; a missing or unknown
		// type falls to the finish branch below.
		uuid = getIntent().getStringExtra("uuid");
		type = getIntent().getStringExtra("type");
		msguuid = getIntent().getStringExtra("msguuid");
		accessStatus = getIntent().getIntExtra("status", -1);
		communityUuid = getIntent().getStringExtra("communityUuid");
		pos = getIntent().getIntExtra("pos", -1);
		//已住户身份进来，清除按钮
		if("clear".equals(type)){
			getMemberDetailRequest();
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.GONE);
		}else if("add".equals(type)){//小区身份进来，添加按钮
			middleTv.setText("添加成员");
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.VISIBLE);
			getFamilyInfoRequest();
		}else if("apply".equals(type)){//认证申请、同意/拒绝
			// Marks the shared list entry as read at once, so the list shows the change on return
			// even before the server hears of it.
			ApplymsglistActivity.dataList.get(pos).setReadStatus(1);
			middleTv.setText("成员资料");
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.GONE);
			getMemberDetailRequest();
		}else{
			// Any other type has no layout mode, so the screen closes straight away.
			finish();
		}
	}
	
	private void initEvent(){
		leftIv.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		applyagreeTxt.setOnClickListener(this);
		applyrefuseTxt.setOnClickListener(this);
		shenfenTxt.setOnClickListener(this);
	}
	
	/**
	 * Receives the member detail; code 0 carries a parsed MemberInfoDetail, and other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler(){//获取成员详情
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				memberinfo = (MemberInfoDetail)msg.obj;
				if(memberinfo != null){
					// The read-status request is sent only after a detail has loaded, in both
					// clear and apply modes.
					setMemberContent(memberinfo);
					//已读的请求
					getApplyReadedRequest();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Every result code here finishes the activity; only code 0 also records the delete event.
	 */
	private Handler clearHandler = new Handler(){//清除成员操作
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				sendTrackerEvent(MTA.MTAEvent_SETTING_DelMember);
				finish();
				ToastWidget.newToast("操作成功", MeminfodetailActivity.this);
				break;
			case 1:
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				finish();
				break;
			case 2:
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				finish();
				break;
			default:
				break;
			}
		}
	};
	private Handler getFamilyInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				familyinfo = (FamilyInfo)msg.obj;
				if(familyinfo != null){
					setFamilyContent(familyinfo);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Code 1 shows the server's message text and keeps the form open so it can be corrected; codes
	 * 0 and 2 close the screen.
	 */
	private Handler addHandler = new Handler(){//添加成员
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				ToastWidget.newToast("操作成功", MeminfodetailActivity.this);
				finish();
				break;
			case 1:
				ToastWidget.newToast((String)msg.obj, MeminfodetailActivity.this);
				break;
			case 2:
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * On success the agree and refuse buttons are replaced by a status line, and the shared list
	 * entry gets the same status (1 agree, 2 refuse) that was sent.
	 */
	private Handler accessHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String successString = "";
			switch(msg.what){
			case 0:
				applyaccessTxt.setVisibility(View.VISIBLE);
				applyagreeTxt.setVisibility(View.GONE);
				applyrefuseTxt.setVisibility(View.GONE);
				if(requestAccess == 1){
					applyaccessTxt.setText("已同意该申请");
					successString = "您已同意了"+nameTxt.getEditableText().toString()+"的加入请求~";
					ApplymsglistActivity.dataList.get(pos).setStatus(1);
					sendTrackerEvent(MTA.MTAEvent_MY_MemberAgree);
				}else if(requestAccess == 2){
					applyaccessTxt.setText("已拒绝该申请");
					successString = "您已拒绝了"+nameTxt.getEditableText().toString()+"的加入请求~";
					ApplymsglistActivity.dataList.get(pos).setStatus(2);
					sendTrackerEvent(MTA.MTAEvent_MY_MemberRefuse);
				}
				ToastWidget.newToast(successString, MeminfodetailActivity.this);
				break;
			case 1:
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				break;
			case 2:
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Applies the identity picker's choice; only result code 501 sets the uuid sent by
	 * addMemberRequest and the visible name.
	 */
	private Handler mxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			String uuid = bd.getString("uuid");
			String value = bd.getString("value");
			switch(msg.what){
			case 501:
				shenfenUuid = uuid;
				shenfenTxt.setText(value);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The reply to the read-status request is received here and ignored.
	 */
	private Handler readedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		} 
	};
	
	/**
	 * Fills the read-only view of an existing member and then switches the button area by mode.
	 */
	private void setMemberContent(MemberInfoDetail mDetail){
		districtTxt.setText(mDetail.getProvince()+" "+mDetail.getCity()+" "+mDetail.getArea());
		communityTxt.setText(mDetail.getCommunityName());
		subregionTxt.setText(mDetail.getSegmentName());
		buildingTxt.setText(mDetail.getBuildingName());
		// Unit and room are joined with no separator, so unit "A" and room "301" display as
		// "A301".
		noTxt.setText(mDetail.getUnitName() + mDetail.getRoomName());
		nameTxt.setText(mDetail.getName());
		// Fields are disabled because in these modes the data is only displayed, not sent back.
		nameTxt.setEnabled(false);
		idNumberTxt.setText(mDetail.getIdCard());
		idNumberTxt.setEnabled(false);
		phoneTxt.setText(mDetail.getPhone());
		phoneTxt.setEnabled(false);
		shenfenTxt.setText(mDetail.getFamily_members_identity_Name());
		shenfenTxt.setEnabled(false);
		//改变布局状态
		if("clear".equals(type)){
			submitTxt.setText(getResources().getString(R.string.clear));
		}else if("apply".equals(type)){
			clearLayout.setVisibility(View.GONE);
			applyLayout.setVisibility(View.VISIBLE);
			// Status values outside 0 to 2, including the default -1, match no case and leave the
			// apply controls as the layout defines them.
			switch(accessStatus){
			case 0://申请中、显示同意和拒绝
				applyaccessTxt.setVisibility(View.GONE);
				applyagreeTxt.setVisibility(View.VISIBLE);
				applyrefuseTxt.setVisibility(View.VISIBLE);
				break;
			case 1:	//已同意
				applyaccessTxt.setVisibility(View.VISIBLE);
				applyagreeTxt.setVisibility(View.GONE);
				applyrefuseTxt.setVisibility(View.GONE);
				applyaccessTxt.setText("已同意该申请");
				break;
			case 2:	//已拒绝
				applyaccessTxt.setVisibility(View.VISIBLE);
				applyagreeTxt.setVisibility(View.GONE);
				applyrefuseTxt.setVisibility(View.GONE);
				applyaccessTxt.setText("已拒绝该申请");
				break;
			}
		}
	}
	
	/**
	 * Fills only the address part; the name, ID card, phone and identity fields stay blank for the
	 * user to enter.
	 */
	private void setFamilyContent(FamilyInfo info){
		districtTxt.setText(info.getDetailInfo());
		communityTxt.setText(info.getCommunityName());
		subregionTxt.setText(info.getSegmentName());
		buildingTxt.setText(info.getBuildingName());
		noTxt.setText(info.getUnitName()+info.getRoomName());
		submitTxt.setText(getResources().getString(R.string.comfirmaddcomm));
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is returned; for example, an empty
	 * name and a short phone give only the name message.
	 */
	private String checkStatus(){
		String str = "";
		if ("".equals(nameTxt.getEditableText().toString())) {
			str = "姓名不得为空" ;
		}else if ("".equals(idNumberTxt.getEditableText().toString())) {
			str = "身份证号码不得为空";
		}else if ("".equals(phoneTxt.getEditableText().toString())) {
			str = "手机号码不得为空";
		}else if (phoneTxt.getEditableText().toString().length() < 11) {
			str = "请输入正确的手机号码";
		}else if(!CommonUtils.idIsCorrect(idNumberTxt.getEditableText().toString())){
			str = "请输入正确的身份证号码";
		}else if (TextUtils.isEmpty(shenfenTxt.getText().toString().trim())) {
			str = "请选择身份";
		}
		return str;
	}
	private void showClearDialog(){
		// The dialog needs the loaded member's name, so tapping clear before the detail arrives
		// does nothing.
		if(memberinfo == null){
			return;
		}
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(this,2);
		dialog.setTipMsg("确定要注销" + memberinfo.getName() + "吗?");
		dialog.setOKText("确定");
		dialog.setCancleText("取消");
		dialog.setCancelBtnListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkBtnListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before sending, because clearHandler finishes the activity
				// on every result.
				dialog.dismiss();
				// The field uuid from the intent is passed, not a value from memberinfo.
				clearMemberRequest(uuid);
			}
		});
		dialog.show();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, such as when the picker is backed out of, leaves the current identity
		// unchanged.
		if(data!=null){
			String value = data.getStringExtra("value");
			String uuid = data.getStringExtra("uuid");
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("value", value);
			bd.putString("uuid", uuid);
			// The picker's result code becomes the message code, so mxHandler acts only when it is
			// 501.
			msg.what = resultCode;
			msg.setData(bd);
			mxHandler.sendMessage(msg);//点击每一项都会响应
		}
	}
	/**
	 * 提交申请同意/拒绝状态
	 */
	private void getApplyAccessStatusRequest(){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// requestAccess is sent as a number, 1 for agree or 2 for refuse, with msguuid naming the
		// message and uuid naming the applicant.
		params.put("status", String.valueOf(requestAccess));
		params.put("sourceUuid", uuid);
		params.put("uuid", msguuid);
		HttpUtils.HttpGetRequest_Asyn(this, "apply/message/update/status?", params, accessHandler, null);
	}
	/**
	 * 获取成员详情的网络请求，已经加入成员/小区住户身份的成员
	 */
	private void getMemberDetailRequest(){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// The uuid is appended to the path, and the reply is parsed with Gson into
		// MemberInfoDetail for mHandler.
		HttpUtils.HttpGetRequest_Asyn(this, "fm/owner/fm/" +uuid, params, mHandler, new TypeToken<MemberInfoDetail>(){}.getType());
	}
	/**
	 * 根据familyuuid获取familyInfo
	 */
	private void getFamilyInfoRequest(){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("familyUuid", uuid);
		// The reply is parsed as FamilyInfo, whose segment, building, unit and room uuids
		// addMemberRequest then sends.
		HttpUtils.HttpGetRequest_Asyn(this, "fm/owner/family?", params, getFamilyInfoHandler, new TypeToken<FamilyInfo>(){}.getType());
	}
	/**
	 * 读取后的网络请求
	 */
	private void getApplyReadedRequest(){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// Opening the message's URL is how the server is told it has been read; the reply carries
		// no data used here.
		HttpUtils.HttpGetRequest_Asyn(this, "apply/message/" +msguuid, params, readedHandler, null);
	}
	/**
	 * 添加某个小区成员
	 */
	private void addMemberRequest(){
		// familyinfo supplies every location uuid below, so the request is not sent until the
		// family lookup has filled it.
		if(familyinfo == null){
			return;
		}
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("name", nameTxt.getText().toString());
		// familyinfo comes from getFamilyInfoRequest; until it has loaded, the check above returns.
		params.put("segmentUuid", familyinfo.getSegmentUuid());
		params.put("buildingUuid", familyinfo.getBuildingUuid());
		params.put("unitUuid", familyinfo.getUnitUuid());
		params.put("roomUuid", familyinfo.getRoomUuid());
		// Holds the uuid chosen in the identity picker through mxHandler; it is "" until a choice
		// has been made.
		params.put("family_members_identity_uuid",shenfenUuid);
		params.put("idCard", idNumberTxt.getText().toString());
		params.put("phone", phoneTxt.getText().toString());
		params.put("type", String.valueOf(registerType));
		// The reply is parsed as a String; on code 1 addHandler shows that text as the error
		// message.
		HttpUtils.HttpPostRequest_Asyn(this, "fm/owner/add", params, addHandler,  new TypeToken<String>(){}.getType(),false);
	}

	/**
	 * 注销住户
	 * @param uuid 成员uuid
	 */
	private void clearMemberRequest(String uuid){
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		// The auth token and member uuid go to HttpUtils separately from the "fm/owner/" base
		// path, and clearHandler receives the result.
		HttpUtils.HttpDelRequest_Asyn(this, "fm/owner/", authtoken, uuid, clearHandler, null);
	}
	
}
