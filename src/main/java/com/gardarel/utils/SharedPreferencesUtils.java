/*
 * Stores and reads app settings in the private SharedPreferences file "zmkm_config": strings and
 * booleans by key, and one User object kept under the key "yl_user_name" as Base64 text of its
 * Java serialization. The getters fall back to a default (empty string, false or null) when the
 * context is null or the value is absent. The writers use a synchronous commit, so a value written
 * here can be read back at once by the matching getter.
 */
package com.gardarel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.gardarel.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {
    /**
     * 获得SharedPreferences
     * @param context 上下文
     */
    public static String getSharedPreferences(String key,Context context){
        // A null context yields the same empty string as a missing key, so callers cannot tell the
        // two apart.
        if(context == null)
            return  "";
       SharedPreferences sp = context.getSharedPreferences("zmkm_config", context.MODE_PRIVATE);
        String value = sp.getString(key,"");
        return  value;
    }
    /**
     * 设置SharedPreferences
     * @param context 上下文
     */
    public static boolean setSharedPreferences(String key,String value ,Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("zmkm_config", context.MODE_PRIVATE);
            // commit() writes synchronously and returns whether the write succeeded; a null
            // context gives false without writing.
            return sp.edit().putString(key,value).commit();
        }
        return  false;
    }

    public static boolean setBooleanSharedPreferences(String key, boolean state, Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("zmkm_config", context.MODE_PRIVATE);
            return sp.edit().putBoolean(key,state).commit();
        }
        return  false;
    }

    public static boolean getBooleanSharedPreferences(String key, Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("zmkm_config", context.MODE_PRIVATE);
            // An absent key reads as false, the same result as a null context.
            return sp.getBoolean(key,false);
        }
        return  false;
    }

    /* 存取user对象
    * */
    //获取user对象
    public static User getUserSharedPreferences(Context context){
        User user = null;
        if(context == null)
            return user;
        SharedPreferences sp = context.getSharedPreferences("zmkm_config", context.MODE_PRIVATE);
        String SessionKey = "yl_user_name";
        if(sp.contains(SessionKey)){
            String user64 = sp.getString(SessionKey,null);

            // An empty string is what setUserSharedPreferences stores for a null user, so this
            // returns null just as a missing key does.
            if(TextUtils.isEmpty(user64))
                return user;

            //将base64转换成user对象
            byte[] base64 = Base64.decode(user64, Base64.DEFAULT);
            ByteArrayInputStream bais =new ByteArrayInputStream(base64);
            ObjectInputStream bis = null;
                try {
                bis = new ObjectInputStream(bais);
                user = (User)bis.readObject();
                }catch (StreamCorruptedException e) {
                e.printStackTrace();
                } catch (IOException e) {
                e.printStackTrace();
                } catch (ClassNotFoundException e) {
                e.printStackTrace();
                }finally {
                try {
                    if(bais != null)
                        bais.close();
                    if(bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return user;
    }
    public static void setUserSharedPreferences(User user,Context context){
        SharedPreferences sp = context.getSharedPreferences("zmkm_config", context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            SharedPreferences.Editor editor = sp.edit();
            // A null user is stored as an empty string rather than removed, which
            // getUserSharedPreferences reads back as null.
            if(user == null)
                editor.putString("yl_user_name","");
            else{
                oos = new ObjectOutputStream(baos);
                oos.writeObject(user);
                // The serialized bytes are Base64-encoded because SharedPreferences holds only
                // strings; writeObject throws if User is not Serializable.
                String user64 = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
                editor.putString("yl_user_name", user64);
            }

            // The commit result is not checked, and an IOException during serialization skips this
            // line, so the previously stored value stays.
            editor.commit();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(baos != null)
                    baos.close();
                if(oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
