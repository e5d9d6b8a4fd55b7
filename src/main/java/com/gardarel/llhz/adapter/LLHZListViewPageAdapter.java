/*
 * A list adapter for Help items (help requests or complaints) that binds an avatar, the content,
 * the time and the sender name for each row. The host passes in the screen width, a reply
 * EditText, a reply panel, the flag, the mine mode and the data through setters. When not in mine
 * mode, tapping a row's reply area shows the host's reply panel, clears the EditText and records
 * the item's uuid on the application object. The delete path asks for confirmation, sends a DELETE
 * to help/ or complain/ chosen by flag, and on success handlerForProjectList clears the list and
 * requests page 1 of the user's own list. handlerForProject2List then appends that page. The
 * progress dialog shown before the DELETE is dismissed by whichever handler answers.
 */
package com.gardarel.llhz.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.PersonInfoActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Help;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 求助/投诉列表适配器
 * */
public class LLHZListViewPageAdapter extends BaseAdapter {
   /************************全局变量声明区域***********************/
	/**上下文对象*/
	private Context context;
	
	/**发送*/
	private EditText sendEt;
	/**我的*/
	private boolean isMine = false;
	/**求助数据列表*/
	private LinkedList<Help> projectList = new LinkedList<Help>();
	
	/**
	 * The host's reply panel, made visible by a reply tap. It must be set through setRl before any
	 * reply tap in non-mine mode.
	 */
	private RelativeLayout rl;
	private ZmkmProgressBar progressDialog;
	/**
	 * Used only to size the delete dialog, which is drawn this many pixels wide minus 10.
	 */
	private int width;
	/**
	 * Assigned from the context on each reply tap.
	 */
	private ZMKMApplication zMKMApplication;
	/*"mine"表示我的求助，"mine2"表示我的投诉*/
	private String flag;
	
	/************************ 构造函数 ***********************/
	
	/** 构造函数 */
	public LLHZListViewPageAdapter(Context context) {
		
		this.context = context;
		
	}
	
	/************************ 维护私有属性 ***********************/
	
	public void setWidth(int width) {
		
		this.width = width;
		
	}
	
	/**
	 * The host's input box, emptied each time a reply area is tapped.
	 */
	public void setEt(EditText sendEt) {
		
		this.sendEt = sendEt;
		
	}
	
	/**
	 * "mine" routes delete and reload to the help endpoints and "mine2" to the complain endpoints.
	 * Any other value sends no request.
	 */
	public void setFlag(String flag) {
		
		this.flag = flag;
		
	}
	
	/**
	 * When true, getView attaches no reply listener, so rows cannot open the reply panel.
	 */
	public void isMine(boolean isMine) {
		
		this.isMine = isMine;
		
	}

	public void setRl(RelativeLayout rl) {
		
		this.rl = rl;
		
	}

	/**
	 * Replaces the list reference. The handlers below then append to and clear whichever list was
	 * set here.
	 */
	public void setData(LinkedList<Help> projectList) {
		
		this.projectList = projectList;
		
	}
	
	/************************ 适配器核心方法配置 ***********************/
	
	/**
	 * 获取消息列表数据条目
	 * */
	@Override
	public int getCount() {
		
		return projectList.size();
		
	}

	/**
	 * 根据指定位置获取指定数据
	 * */
	@Override
	public String getItem(int position) {
		
		return null;
		
	}

	/**
	 * 根据指定位置获取该数据列表项ID
	 * */
	@Override
	public long getItemId(int position) {
		
		// The row position doubles as the item id.
		return position;
		
	}

	/**
	 * Reuses the row and its ViewHolder when convertView is recycled. The avatar URL is the stored
	 * imageServer prefix joined to the item's headShot, loaded by Glide as a circle with a default
	 * head image as placeholder and fallback.
	 */
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		/*
		 * 实例化ViewHolder对象
		 * */
		ViewHolder holder = null;
		
