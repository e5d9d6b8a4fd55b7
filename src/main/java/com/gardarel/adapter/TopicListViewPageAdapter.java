/*
 * Binds a list of GG posts to topic_list_item rows, each showing poster name, content, time, an
 * optional title with an unread mark, a round avatar, up to nine pictures, a collected icon and a
 * comment count. getView reuses rows through a ViewHolder kept in the view tag. Both while binding
 * and inside its click handlers, it reads every field from projectList by position. Clicks open
 * the poster's profile, a sharing screen or a full-screen gallery. The collect toggle sends an
 * asynchronous request through HttpUtils, carrying the Handler given to the constructor. setData
 * swaps the whole list, while setWidth and setGG tune the dialog width and the first-row marker.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.FullImageActivity;
import com.gardarel.activity.PersonInfoActivity;
import com.gardarel.activity.SendCode2Activity;
import com.gardarel.model.GG;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomDialog;

import java.util.HashMap;
import java.util.LinkedList;

public class TopicListViewPageAdapter extends BaseAdapter {
    /**
     * Handed to HttpUtils with every request. The adapter never reads replies itself, so any
     * refresh after a collect or delete depends on whoever owns this Handler.
     */
    private Handler handler;
    /**
     * Starts empty so getCount returns 0 before setData. setData stores the caller's list
     * reference itself, and passing null would make getCount throw NullPointerException.
     */
    private LinkedList<GG> projectList = new LinkedList<>();
    private boolean isMine = false;
    /**
     * When true, row 0 shows the top marker and every other row hides it, which also clears the
     * marker from recycled rows.
     */
    private boolean isGG = false;
    /**
     * Width in pixels, used only to size the delete confirmation dialog; it stays 0 until setWidth
     * is called.
     */
    private int width;
    private Context context;

    public TopicListViewPageAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Only replaces the reference and does not notify, so the list view redraws only when the
     * caller notifies the adapter.
     */
    public void setData(LinkedList<GG> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    public void setWidth(int width) {
        this.width = width;

    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when no recycled view is offered; otherwise the ViewHolder saved in the
        // tag supplies the child views already found, avoiding repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's XML layout params are ignored and the
            // list view applies its defaults; the lint warning for this is suppressed on the
            // method.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.topic_list_item, null);
            holder.titleRl = convertView.findViewById(R.id.rl_title);
            holder.topIv = convertView.findViewById(R.id.iv_top_title);
            holder.titleTv = convertView.findViewById(R.id.tv_title);
            holder.unreadIv = convertView.findViewById(R.id.iv_unreadmark);

            holder.nickTv = convertView.findViewById(R.id.tv_nick);
            holder.headIv = convertView.findViewById(R.id.iv_head);

            holder.pnameTv = convertView.findViewById(R.id.tv_pname);
            holder.ptimeTv = convertView.findViewById(R.id.tv_ptime);

            holder.photoIv = convertView.findViewById(R.id.iv_photo2);
            holder.photo2Iv = convertView.findViewById(R.id.iv_photo3);
            holder.photo3Iv = convertView.findViewById(R.id.iv_photo4);
            holder.photo4Iv = convertView.findViewById(R.id.iv_photo5);
            holder.photo5Iv = convertView.findViewById(R.id.iv_photo6);
            holder.photo6Iv = convertView.findViewById(R.id.iv_photo7);
            holder.photo7Iv = convertView.findViewById(R.id.iv_photo8);
            holder.photo8Iv = convertView.findViewById(R.id.iv_photo9);
            holder.photo9Iv = convertView.findViewById(R.id.iv_photo10);

            holder.pjTv = convertView.findViewById(R.id.tv_pj);
            holder.rlSc = convertView.findViewById(R.id.rl_sc);
            holder.sccIv = convertView.findViewById(R.id.iv_scc1);
            holder.detailIv = convertView.findViewById(R.id.iv_detail);
            holder.detailTv = convertView.findViewById(R.id.tv_detail);
            holder.fxxRl = convertView.findViewById(R.id.rl_fxx);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each visual state below is set both ways because convertView may be a recycled row still
        // carrying another post's visibility, icons and sizes.
        if (position == 0 && isGG) {
            holder.topIv.setVisibility(View.VISIBLE);
        } else {
            holder.topIv.setVisibility(View.GONE);
        }

        // Listeners are rebound on every call and look up projectList.get(position) at click time,
        // so they use whatever list setData most recently installed.
        holder.headIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("flag", "fm");
                intent.putExtra("uuid", projectList.get(position).getPmFmUuid());
                context.startActivity(intent);
            }
        });

        holder.fxxRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share screen with type "8" plus the post's uuid, poster name and
                // content. imagePath is "" when the post has no first picture, otherwise the
                // imageServer preference followed by picUrl.
                Intent intent = new Intent(context, SendCode2Activity.class);

                intent.putExtra("type", "8");
                intent.putExtra("uuid", projectList.get(position).getUuid());
                intent.putExtra("name", projectList.get(position).getPmFmName());
                intent.putExtra("content", projectList.get(position).getContent());

                intent.putExtra("imagePath", TextUtils.isEmpty(projectList.get(position)
                        .getPicUrl()) ? "" : SharedPreferencesUtils
                        .getSharedPreferences("imageServer", context)
                        + projectList.get(position).getPicUrl());
                context.startActivity(intent);
            }
        });

        holder.rlSc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the request from the current collected flag: a collected post gets a
                // collection delete, otherwise a new collection. The flag and icon are not touched
                // here, so they change only once the model is updated and the row rebound.
                if (projectList.get(position).isCollected()) {
                    collectionOpDelRequest(projectList.get(position).getUuid());
                } else {
                    collectionOpNewRequest(projectList.get(position).getUuid());
                }

            }
        });

        holder.pnameTv.setText(projectList.get(position).getPmFmName());

        // TextUtils.isEmpty also covers null, so posts without a title hide the whole title bar,
        // including the unread mark.
        if (TextUtils.isEmpty(projectList.get(position).getTitle())) {
            holder.titleRl.setVisibility(View.GONE);
        } else {
            holder.titleRl.setVisibility(View.VISIBLE);
            // Any value other than 0 is treated as read.
            if (projectList.get(position).getReaded() != 0) {  //0未读  1已读
                holder.unreadIv.setVisibility(View.GONE);
            } else {
                holder.unreadIv.setVisibility(View.VISIBLE);
            }
            holder.titleTv.setText(projectList.get(position).getTitle());
        }

        holder.nickTv.setText(projectList.get(position).getContent());
        holder.ptimeTv.setText(projectList.get(position).getTime());
        // The avatar URL is the imageServer preference followed by the relative headShot path, and
        // the default head image shows while loading and on failure. Any exception thrown while
        // starting the load is ignored, so the rest of the row still binds.
        try {
            Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getHeadShot())
                    .placeholder(R.drawable.img_head_default)
                    .error(R.drawable.img_head_default)
                    .fitCenter()
                    .transform(new GlideCircleTransform(context))
                    .into(holder.headIv);
        } catch (Exception e) {
        }

        if (projectList.get(position).isCollected()) {
            holder.sccIv
                    .setBackgroundResource(R.drawable.img_sc_red_checked);
        } else {
            holder.sccIv
                    .setBackgroundResource(R.drawable.img_sc001_gray_unchecked);
        }


        //多图显示
        projectList.get(position).getPhotoList().clear();
        // The model's photo list has just been cleared and is rebuilt on each bind from the
        // non-empty picUrl to picUrl9 fields in slot order. Each picture click passes that list
        // with its slot's fixed index, so with picUrl and picUrl2 set the list is [picUrl,
        // picUrl2] and tapping the second picture sends currentPos "1".
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl()) == false) {
            holder.photoIv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl());
            // The size encoded in the name is used only for a single-picture post, where picUrl2
            // is empty. hasSizeInName applies the same split and parsing as below, so the parsing
            // that follows cannot throw once it returns true.
            if (projectList.get(position).getPicUrl().contains("_") && TextUtils.isEmpty(projectList.get(position).getPicUrl2())
                    && hasSizeInName(projectList.get(position).getPicUrl())) {

                // A name like "abc_640_480.jpg" splits on "_" into ["abc", "640", "480.jpg"],
                // giving width 640 and height 480. The name must have at least three "_"-separated
                // parts, and the third part must contain a "." with digits before it; other names
                // get the fixed thumbnail.
                String[] result = projectList.get(position).getPicUrl().split("_");

                String str = result[2];
                String heightstr = str.substring(0, str.indexOf("."));

                int imgWidth = Integer.parseInt(result[1]);
                int imgHeight = Integer.parseInt(heightstr);//图片原始的高度

                int picWidth = CommonUtils.getPic1Width(context);

                //根据比例重新设置图高
                int picHeight = CommonUtils.getPic1Height(context, imgWidth, imgHeight);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        picWidth, picHeight);
                int marignLeft = 0;
                params.setMargins(marignLeft, 0, 0, 0);
                holder.photoIv.setLayoutParams(params);

            } else {


                // Names without a parsable size, and posts with a second picture, get a fixed 80dp
                // square. getDimension returns pixels as a float, truncated here to int, and
                // CENTER_CROP fills the square without distorting the image.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) context.getResources().getDimension(R.dimen.dp_80),
                        (int) context.getResources().getDimension(R.dimen.dp_80));
                int marignLeft = 0;
                holder.photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                params.setMargins(marignLeft, 0, 0, 0);
                holder.photoIv.setLayoutParams(params);
            }
            
            // Loaded after the layout size is set, with the banner placeholder shown while loading
            // and on error.
            Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photoIv);


            // Opens the gallery at index 0, the first picture in the rebuilt photo list.
            holder.photoIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "0");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photoIv.setVisibility(View.GONE);
        }
        // Pictures 2 to 9 follow the same pattern without size handling. A slot is shown only when
        // its URL is non-empty, and that URL is then appended to the photo list, loaded, and given
        // a click that opens the gallery at the slot's index.
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl2()) == false) {
            holder.photo2Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl2());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl2()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo2Iv);
            holder.photo2Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "1");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo2Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl3()) == false) {
            holder.photo3Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl3());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl3()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo3Iv);
                holder.photo3Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "2");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo3Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl4()) == false) {
            holder.photo4Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl4());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl4()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo4Iv);
               holder.photo4Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "3");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo4Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl5()) == false) {
            holder.photo5Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl5());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl5()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo5Iv);
               holder.photo5Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "4");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo5Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl6()) == false) {
            holder.photo6Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl6());
             Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl6()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo6Iv);
                holder.photo6Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "5");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo6Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl7()) == false) {
            holder.photo7Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl7());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl7()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo7Iv);
                holder.photo7Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "6");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo7Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl8()) == false) {
            holder.photo8Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl8());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl8()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo8Iv);
                holder.photo8Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "7");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo8Iv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(projectList.get(position).getPicUrl9()) == false) {
            holder.photo9Iv.setVisibility(View.VISIBLE);
            projectList.get(position).getPhotoList().add(projectList.get(position).getPicUrl9());
               Glide.with(context).load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getPicUrl9()).
                    placeholder(R.drawable.img_banner_def)
                    .error(R.drawable.img_banner_def)
                    .fitCenter()
                    .into(holder.photo9Iv);
                holder.photo9Iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", projectList.get(position).getPhotoList());
                    intent.putExtra("currentPos", "8");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.photo9Iv.setVisibility(View.GONE);
        }


        // Concatenating with "" turns the count into a CharSequence; passing the int directly
        // would select setText(int), which looks up a string resource with that id.
        holder.pjTv.setText("" + projectList.get(position).getCommentsCount());


        return convertView;
    }

    /**
     * Returns true only when the name splits on "_" into at least three parts, the second part
     * parses as an int, and the text before the first "." in the third part parses as an int. Any
     * RuntimeException gives false. "abc_640_480.jpg" passes, while "abc_640.jpg" has no third
     * part, "abc_640_480" has no "." so substring(0, -1) throws, and "abc_x_480.jpg" throws
     * NumberFormatException.
     */
    private boolean hasSizeInName(String url) {
        String[] result = url.split("_");
        try {
            Integer.parseInt(result[1]);
            Integer.parseInt(result[2].substring(0, result[2].indexOf(".")));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void setGG(boolean isGG) {
        this.isGG = isGG;
    }

    public boolean isGG() {
        return isGG;
    }


    /**
     * Builds a delete confirmation. The button set through setNegativeButton dismisses the dialog
     * and sends delLifeShareRequest for the uuid, while the one set through setPositiveButton only
     * dismisses.
     */
    @SuppressLint("RtlHardcoded")
    private void showGestureForgetPWDTips(final String uuid) {

        // 删除确认提示

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
        customBuilder.setMessage("确定要删除吗")
                .setNegativeButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                delLifeShareRequest(uuid);
                            }
                        }
                )
                .setPositiveButton(
                        R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }
                );
        Dialog dialog = customBuilder.create();
        dialog.show();

        // After showing, the window is pinned to the left edge and centred vertically, then offset
        // 5 px and sized width - 10. With width 1080 the dialog is 1070 px wide starting at x = 5,
        // leaving 5 px on each side.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp.x = 5; // 新位置X坐标
        lp.width = width - 10;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Holds the child views found once per inflated row; it is stored as the row's tag and fetched
     * back when the row is recycled.
     */
    class ViewHolder {
        private ImageView headIv;

        private ImageView photoIv;
        private ImageView photo2Iv;
        private ImageView photo3Iv;
        private ImageView photo4Iv;
        private ImageView photo5Iv;
        private ImageView photo6Iv;
        private ImageView photo7Iv;
        private ImageView photo8Iv;
        private ImageView photo9Iv;

        private TextView pnameTv;
        private TextView ptimeTv;

        private ImageView sccIv;
        private TextView pjTv;
        private TextView nickTv;
        private RelativeLayout rlSc;
        private TextView titleTv;
        private ImageView unreadIv;
        private ImageView topIv;
        private RelativeLayout titleRl;

        private ImageView detailIv;

        private TextView detailTv;
        private RelativeLayout fxxRl;

    }
    
    /**
     * Posts to the "collection" endpoint with the stored authToken placed under "Authorization" in
     * the same map as lifeShareUuid. A String TypeToken is passed as the reply type, and the
     * outcome reaches only the shared Handler.
     */
    private void collectionOpNewRequest(String uuid) {
        String authtoken = SharedPreferencesUtils.getSharedPreferences(
                "authToken", context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authtoken);
        params.put("lifeShareUuid", uuid);
        HttpUtils.HttpPostRequest_Asyn(context,
                "collection", params, handler,
                new TypeToken<String>() {
                }.getType(), false);
    }

    /**
     * Calls the HttpUtils delete helper on "/lifeshare/" with the auth token and post uuid. Within
     * this adapter it is reached only from the confirmation dialog.
     */
    private void delLifeShareRequest(String uuid) {
        String authtoken = SharedPreferencesUtils.getSharedPreferences(
                "authToken", context);
        HttpUtils.HttpDelRequest_Asyn(context,
                "/lifeshare/", authtoken, uuid,
                handler, null);

    }

    /**
     * Uses the same delete helper against "collection" with the post uuid. The collect toggle
     * calls it when the post is already collected.
     */
    private void collectionOpDelRequest(String uuid) {
        String authtoken = SharedPreferencesUtils.getSharedPreferences(
                "authToken", context);
        HttpUtils.HttpDelRequest_Asyn(context,
                "collection", authtoken, uuid,
                handler, null);

    }
}
