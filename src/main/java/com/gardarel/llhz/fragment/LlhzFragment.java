/*
 * Voice search screen. Holding the centre image records speech through the iFlytek
 * SpeechRecognizer, and the recognised text opens a goods search result page. onCreateView
 * inflates and wires the views; onActivityCreated then sizes the layout, creates the recognizer
 * and applies its parameters, so mIat is null until then. A touch-down clears the result buffer
 * and starts listening, and lifting the finger or holding past 10 s stops it. The recognizer
 * callbacks post status text through a Handler and start or stop the side animations, and the last
 * result chunk starts the search. The confirm button opens a detail page, and the back arrow sends
 * a broadcast.
 */
package com.gardarel.llhz.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.gardarel.R;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsSearchResultActivity;
import com.gardarel.utils.Constants;
import com.gardarel.utils.JsonParser;
import com.gardarel.widget.ToastWidget;

public class LlhzFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and read in onActivityCreated, which relies on onCreateView having run
     * first.
     */
    private View mMainView;

    private TextView middleTv;
    private RelativeLayout headRl;
    private ImageView leftIv;



    private TextView mLlhzLoadingTxt;// 可开始说话的loading状态。
    private ImageView mLlhzCenterImg;
    private ImageView mLlhzLeftImg;
    private ImageView mLlhzRightImg;
    /**
     * Both animations are taken from the image backgrounds in startAnimation and stay null until
     * then, which is why stopAnimation checks them for null.
     */
    private AnimationDrawable mRightAnimation;
    private AnimationDrawable mLeftAnimation;
    private Button mLlhzDetailBtn;
    private RelativeLayout mLlhzMainLayout;

    // 讯飞语音听写
    private SpeechRecognizer mIat;
    /**
     * Recognition runs on the cloud engine; setParam passes this value as ENGINE_TYPE.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private int mSpeechRes = 0;// 开始听写的返回码。
    private StringBuffer mResultBuffer = new StringBuffer();// 语音识别结果。
    /**
     * Zero means no press is being timed; it is set on touch-down and reset to 0 on lift or after
     * the 10 s limit.
     */
    private long mStartListenerTime = 0;// 开始录音的时间，用于按钮监听时间控制10s。

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initListViewAccordBottomHeight reads this layout and headRl, so it must run after this
        // lookup and after onCreateView has set headRl.
        mLlhzMainLayout = (RelativeLayout) mMainView.findViewById(R.id.llhz_main_layout);
        initListViewAccordBottomHeight();
        mLlhzDetailBtn = (Button) mMainView.findViewById(R.id.llhz_comfirm_btn);
        // setParam writes to mIat, so it has to come after createRecognizer.
        mLlhzDetailBtn.setOnClickListener(this);

        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        // 设置参数
        setParam();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_llhz, container, false);

        headRl = (RelativeLayout) mMainView.findViewById(R.id.llhz_main_title);
        // The title bar gets the cl_f7 background and a centred title in cl_45; the white divider
        // line under it is hidden further down.
        headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));

        leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new2);
        leftIv.setImageResource(R.drawable.img_arrow_left_red);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new2);
        middleTv.setText(getResources().getString(R.string.jm_llhz));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        setBackImageView(leftIv);
        mMainView.findViewById(R.id.white_line).setVisibility(View.GONE);

        mLlhzLoadingTxt = (TextView) mMainView.findViewById(R.id.llhz_fragment_loading_txt);
        mLlhzCenterImg = (ImageView) mMainView.findViewById(R.id.llhz_main_center_img);
        mLlhzLeftImg = (ImageView) mMainView.findViewById(R.id.llhz_main_left_img);
        mLlhzRightImg = (ImageView) mMainView.findViewById(R.id.llhz_main_right_img);

        // These backgrounds must be animation-list drawables, because startAnimation casts them to
        // AnimationDrawable.
        mLlhzLeftImg.setBackgroundResource(R.drawable.animlist_llhz_left);
        mLlhzRightImg.setBackgroundResource(R.drawable.animlist_llhz_right);
        mLlhzCenterImg.setOnTouchListener(mOntouchListener);
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llhz_main_center_img:
                if (!mIat.isListening()) {
                    // 清空语音识别结果
                    int size = mResultBuffer.length();
                    mResultBuffer.delete(0, size);

                    mSpeechRes = mIat.startListening(mRecognizerListener);// 开始录音
                    if (mSpeechRes != ErrorCode.SUCCESS) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "听写失败";
                        mHandlerForRefreshTxt.sendMessage(message);
                    } else {
                        startAnimation();// 启动动画
                    }
                }
                break;
            case R.id.llhz_comfirm_btn:
                // Opens the detail page with no extras.
                getActivity().startActivity(new Intent(getActivity(), LlhzDetailActivity.class));
                break;
            case R.id.iv_left_new2:
                // Only sends a broadcast with this action; the fragment itself does not navigate
                // back or close.
                getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
                break;
            default:
                break;
        }
    }

    /**
     * Status text updates go through this Handler: what 0 shows the idle tip, what 1 shows the
     * loading tip while speech is being recognised, and what 2 shows the String in msg.obj. Any
     * other code is ignored.
     */
    private Handler mHandlerForRefreshTxt = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLlhzLoadingTxt.setText(getString(R.string.llhz_main_second_tips));
                    break;
                case 1:
                    mLlhzLoadingTxt.setText(getString(R.string.llhz_main_loading_tips));
                    break;
                case 2:
                    mLlhzLoadingTxt.setText((CharSequence) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener mOntouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 手指接触屏幕。
                    mStartListenerTime = System.currentTimeMillis();
                    // The buffer is emptied before each session so that onResult's appends hold
                    // only this recording's text.
                    int size = mResultBuffer.length();
                    mResultBuffer.delete(0, size);// 清空上一次语音结果。
                    // Unlike the click path, no animation starts here; it starts when
                    // onBeginOfSpeech fires. A failed start only shows a toast.
                    mSpeechRes = mIat.startListening(mRecognizerListener);// 开始录音
                    if (mSpeechRes != ErrorCode.SUCCESS) {
                        ToastWidget.newToast("听写失败", getActivity());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long moveTime = System.currentTimeMillis();
                    // For example, a touch-down at t=1000 ms and a move at t=11001 ms gives 10001
                    // > 10000, so recording stops. After that the start time is 0, so every later
                    // move passes this check, but stopListening is called only while still
                    // listening.
                    if ((moveTime - mStartListenerTime) > 10000) {
                        mStartListenerTime = 0;
                        if (null != mIat) {
                            if (mIat.isListening()) {
                                mIat.stopListening();// 停止录音
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 离开屏幕
                    mStartListenerTime = 0;
                    if (null != mIat) {
                        if (mIat.isListening()) {
                            mIat.stopListening();// 停止录音
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true takes the whole gesture, so this view gets the move and up events
            // after the down.
            return true;
        }
    };


    @Override
    public void initListViewAccordBottomHeight() {
        // When not full screen, a dp_50 bottom margin keeps the content above the bottom bar; both
        // branches place the layout below the title bar.
        if (!Constants.IsFullScreen) {// 非全屏时底部留出底栏高度。
            RelativeLayout.LayoutParams llhzMainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            llhzMainLayoutParams.addRule(RelativeLayout.BELOW, headRl.getId());
            llhzMainLayoutParams.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            mLlhzMainLayout.setLayoutParams(llhzMainLayoutParams);
        } else {
            RelativeLayout.LayoutParams llhzMainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            llhzMainLayoutParams.addRule(RelativeLayout.BELOW, headRl.getId());
            mLlhzMainLayout.setLayoutParams(llhzMainLayoutParams);
        }
    }

    private void startAnimation() {
        // The drawables are fetched again on each start rather than cached once.
        mRightAnimation = (AnimationDrawable) mLlhzRightImg.getBackground();
        mLeftAnimation = (AnimationDrawable) mLlhzLeftImg.getBackground();
        mLeftAnimation.start();
        mRightAnimation.start();
    }

    private void stopAnimation() {
        // Both null checks matter because onError or onEndOfSpeech can run before any animation
        // has started.
        if (mLeftAnimation != null) {
            if (mLeftAnimation.isRunning()) {
                mLeftAnimation.stop();
            }
        }
        if (mRightAnimation != null) {
            if (mRightAnimation.isRunning()) {
                mRightAnimation.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the status line to the idle tip (what 0), clearing any result or
        // error text left from before.
        Message message = Message.obtain();
        message.what = 0;
        mHandlerForRefreshTxt.sendMessage(message);
    }

    /**
     * 初始化回调。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only a failed init is reported; success leaves the status text unchanged.
            if (code != ErrorCode.SUCCESS) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = "语音初始化失败，";
                mHandlerForRefreshTxt.sendMessage(message);
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Message message = Message.obtain();
            message.what = 2;
            message.obj = "开始说话";
            mHandlerForRefreshTxt.sendMessage(message);
            // This is where the animation starts for a touch-started session.
            startAnimation();
        }

        @Override
        public void onError(SpeechError error) {
            Message message = Message.obtain();
            message.what = 2;
            // The SDK's error description is shown as the status text, and the animations are
            // stopped.
            message.obj = error.getPlainDescription(false);
            mHandlerForRefreshTxt.sendMessage(message);
            stopAnimation();
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Message message = Message.obtain();
            // What 1 switches the status to the loading tip while recognition finishes.
            message.what = 1;
            mHandlerForRefreshTxt.sendMessage(message);
            stopAnimation();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // onResult can arrive several times per session. Each call appends, and only the
            // isLast call starts the search with the whole text, if the page is still attached.
            stopAnimation();// 停止动画
            contactWords(results);// 拼接语音识别结果
            Message message = Message.obtain();
            message.what = 2;
            // If the chunks parse to "ab" and then "c", the status shows 识别出'ab' and then
            // 识别出'abc'.
            message.obj = "识别出'" + mResultBuffer.toString() + "'";
            mHandlerForRefreshTxt.sendMessage(message);
            // Callbacks can arrive after the fragment is detached; the null check stops
            // startSearchSpeech from using a missing activity.
            if (isLast && getActivity() != null) {
                startSearchSpeech(mResultBuffer.toString());
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "zh_cn");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
        // A trailing silence of 2000 ms ends the input, which leads to onEndOfSpeech.
        mIat.setParameter(SpeechConstant.VAD_EOS, "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        /**
         * 动态纠错开关
         */
        mIat.setParameter(SpeechConstant.ASR_DWA, "0");
    }

    /**
     * 拼接语音识别结果。
     *
     * @param results
     */
    private void contactWords(RecognizerResult results) {
        // The result string comes as JSON, because setParam set RESULT_TYPE to "json"; JsonParser
        // turns it into plain text, which is appended to the session buffer.
        String text = JsonParser.parseIatResult(results.getResultString());
        mResultBuffer.append(text);
    }

    /**
     * 拼接好语音识别结果跳转至列表页。
     *
     * @param searchWords 拼接好的语音识别结果。
     */
    private void startSearchSpeech(String searchWords) {
        // Every full-width period is removed, for example "雨伞。" becomes "雨伞", so punctuation does
        // not become part of the search term.
        if (searchWords.contains("。")) {
            searchWords = searchWords.replace("。", "");
        }
        ToastWidget.newToast(searchWords, getActivity());
        Intent intent = new Intent(getActivity(), LlhzGoodsSearchResultActivity.class);
        // The search runs on the spoken text alone, with pagetype "1" and an empty status and
        // category.
        intent.putExtra("pagetype", "1");
        intent.putExtra("status", "");
        intent.putExtra("condition", searchWords);
        intent.putExtra("categoryuuid", "");
        startActivity(intent);
    }
}
