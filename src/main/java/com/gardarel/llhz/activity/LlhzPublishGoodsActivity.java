/*
 * Provides a screen for publishing an item to lend. It collects a name, a description, a category,
 * a quality and a maximum borrowing time, plus up to nine images, then uploads each image and
 * posts the item. The list `path` is also the grid's data, with "-1" standing for the add tile;
 * getPathList strips that entry before counting, and refreshGridView or the image-selector result
 * puts it back. The three choice fields are filled by LlhzGoodsStatusActivity, and its result code
 * tells onActivityResult which field came back. Publishing runs in order: onClick validates,
 * uploadLlhzGoodsImgdata uploads each image, uploadHandler collects one URL per image,
 * postLlhzGoodsRequest sends the form, and mHandlerForUploadLlhzGoods closes the screen or reports
 * the error.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomGridView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LlhzPublishGoodsActivity extends BaseActivity implements View.OnClickListener {
    private String authToken;
    private RelativeLayout headRl;
    // head 左右两个按钮
    private ImageView leftIv;
    private TextView middleTv, rightTv;
    private int mStatus = 0;
    private EditText mLlhzPublishGoodsNameEdt;
    private EditText mLlhzPublishGoodsDesEdt;
    private TextView mLlhzPublishGoodsTypeTxt;
    private TextView mLlhzPublishGoodsQualityTxt;
    private TextView mLlhzPublishGoodsMaxTimeTxt;
    private TextView mLlhzPublishGoodsCanborrowTxt;
    private TextView mLlhzPublishGoodsBorrowYetTxt;
    /**
     * Each chosen value stays empty until its chooser result arrives, and onClick refuses to
     * publish while any of the three is empty.
     */
    private String mCategoryValue = "";
    /**
     * Holds the formatted label text built from the category name, not the bare name; only
     * mCategoryValue is sent.
     */
    private String mCategoryName = "";
    private String mMaxTimeValue = "";
    private String mQualityValue = "";
    private CustomGridView mGridView;
    private LlhzGoodUpdateAdapter mAapter;
    /**
     * Passed to ImageSelector, but onActivityResult never checks it; the image result is
     * recognised by RESULT_OK instead.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Holds at most nine real image paths plus, while the grid can still grow, one "-1" entry for
     * the add tile.
     */
    private ArrayList<String> path = new ArrayList<String>();
    ZmkmCustomDialog customDialog;
    /**
     * URLs returned by image uploads, in the order the replies arrive; its size is compared with
     * the image count to tell when every upload is done.
     */
    private ArrayList<String> picUrlList = new ArrayList<String>();
    /**
     * Set by uploadHandler on a failed reply and reset at the start of each publish attempt.
     */
    private boolean uploadFailed = false;
    /**
     * Advanced with next() at the start of each attempt and after a failure; uploads reply through
     * the handler that pass() returns for the current round.
     */
    private ReplyRound uploadReplies = new ReplyRound();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; it goes with every image upload and as the Authorization form
        // field.
        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        initView();
        initEvent();
    }


    @Override
    public void onClick(View v) {
        // Built on every click but used only by the three chooser branches, which tag it with
        // "type" and all use request code 10086.
        Intent intent = new Intent(this, LlhzGoodsStatusActivity.class);
        if (v == leftIv) {
            this.path.clear();
            this.finish();
        } else if (v == rightTv) {
            // Checks stop at the first failure; name and description come before getPathList, so
            // failing them leaves the "-1" tile in place.
            if (TextUtils.isEmpty(mLlhzPublishGoodsNameEdt.getEditableText().toString())) {
                ToastWidget.newToast("请输入物品名称", this);
            } else if (TextUtils.isEmpty(mLlhzPublishGoodsDesEdt.getEditableText().toString())) {
                ToastWidget.newToast("请输入物品描述", this);
            } else if (getPathList().size() == 0) {
                ToastWidget.newToast("请至少提供一张图片", this);
                path.add("-1");
            } else if (TextUtils.isEmpty(mCategoryValue)) {
                ToastWidget.newToast("请选择物品分类", this);
                refreshGridView();
            } else if (TextUtils.isEmpty(mQualityValue)) {
                ToastWidget.newToast("请选择新旧程度", this);
                refreshGridView();
            } else if (TextUtils.isEmpty(mMaxTimeValue)) {
                ToastWidget.newToast("请选择借用时间", this);
                refreshGridView();
            } else {
                // All checks passed, and path now holds only real image paths.
                uploadLlhzGoodsImgdata();
            }
        } else if (v == mLlhzPublishGoodsTypeTxt) {  //选择物品分类
            intent.putExtra("type", "goodstype");
            startActivityForResult(intent, 10086);
        } else if (v == mLlhzPublishGoodsQualityTxt) { //选择新旧程度
            intent.putExtra("type", "goodsquality");
            startActivityForResult(intent, 10086);
        } else if (v == mLlhzPublishGoodsMaxTimeTxt) { //选择借用时间
            intent.putExtra("type", "goodsmaxtime");
            startActivityForResult(intent, 10086);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_llhzpublishgoods);
        // 左右两边的title
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) this.headRl.findViewById(R.id.iv_left);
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
        rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));

        mLlhzPublishGoodsNameEdt = (EditText) findViewById(R.id.llhzpublishgoods_goodsname_edt);
        mLlhzPublishGoodsDesEdt = (EditText) findViewById(R.id.llhzpublishgoods_goodsdes_edt);

        mLlhzPublishGoodsTypeTxt = (TextView) findViewById(R.id.llhz_publish_goods_type_txt);
        mLlhzPublishGoodsQualityTxt = (TextView) findViewById(R.id.llhz_publish_goods_quality_txt);
        mLlhzPublishGoodsMaxTimeTxt = (TextView) findViewById(R.id.llhz_publish_goods_maxtime_txt);
        mLlhzPublishGoodsCanborrowTxt = (TextView) findViewById(R.id.llhz_publishgoods_canborrow_txt);
        mLlhzPublishGoodsBorrowYetTxt = (TextView) findViewById(R.id.llhz_publishgoods_borrowyet_txt);
        // Starts with the first option selected; nothing in this class changes these two views,
        // and postLlhzGoodsRequest does not read them.
        mLlhzPublishGoodsCanborrowTxt.setSelected(true);
        mLlhzPublishGoodsBorrowYetTxt.setSelected(false);
        // Each label is formatted with an empty value so it shows its prompt with no choice yet;
        // the text is parsed as HTML.
        String categoryValue = String.format(this.getString(R.string.llhz_publish_goods_type), "");
        mLlhzPublishGoodsTypeTxt.setText(Html.fromHtml(categoryValue));
        String qualityValue = String.format(this.getString(R.string.llhz_publish_goods_quality), "");
        mLlhzPublishGoodsQualityTxt.setText(Html.fromHtml(qualityValue));
        String maxTimeValue = String.format(this.getString(R.string.llhz_publish_goods_maxtime), "");
        mLlhzPublishGoodsMaxTimeTxt.setText(Html.fromHtml(maxTimeValue));

        mLlhzPublishGoodsTypeTxt.setOnClickListener(this);
        mLlhzPublishGoodsQualityTxt.setOnClickListener(this);
        mLlhzPublishGoodsMaxTimeTxt.setOnClickListener(this);

        mGridView = (CustomGridView) findViewById(R.id.llhz_publish_goods_gridview);
        // The grid starts with only the add tile.
        path.add("-1");
        mAapter = new LlhzGoodUpdateAdapter(getApplicationContext(), path, new ArrayList<String>());
        mGridView.setAdapter(mAapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 点击"添加"项时打开图片选择
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the picker; tapping an image does nothing. The current
                // path, "-1" included, is passed as the preselection, and the limit of 9 matches
                // the nine picUrl keys sent on publish.
                if(path.get(position).equals("-1")){
                    ImageConfig imageConfig = new ImageConfig.Builder(
                            // GlideLoader 可用自己用的缓存库
                            new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.cl_ff))
                            .titleBgColor(getResources().getColor(R.color.cl_ff))
                            .titleSubmitTextColor(getResources().getColor(R.color.cl_e84316))
                            .titleTextColor(getResources().getColor(R.color.cl_e84316))
                            // 开启多选
                            .mutiSelect()
                            // 多选时的最大数量
                            .mutiSelectMaxSize(9)
                            // 已选择的图片路径
                            .pathList(path)
                            // 拍照后存放的图片路径
                            .filePath("/yl/pictures")
                            // 开启拍照功能
                            .showCamera()
                            // 图片选择结果的回调
                            .requestCode(REQUEST_CODE)
                            .build();
                    // The selection comes back to onActivityResult with RESULT_OK under the
                    // "select_result" key.
                    ImageSelector.open(LlhzPublishGoodsActivity.this, imageConfig);
                }
            }
        });

    }

    private void initEvent() {

        leftIv.setOnClickListener(this);
        // onClick has no branch for middleTv, so clicking the title does nothing beyond building
        // an unused Intent.
        middleTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    private void uploadLlhzGoodsImgdata(){
        // Each attempt resets the flag, moves uploadReplies to a new round and empties the URL
        // list so counting restarts at zero.
        uploadFailed = false;
        uploadReplies.next();
        picUrlList.clear();
        // All load failures and upload replies go through roundHandler, which is tied to this
        // round, rather than straight to uploadHandler.
        final Handler roundHandler = uploadReplies.pass(uploadHandler);
        showProgress("");
        //大图上传
        if (getPathList().size() != 0) {
            for(String imagePath : getPathList()){
                if(uploadFailed){
                    picUrlList.clear();
                    return;
                }
                // Glide decodes each path to a Bitmap asynchronously, so the loop returns before
                // any upload starts, and uploads may start and finish in any order.
                Glide.with(getApplicationContext()).load(imagePath)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The reply arrives on roundHandler; uploadHandler treats what 0
                                // as a URL, 1 as a message to show and 2 as a network error.
                                HttpUtils.HttpImgUpload_Asyn(getApplicationContext(), authToken,
                                        bitmap, roundHandler);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A decode failure is reported as what 1, the same path as a
                                // failed upload.
                                roundHandler.obtainMessage(1, "图片加载失败").sendToTarget();
                            }
                        });
            }
        } else {
            ToastWidget.newToast("至少上传一张图片",this);
            path.add("-1");
        }
    }

    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Example: with three images, the third URL to arrive makes the size 3, equal to
                // the image count, and the form is posted.
                picUrlList.add((String)msg.obj);
                // getPathList only counts here, since the "-1" entry was already removed during
                // validation.
                if(picUrlList.size() == getPathList().size()){
                    dismissProgress();
                    postLlhzGoodsRequest();
                }
            } else if (1 == msg.what) {
                // The list is cleared and the flag set, so a later attempt counts its uploads from
                // zero.
                // The rest of this attempt's replies are dropped.
                uploadFailed = true;
                uploadReplies.next();
                dismissProgress();
                refreshGridView();
                ToastWidget.newToast((String) msg.obj, LlhzPublishGoodsActivity.this);
            } else if (2 == msg.what) {
                // A network failure gets the same recovery as what 1 but shows a fixed
                // network-error text.
                uploadFailed = true;
                uploadReplies.next();
                dismissProgress();
                refreshGridView();
                ToastWidget.newToast(getResources().getString(R.string.net_error), LlhzPublishGoodsActivity.this);
            }
        }
    };

    private void postLlhzGoodsRequest(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The token is sent as an ordinary form field named Authorization next to the item fields.
        params.put("Authorization", authToken);
        params.put("name", mLlhzPublishGoodsNameEdt.getEditableText().toString());
        params.put("content", mLlhzPublishGoodsDesEdt.getEditableText().toString());
        params.put("categoryUuid", mCategoryValue);
        params.put("newOld",mQualityValue);
        params.put("useTime",mMaxTimeValue);
        // state, type and isOnline are always sent as "0".
        params.put("state","0");
        params.put("type","0");
        params.put("isOnline","0");
        // Index i maps to key picUrl(i+1), so index 0 gives picUrl1 and index 8 gives picUrl9; any
        // index past 8 falls to default and is dropped. Because URLs are kept in arrival order,
        // picUrl1 is the first upload to finish, not necessarily the first image.
        for(int i = 0 ; i < picUrlList.size(); i++){
            switch (i){
                case 0:
                    params.put("picUrl1",picUrlList.get(i));
                    break;
                case 1:
                    params.put("picUrl2",picUrlList.get(i));
                    break;
                case 2:
                    params.put("picUrl3",picUrlList.get(i));
                    break;
                case 3:
                    params.put("picUrl4",picUrlList.get(i));
                    break;
                case 4:
                    params.put("picUrl5",picUrlList.get(i));
                    break;
                case 5:
                    params.put("picUrl6",picUrlList.get(i));
                    break;
                case 6:
                    params.put("picUrl7",picUrlList.get(i));
                    break;
                case 7:
                    params.put("picUrl8",picUrlList.get(i));
                    break;
                case 8:
                    params.put("picUrl9",picUrlList.get(i));
                    break;
                default:
                    break;
            }
        }
        // The reply is handled by mHandlerForUploadLlhzGoods.
        HttpUtils.HttpPostRequest_Asyn(this, "neighbour", params, mHandlerForUploadLlhzGoods, null, false);
    }

    public Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                finish();
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), LlhzPublishGoodsActivity.this);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode alone: the chooser returns 1 for category, 2 for quality and 3
        // for max time, each with "resultdata"; RESULT_OK (-1) means the image picker.
        if (resultCode == 3) {
            mMaxTimeValue = data.getStringExtra("resultdata");
            String maxTimeValue = String.format(this.getString(R.string.llhz_publish_goods_maxtime), mMaxTimeValue);
            mLlhzPublishGoodsMaxTimeTxt.setText(Html.fromHtml(maxTimeValue));
        } else if (resultCode == 2) {
            mQualityValue = data.getStringExtra("resultdata");
            String qualityValue = String.format(this.getString(R.string.llhz_publish_goods_quality), mQualityValue);
            mLlhzPublishGoodsQualityTxt.setText(Html.fromHtml(qualityValue));
        } else if (resultCode == 1) {
            // The category keeps both the display name, formatted into the label, and the
            // "resultdata" value sent as categoryUuid.
            mCategoryName = String.format(this.getString(R.string.llhz_publish_goods_type), data.getStringExtra("categoryname"));
            mCategoryValue = data.getStringExtra("resultdata");
            mLlhzPublishGoodsTypeTxt.setText(Html.fromHtml(mCategoryName));
        } else if (resultCode == RESULT_OK && null != data) { //如过是返回的图片选择界面
            List<String> pathList =  data.getStringArrayListExtra("select_result");
            // The picker received path with "-1" as its preselection and may return it;
            // remove(Object) drops only the first occurrence.
            if(pathList.contains("-1")){
                pathList.remove("-1");
            }
            path.clear();
            path.addAll(pathList);
            // The add tile returns only below nine images: picking 4 gives 5 grid entries, while
            // picking 9 leaves no tile, so the picker cannot be reopened.
            if(pathList.size() < 9 && !path.contains("-1")){
                path.add("-1");
            }
            mAapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ArrayList<String> getPathList() {
        // Removes the add-tile entry from path itself and returns the live list, so callers see
        // and change path. Example: ["a","b","-1"] becomes ["a","b"] with size 2. The entry stays
        // gone until onClick, refreshGridView or onActivityResult puts it back.
        if(path.contains("-1")){
            path.remove("-1");
        }
        return path;
    }

    /**
     * Runs after a failed check, upload or publish. It brings back the add tile, since it was
     * removed during validation, and clears the uploaded URLs so the next attempt uploads every
     * image again.
     */
    private void refreshGridView(){
        // With 9 images no tile is added and the adapter is not notified; for example, 5 images
        // become 6 entries.
        if(path.size() < 9 && !path.contains("-1")){
            path.add("-1");
            mAapter.notifyDataSetChanged();
        }
        picUrlList.clear();
    }

    private Handler mHandlerForUploadLlhzGoods = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            // On success a "LYZR_REFRESH_LIST" broadcast goes out before the screen closes.
            if (msg.what == 0) {
                ToastWidget.newToast(getResources().getString(R.string.llhz_publish_goods_publish_success), LlhzPublishGoodsActivity.this);
                sendBroadcast(new Intent("LYZR_REFRESH_LIST"));
                finish();
            } else if (1 == msg.what) {
                // The server's message is shown in a dialog, and the add tile is restored so the
                // user can retry, which uploads every image again.
                AccoutFrozenDialog((String) msg.obj);
                refreshGridView();
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), LlhzPublishGoodsActivity.this);
                refreshGridView();
            }
        }
    };

    private void AccoutFrozenDialog(String tips) {
        // The confirm button only closes the dialog; nothing else happens on this screen.
        customDialog = new ZmkmCustomDialog(LlhzPublishGoodsActivity.this, 1);
        customDialog.setConfirmText(getResources().getString(R.string.comfirm));
        customDialog.setTipMsg(tips);
        customDialog.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

}