		/*
		 * 当前View值为空的时候
		 * */
		if (convertView == null) {
			
			/*
			 * 初始化ViewHolder对象
			 * 布局资源转化为视图对象
			 * */
			holder = new ViewHolder();
			// Inflated with a null parent, so the root layout params of the row layout are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.llhz_list_item, null);
			
			/*
			 * 获取数据条目-内容布局
			 * */
			holder.headIv = (ImageView)convertView.findViewById(R.id.iv_head);
			holder.contentTv = (TextView)convertView.findViewById(R.id.tv_content);
			holder.timeTv = (TextView)convertView.findViewById(R.id.tv_time);
			holder.fromTv = (TextView)convertView.findViewById(R.id.tv_from2);  
			holder.replyRl = (RelativeLayout)convertView.findViewById(R.id.rl_reply);
			
			/*
			 * 与View绑定ViewHolder对象
			 * */
			convertView.setTag(holder);
			
		} else {
			
			/*
			 * 获取ViewHolder对象
			 * */
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		/*
		 * 图片显示
		 * */
		Glide.with(context)
			.load(SharedPreferencesUtils.getSharedPreferences("imageServer", context)+projectList.get(position).getHeadShot())
			.placeholder(R.drawable.img_head_default)
			.error(R.drawable.img_head_default)
			.fitCenter()
			.transform(new GlideCircleTransform(context))
			.into(holder.headIv); 
		
		if (isMine) {
			
		}
		holder.contentTv.setText(projectList.get(position).getContent());
		holder.timeTv.setText(projectList.get(position).getTime());
		holder.fromTv.setText(projectList.get(position).getFmName());
		
		/*
		 * 非我的列表时监听回复
		 * */
		if (!isMine) {
			// Each listener captures this row's position, and rebinding a recycled row replaces
			// the old listener.
			holder.replyRl.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					rl.setVisibility(View.VISIBLE);
					sendEt.setText("");
					zMKMApplication = (ZMKMApplication) context.getApplicationContext();
					// The tapped item's uuid stays on the application object until another reply
					// tap overwrites it.
					zMKMApplication.uuid = projectList.get(position).getUuid();
				}
			});
		}
		
		/*
		 * 监听用户头像按钮
		 * 显示用户详情 
		 * */
		holder.headIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A tap on the avatar opens PersonInfoActivity with flag "fm" and the uuid of the
				// item's sender.
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.putExtra("flag", "fm");
				intent.putExtra("uuid", projectList.get(position).getFmUuid());
				context.startActivity(intent);
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * 显示删除确认对话框
	 * 
	 * @param uuid 要删除条目的uuid
	 */
	@SuppressLint("RtlHardcoded") private void showGestureForgetPWDTips(final String uuid) {
		
		/*
		 * 初始化控件
		 * */
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		// The negative button labelled confirm performs the delete, while the positive button only
		// dismisses the dialog.
		customBuilder.setMessage("确定要删除吗")
				.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								/*
								 * 启动加载进度条
								 * 发送网络请求
								 * */
								progressDialog = ZmkmProgressBar.getInstance(context);
								progressDialog.setMessage("加载中");
								progressDialog.setSpinnerType(0);
								progressDialog.show();
								
								if("mine".equals(flag)){
									delHelpRequest(uuid);
								}else if("mine2".equals(flag)){
									delComplainRequest(uuid);
								}
								
							}
						})
				.setPositiveButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		
		/*
		 * 创建控件
		 * */
		Dialog dialog = customBuilder.create();
		dialog.show();
		
		/*
		 * 设置控件布局
		 * */
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Pins the dialog to the left with x = 5 and width - 10, which leaves 5 pixels on each
		// side. Example: width 720 gives a 710-pixel dialog starting at x = 5.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width-10;
		dialogWindow.setAttributes(lp);
		
	}
	
	/**
	 * 获取我的求助信息
	 * */
	private void getHelpSelfListRequest(int page) {
		
        /*
         * 实例化HashMap
         * */
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", context);
        HashMap<String, String> params = new HashMap<String, String>();
        
        /*
         * 网络请求参数配置
         * */
        params.put("Authorization", auth);
		
		// The page number comes from the caller, and the page size is fixed at 10.
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", "10");

		/*
         * HttpUtils发送get请求
         * */
		HttpUtils.HttpGetRequest_Asyn(context, "help/self?", params, handlerForProject2List,
				new TypeToken<LinkedList<Help>>() {
		}.getType());
		
	}
	
	/**
	 * 获取我的投诉请求
	 * @param page 获取数据的页码
	 */
	private void getComplainSelfListRequest(int page) {
		
        /*
         * 实例化HashMap
         * */
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", context);
        HashMap<String, String> params = new HashMap<String, String>();
        
        /*
         * 网络请求参数配置
         * */
        params.put("Authorization", auth);
		
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", "10");

		/*
         * HttpUtils发送get请求
         * */
		HttpUtils.HttpGetRequest_Asyn(context, "complain/self?", params, handlerForProject2List,
				new TypeToken<LinkedList<Help>>() {
		}.getType());
		
	}
	
	/**
	 * 处理我的求助/投诉列表数据
	 */
	@SuppressLint("HandlerLeak") private Handler handlerForProject2List = new Handler() {
		
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
    		// Dismisses any open progress dialog first, whatever the outcome.
    		if(progressDialog != null&&progressDialog.isShowing()){
    			progressDialog.dismiss();
    		}
        	if (msg.what == 0) {
        		LinkedList<Help> projectTempList = (LinkedList<Help>)msg.obj;
        		// Appends the returned page to projectList. setData then receives the same list,
        		// so the reference does not change.
        		projectList.addAll(projectTempList);
        		setData(projectList);
                notifyDataSetChanged();
        	} else if (1 == msg.what) {
                
        	} else if (2 == msg.what) {
                
        	}
		}
		
	};
	
	/**
	 * 删除求助
	 */
	private void delHelpRequest(String uuid) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", context);
		HttpUtils.HttpDelRequest_Asyn(context, "help/", authtoken, uuid, handlerForProjectList, null);
	}
	/**
	 * 删除投诉
	 */
	private void delComplainRequest(String uuid) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", context);
		HttpUtils.HttpDelRequest_Asyn(context, "complain/", authtoken, uuid, handlerForProjectList, null);
	}
	
	/**
	 * 删除后重新加载列表
	 */
	@SuppressLint("HandlerLeak") private Handler handlerForProjectList = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
    		if(progressDialog != null&&progressDialog.isShowing()){
    			progressDialog.dismiss();
    		}
        	// A successful delete empties the list and reloads from page 1, so the removed item
        	// disappears and the rest are fetched again. Codes 1 and 2 change nothing.
        	if (msg.what == 0) {
                projectList.clear();
                notifyDataSetChanged();
				if ("mine".equals(flag)) {
					getHelpSelfListRequest(1);
				} else if("mine2".equals(flag)){
					getComplainSelfListRequest(1);
				} 
        	} else if (1 == msg.what) {
                
        	} else if (2 == msg.what) {
                
        	}
		}
		
	};
	
	/**
	 * ViewHolder
	 * 数据条目-内容保存区域
	 * */
	class ViewHolder {
		
		/**
		 * The row views looked up once at inflation and reused while the row is recycled.
		 */
		private ImageView headIv;
		private TextView contentTv;
		private TextView timeTv;
		private TextView fromTv;
		private RelativeLayout replyRl;
		
	}
	
}
