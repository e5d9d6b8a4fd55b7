/*
 * Lets the user edit an existing lending item taken from the "neighbour" intent extra: its name,
 * description, category, quality, maximum borrow time, state and up to nine photos. Existing
 * photos are kept in netpath as server URLs and newly picked ones in localpath as files, where a
 * "-1" entry stands for the add tile in the grid. On submit the fields are checked, each local
 * file is loaded as a bitmap by Glide and uploaded, and uploadHandler collects the returned URLs
 * in picUrlList beside the existing ones. When that count matches all images, postLlhzGoodsRequest
 * sends the update, and mHandlerForUploadLlhzGoods broadcasts a refresh and closes the screen on
 * success.
 */
package com.gardarel.llhz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.imageprocess.utils.GlideLoader;
import com.gardarel.imageprocess.utils.ImageConfig;
import com.gardarel.imageprocess.utils.ImageSelector;
import com.gardarel.llhz.adapter.LlhzGoodUpdateAdapter;
import com.gardarel.llhz.entity.NeighbourAttachEntity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomGridView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LlhzUpdateGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TextView middleTv, rightTv;
    private EditText mLlhzPublishGoodsNameEdt, mLlhzPublishGoodsDesEdt;
    private TextView mLlhzPublishGoodsTypeTxt, mLlhzPublishGoodsQualityTxt, mLlhzPublishGoodsMaxTimeTxt;
    private TextView mLlhzPublishGoodsCanborrowTxt, mLlhzPublishGoodsBorrowYetTxt;

    private String mCategoryValue = "";
    private String mCategoryName = "";
    private String mMaxTimeValue = "";
    private String mQualityValue = "";
    /**
     * Local file paths of newly chosen images, plus at most one "-1" add-tile marker; rebuilt from
     * the selector result in onActivityResult.
     */
    private ArrayList<String> localpath = new ArrayList<>();
    /**
     * Server URLs of the item's existing attachments, filled once by initPhotoImg and never
     * rebuilt from the selector result.
     */
    private ArrayList<String> netpath = new ArrayList<>();
    /**
     * Scratch list overwritten by every call to getTotalPath and getFinalPath, so a returned list
     * is only valid until the next call to either.
     */
    private ArrayList<String> mTotalList = new ArrayList<>();
    private LlhzGoodUpdateAdapter mAapter;
    private CustomGridView mGridView;
    public static final int REQUEST_CODE = 1000;
    private String authToken;
    private String imgServerPath;
    private ZmkmProgressBar progressDialog;
    private boolean uploadFailed = false;
    /**
     * Advanced at each submit; uploads report through the Handler it hands back for the current
     * round.
     */
    private ReplyRound uploadReplies = new ReplyRound();
    private NeighbourEntity neighbour;
    private int mStatus = 0;//"闲置状态(0:未被借用，1:已被借用)"
    private ImageView leftIv;
    private RelativeLayout headRl;
    /**
     * URLs for the update request: existing netpath URLs first, then uploaded ones in the order
     * their replies arrive; index i becomes picUrl(i+1).
     */
    private ArrayList<String> picUrlList = new ArrayList<>();

    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: with 2 existing and 3 new images, picUrlList starts at 2 and the third
            // success reply brings it to 5, equal to getFinalPath().size(), so the request is
            // posted exactly once.
            if (msg.what == 0) {
                picUrlList.add((String) msg.obj);
                //全部图片都有了网络地址后再提交
                if (picUrlList.size() == getFinalPath().size()) {
                    postLlhzGoodsRequest();
                }
            } else if (1 == msg.what) {
                uploadFailed = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                picUrlList.clear();
                refreshGridView();
            } else if (2 == msg.what) {
                uploadFailed = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                picUrlList.clear();
                refreshGridView();
                ToastWidget.newToast(getResources().getString(R.string.net_error), LlhzUpdateGoodsActivity.this);
            }
        }
    };

    /**
     * Puts back the add tile that uploadLlhzGoodsImgdata took out of localpath.
     */
    private void refreshGridView() {
        // With 9 images no tile is added, matching the selector's limit of 9 and the nine picUrl
        // slots.
        if (getTotalPath().size() < 9 && !getTotalPath().contains("-1")) {
            localpath.add("-1");
            mAapter.notifyDataSetChanged();
        }
    }

    private Handler mHandlerForUploadLlhzGoods = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every reply, so a failed update leaves the screen open
            // and usable.
            dismissProgress();
            // On success the lists are emptied, the detail screen is told to refresh by broadcast
            // and this screen closes; on what 2 only a toast is shown.
            if (msg.what == 0) {
                localpath.clear();
                netpath.clear();
                mTotalList.clear();
                ToastWidget.newToast(getResources().getString(R.string.llhz_publish_update_publish_success),
                        LlhzUpdateGoodsActivity.this);
                sendBroadcast(new Intent("LLHZGOODSDETAIL_EDIT_REFRESH"));
                finish();
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), LlhzUpdateGoodsActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent as the Authorization parameter of the update and with each image upload.
        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);

        // Order matters: initData sets neighbour and the field values, initPhotoImg fills netpath,
        // and initView reads both to fill the form and decide on the add tile; initEvent needs the
        // views initView looked up.
        initData();
        initPhotoImg();

        initView();

        initEvent();
    }

    @Override
    public void onClick(View v) {
        // One intent serves the three pickers, which share request code 10086; onActivityResult
        // tells their answers apart by result code. The state toggle retargets the same intent.
        Intent intent = new Intent(this, LlhzGoodsStatusActivity.class);
        if (v == leftIv) {
            sendBroadcast(new Intent("LLHZGOODSDETAIL_EDIT_REFRESH"));
            finish();
        } else if (v == rightTv) {
            // Checks run in this order and stop at the first failure: name, description, at least
            // one image with the add tile not counted, category, quality, borrow time.
            if (TextUtils.isEmpty(mLlhzPublishGoodsNameEdt.getEditableText().toString())) {
                ToastWidget.newToast("请输入物品名称", this);
            } else if (TextUtils.isEmpty(mLlhzPublishGoodsDesEdt.getEditableText().toString())) {
                ToastWidget.newToast("请输入物品描述", this);
            } else if (getFinalPath().size() == 0) {
                ToastWidget.newToast("请至少提供一张图片", this);
            } else if (TextUtils.isEmpty(mCategoryValue)) {
                ToastWidget.newToast("请选择物品分类", this);
            } else if (TextUtils.isEmpty(mQualityValue)) {
                ToastWidget.newToast("请选择新旧程度", this);
            } else if (TextUtils.isEmpty(mMaxTimeValue)) {
                ToastWidget.newToast("请选择借用时间", this);
            } else {
                uploadLlhzGoodsImgdata();
            }

        } else if (v == mLlhzPublishGoodsTypeTxt) {
            intent.putExtra("type", "goodstype");
            startActivityForResult(intent, 10086);
        } else if (v == mLlhzPublishGoodsQualityTxt) {
            intent.putExtra("type", "goodsquality");
            startActivityForResult(intent, 10086);
        } else if (v == mLlhzPublishGoodsMaxTimeTxt) {
            intent.putExtra("type", "goodsmaxtime");
            startActivityForResult(intent, 10086);
        } else if (v == mLlhzPublishGoodsCanborrowTxt) {
            // Choosing "not borrowed" on an item whose stored state is 1 leaves this form for the
            // credit evaluation screen with the item uuid, without sending the other edits.
            mStatus = 0;
            mLlhzPublishGoodsCanborrowTxt.setSelected(true);
            mLlhzPublishGoodsBorrowYetTxt.setSelected(false);
            //已被借用时跳转到信用评价界面
            if (neighbour.getState() == 1) {
                intent.setClass(this, LlhzGoodsCreditEvaluteActivity.class);
                intent.putExtra("neighbourUuid", neighbour.getUuid());
                startActivity(intent);
                finish();
            }
        } else if (v == mLlhzPublishGoodsBorrowYetTxt) {
            // Switching to borrowed is never applied here; with state 0 only a tip is shown, and
            // with state 1 the tap does nothing.
            if (mStatus == 0) {
                ToastWidget.newToast(getString(R.string.llhz_publish_update_changestatus_failed_tips), this);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_llhzpublishgoods);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getString(R.string.llhz_detail_lyzr));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(getString(R.string.llhz_publish_goods_publish));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(this.getResources().getColor(R.color.cl_e84316));

        mLlhzPublishGoodsNameEdt = (EditText) findViewById(R.id.llhzpublishgoods_goodsname_edt);
        mLlhzPublishGoodsNameEdt.setText(neighbour.getName());

        mLlhzPublishGoodsDesEdt = (EditText) findViewById(R.id.llhzpublishgoods_goodsdes_edt);
        mLlhzPublishGoodsDesEdt.setText(neighbour.getContent());

        mLlhzPublishGoodsTypeTxt = (TextView) findViewById(R.id.llhz_publish_goods_type_txt);
        mLlhzPublishGoodsQualityTxt = (TextView) findViewById(R.id.llhz_publish_goods_quality_txt);
        mLlhzPublishGoodsMaxTimeTxt = (TextView) findViewById(R.id.llhz_publish_goods_maxtime_txt);
        mLlhzPublishGoodsCanborrowTxt = (TextView) findViewById(R.id.llhz_publishgoods_canborrow_txt);
        mLlhzPublishGoodsBorrowYetTxt = (TextView) findViewById(R.id.llhz_publishgoods_borrowyet_txt);

        // Mirrors the state read in initData; any other value leaves both options unselected.
        if (mStatus == 0) {
            mLlhzPublishGoodsCanborrowTxt.setSelected(true);
            mLlhzPublishGoodsBorrowYetTxt.setSelected(false);
        } else if (mStatus == 1) {
            mLlhzPublishGoodsCanborrowTxt.setSelected(false);
            mLlhzPublishGoodsBorrowYetTxt.setSelected(true);
        }

        mLlhzPublishGoodsCanborrowTxt.setOnClickListener(this);
        mLlhzPublishGoodsBorrowYetTxt.setOnClickListener(this);

        // The category line shows the stored category name, while the quality and time lines show
        // the stored values themselves until a picker returns.
        mCategoryName = String.format(getString(R.string.llhz_publish_goods_type), neighbour.getCategoryName());
        mLlhzPublishGoodsTypeTxt.setText(Html.fromHtml(mCategoryName));

        String qualityValue = String.format(getString(R.string.llhz_publish_goods_quality), mQualityValue);
        mLlhzPublishGoodsQualityTxt.setText(Html.fromHtml(qualityValue));

        String maxTimeValue = String.format(getString(R.string.llhz_publish_goods_maxtime), mMaxTimeValue);
        mLlhzPublishGoodsMaxTimeTxt.setText(Html.fromHtml(maxTimeValue));

        mLlhzPublishGoodsTypeTxt.setOnClickListener(this);
        mLlhzPublishGoodsQualityTxt.setOnClickListener(this);
        mLlhzPublishGoodsMaxTimeTxt.setOnClickListener(this);

        mGridView = (CustomGridView) findViewById(R.id.llhz_publish_goods_gridview);

        //加判断中间可能添加一个无图片的标识，
        if (netpath.size() < 9 && !netpath.contains("-1")) {
            localpath.add("-1");
        }

        // The adapter holds the two lists themselves, so later edits to them appear after
        // notifyDataSetChanged.
        mAapter = new LlhzGoodUpdateAdapter(getApplicationContext(), localpath, netpath);
        mGridView.setAdapter(mAapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击添加图片按钮就去选择图片
                if (getTotalPath().get(position).equals("-1")) {
                    // The current images, network URLs included, are passed as the preselection;
                    // the answer is handled by the RESULT_OK branch of onActivityResult.
                    ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                            .steepToolBarColor(LlhzUpdateGoodsActivity.this.getResources().getColor(R.color.cl_ff))
                            .titleBgColor(LlhzUpdateGoodsActivity.this.getResources().getColor(R.color.cl_ff))
                            .titleSubmitTextColor(LlhzUpdateGoodsActivity.this.getResources().getColor(R.color.cl_e84316))
                            .titleTextColor(LlhzUpdateGoodsActivity.this.getResources().getColor(R.color.cl_e84316))
                            .mutiSelect()
                            .mutiSelectMaxSize(9)
                            .pathList(getTotalPath())
                            .filePath("/yl/pictures")
                            .showCamera()
                            .requestCode(REQUEST_CODE)
                            .build();
                    ImageSelector.open(LlhzUpdateGoodsActivity.this, imageConfig);   //启动从列表页面选图
                }
            }
        });
    }

    private void initData() {
        //解析邻居信息详情传过来的实体信息
        neighbour = (NeighbourEntity) this.getIntent().getExtras().get("neighbour");

        mCategoryValue = neighbour.getCategoryUuid();
        mMaxTimeValue = neighbour.getUseTime();
        mQualityValue = neighbour.getNewOld();
        //闲置状态(0:未被借用，1:已被借用)
        mStatus = neighbour.getState();
        //获取图片预览服务器
        imgServerPath = SharedPreferencesUtils.getSharedPreferences("imageServer", this);


    }

    private void initEvent() {
        leftIv.setOnClickListener(this);
        middleTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void uploadLlhzGoodsImgdata() {
        // Reset so that a failure in the previous submit does not stop this one.
        uploadFailed = false;
        picUrlList.clear();
        // Replies from an earlier submit are dropped, so only this round's URLs are counted.
        uploadReplies.next();
        final Handler roundHandler = uploadReplies.pass(uploadHandler);
        if (getFinalPath().size() == 0) {
            ToastWidget.newToast("至少上传一张图片", this);
        } else {
            showProgress("");
            //保留已有的网络图片地址
            for (String imgPath : netpath) {
                picUrlList.add(imgPath);
            }
            // Dropping the add tile keeps it from being loaded as an image; refreshGridView puts
            // it back after a failure.
            if (localpath.contains("-1")) {
                localpath.remove("-1");
            }
            //上传新增的图片
            if (!localpath.isEmpty()) {
                for (String imgPath : localpath) {
                    // The flag is checked before each load is started; once set, the remaining
                    // files are skipped and the partial URL list is dropped.
                    if (uploadFailed) {
                        picUrlList.clear();
                        return;
                    }
                    // Each file becomes a bitmap and is uploaded asynchronously; success and
                    // failure both reply through roundHandler to uploadHandler, which counts the
                    // results.
                    Glide.with(getApplicationContext()).load(imgPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            //上传图片服务器上
                            HttpUtils.HttpImgUpload_Asyn(getApplicationContext(), authToken, bitmap, roundHandler);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            roundHandler.sendEmptyMessage(1);
                        }
                    });
                }
            } else {
                // Only existing photos remain, so the request goes out at once with their URLs.
                postLlhzGoodsRequest();
            }
        }
    }

    private void postLlhzGoodsRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Authorization", authToken);
        params.put("uuid", neighbour.getUuid());
        params.put("name", mLlhzPublishGoodsNameEdt.getEditableText().toString());
        params.put("content", mLlhzPublishGoodsDesEdt.getEditableText().toString());
        params.put("categoryUuid", mCategoryValue);
        params.put("newOld", mQualityValue);
        params.put("useTime", mMaxTimeValue);
        //闲置状态(0:未被借用，1:已被借用)
        params.put("state", String.valueOf(mStatus));
        String type = "0";//分享类型
        params.put("type", type);
        String isOnline = "0";
        params.put("isOnline", isOnline);

        //填入图片路径
        for (int i = 0; i < picUrlList.size(); i++) {
            switch (i) {
                case 0:
                    params.put("picUrl1", picUrlList.get(i));
                    break;
                case 1:
                    params.put("picUrl2", picUrlList.get(i));
                    break;
                case 2:
                    params.put("picUrl3", picUrlList.get(i));
                    break;
                case 3:
                    params.put("picUrl4", picUrlList.get(i));
                    break;
                case 4:
                    params.put("picUrl5", picUrlList.get(i));
                    break;
                case 5:
                    params.put("picUrl6", picUrlList.get(i));
                    break;
                case 6:
                    params.put("picUrl7", picUrlList.get(i));
                    break;
                case 7:
                    params.put("picUrl8", picUrlList.get(i));
                    break;
                case 8:
                    params.put("picUrl9", picUrlList.get(i));
                    break;
            }
        }
        //更新
        HttpUtils.HttpPostRequest_Asyn(this, "neighbour/update", params, mHandlerForUploadLlhzGoods, null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1, 2 and 3 come from the picker opened in onClick and carry the chosen
        // category, quality and time in "resultdata"; they are tested before RESULT_OK, which is
        // the image selector's answer.
        if (resultCode == 3) {
            mMaxTimeValue = data.getStringExtra("resultdata");
            String maxTimeValue = String.format(getString(R.string.llhz_publish_goods_maxtime), mMaxTimeValue);
            mLlhzPublishGoodsMaxTimeTxt.setText(Html.fromHtml(maxTimeValue));
        } else if (resultCode == 2) {
            mQualityValue = data.getStringExtra("resultdata");
            String qualityValue = String.format(getString(R.string.llhz_publish_goods_quality), mQualityValue);
            mLlhzPublishGoodsQualityTxt.setText(Html.fromHtml(qualityValue));
        } else if (resultCode == 1) {
            mCategoryValue = data.getStringExtra("resultdata");
            mCategoryName = String.format(getString(R.string.llhz_publish_goods_type), data.getStringExtra("categoryname"));
            mLlhzPublishGoodsTypeTxt.setText(Html.fromHtml(mCategoryName));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // The selector returns the full selection, kept network URLs included; those are
            // skipped so localpath holds only new files, while netpath is left unchanged.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            localpath.clear();
            for (String path : pathList) {
                //跳过已有的网络图片
                if (!netpath.contains(path)) {
                    localpath.add(path);
                }
            }
            // Example: 3 network and 4 new images give 7, so the tile is added; 9 in total leaves
            // it out.
            if (getTotalPath().size() < 9 && !getTotalPath().contains("-1")) {
                localpath.add("-1");
            }
            mAapter.notifyDataSetChanged();
        }
    }

    private void initPhotoImg() {
        ArrayList<NeighbourAttachEntity> neighbourAttachList = neighbour.getAttach();
        // One URL per attachment, in the entity's order, which fixes the picUrl numbering of the
        // existing images.
        for (NeighbourAttachEntity entity : neighbourAttachList) {
            netpath.add(entity.getAttachUrl());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back behaves like the header arrow: the detail screen is told to refresh and the key is
        // consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            sendBroadcast(new Intent("LLHZGOODSDETAIL_EDIT_REFRESH"));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }




    /**
     * 获取全部的图片
     */
    private ArrayList<String> getTotalPath() {
        // The add tile is included, so positions line up with the grid's tiles.
        mTotalList.clear();
        mTotalList.addAll(netpath);
        mTotalList.addAll(localpath);
        return mTotalList;
    }


    /**
     * 获取去掉添加标识后的全部图片
     */
    private ArrayList<String> getFinalPath() {
        mTotalList.clear();
        mTotalList.addAll(netpath);
        mTotalList.addAll(localpath);
        // remove drops only the first "-1"; every add of the tile first checks that none is
        // present, so at most one exists.
        if (mTotalList.contains("-1")) {
            mTotalList.remove("-1");
        }
        return mTotalList;
    }
}
