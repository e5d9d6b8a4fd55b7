/*
 * Wraps two server calls: each builds a parameter map holding the stored "authToken" as
 * Authorization plus the request fields, and hands it with a path and the caller's Handler to
 * HttpUtils.HttpPost.
 */
package com.gardarel.utils;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public class WebServiceUtil {


    /**
     * 获取房屋详细信息
     */
    public static void getHouseInfo( final Context context,String houseId,  final Handler handler){
        final HashMap<String, Object> map = new HashMap<String, Object>();
        // If no token is stored or the context is null, Authorization is sent as an empty string.
        map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authToken", context));
        map.put("houseId",houseId);
        HttpUtils.HttpPost(context, "yl//nc/getHouseInfo", map, handler, true);
    }

    /**
     *  一键抄读（智能抄表）
     * @param houseId 房屋Id
     */
    public static void getYjcd(String houseId,String pagesize,String startindex,String ordertype, Context context, Handler handler){
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authToken", context));
        map.put("houseId",houseId);
        map.put("pagesize",pagesize);
        map.put("startindex",startindex);
        map.put("ordertype",ordertype);
        // Same map shape as getHouseInfo plus paging and ordering fields, but passes false as the
        // last HttpPost argument.
        HttpUtils.HttpPost(context, "yl//nc/getYjcd", map, handler, false);
    }

}
