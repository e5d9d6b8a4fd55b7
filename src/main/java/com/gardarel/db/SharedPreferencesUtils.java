package com.gardarel.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	 * 根据键获得本地值（SharedPreferences）
	 * @param property -需要获得的值对应的键
	 * @param context -XXX.this
	 * @return 本地值
	 */
	public static String getSharedPreferences(String property,Context context){
		String temp = null;
		//获取配置文件
		if("sel".equals(property)){
			temp = context.getSharedPreferences("zmkm_config", Context.MODE_PRIVATE).getString(property, "");
			if("".equals(temp)){
				temp = "0";
			}

		}else{
			temp = context.getSharedPreferences("zmkm_config", Context.MODE_PRIVATE).getString(property, "");

		}
		return temp;
	}

	/**
	 * 设置本地值（SharedPreferences）
	 * @param property -需要设置的键
	 * @param propertyValue - 键对应的值
	 * @param context -XXX.this
	 * @return container.commit()的状态结果
	 */
	public static boolean setSharedPreferences(String property,String propertyValue,Context context){
		//设置保存值
		SharedPreferences.Editor container = context.getSharedPreferences("zmkm_config", Context.MODE_PRIVATE).edit().putString(property, propertyValue);
		//提交修改
		return container.commit();
	}
}
