/*
 * Lists the houses held in the MineOrderModel passed by the caller and opens the order detail page
 * for the house the user taps. Without that model the activity closes before building any view.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.adapter.MineOrder1Adapter;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.MineOrderModel;

public class MineOrder1Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //标题
    private TextView middleTv;
    private ImageView leftIv;
    private MineOrder1Adapter adapter;
    private ListView list;


    private MineOrderModel mineOrderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish plus return stops onCreate before setContentView, so no view is touched when the
        // extra is missing.
        mineOrderModel = (MineOrderModel) getIntent().getSerializableExtra("MineOrderModel");
        if(mineOrderModel == null){
            finish();
            return;
        }

        setContentView(R.layout.activity_mine_order1);

        View  headRl = findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(R.string.mineOrder);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setImageResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        list = (ListView) findViewById(R.id.list);
        adapter = new MineOrder1Adapter(this);
        // The adapter's rows are the model's house list, and each row yields a HouseOwnersInfo on
        // tap.
        adapter.setOwnersList(mineOrderModel.getHouselist());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v){
        // Only the back arrow registers this listener, so every click here means go back.
        onBackPressed();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter. The null check skips positions that hold no house.
        HouseOwnersInfo mCurrentHouseOwnersInfo = (HouseOwnersInfo)parent.getItemAtPosition(position);
        if(mCurrentHouseOwnersInfo != null){
            Intent intent = new Intent();
            intent.putExtra("houseOwnersInfo",mCurrentHouseOwnersInfo);
            // The house id also goes as its own extra, which MineOrder2Activity reads with
            // getStringExtra for its requests.
            intent.putExtra("houseId",mCurrentHouseOwnersInfo.getNc_house_id());
            intent.setClass(this,MineOrder2Activity.class);
            startActivity(intent);
        }
    }
}
