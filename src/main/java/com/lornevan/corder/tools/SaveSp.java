/*
 * Static accessors that persist user and session values in one private SharedPreferences file. The
 * values are user name, an id, a token, a first-load marker, sex, nickname, avatar, an accept id
 * and push state. Each setter writes a single key with commit(), which writes synchronously on the
 * calling thread. The boolean result of commit() is ignored. Each getter returns a fixed default
 * when the key is absent: "" for strings, 0 for ints, null for the avatar and true for push state.
 * The selected-part list is the exception: it is only held in a static field and is never written
 * to disk.
 */
package com.lornevan.corder.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornevan.corder.bean.AddPjBean;

import java.util.ArrayList;

public final class SaveSp {

    private final static String SAVEDATA = "Corder_SharedPreferences";
    /**
     * Held only in memory and never written to preferences, so it is null until saveSelectPartList
     * runs and is lost when the process ends.
     */
    private static ArrayList<AddPjBean> mSelectPartList;

    public static void saveUserName(Context context, String data)
    {
        // Every accessor opens this same file, so keys must stay distinct across all the methods.
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserName", data);
        // commit() blocks until the write finishes, so a getter called right after this returns
        // the new value.
        editor.commit();
    }

    public static String getUserName(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        String data = sp.getString("UserName", "");
        return data;
    }

    public static void saveJiguangID(Context context, String data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", data);
        editor.commit();
    }

    public static String getJiguangID(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        String data = sp.getString("id", "");
        return data;
    }

    public static void saveTokenID(Context context, String data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userLocalToken", data);
        editor.commit();
    }

    public static String getTokenID(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        String data = sp.getString("userLocalToken", "");
        return data;
    }

    public static void saveFirstLoad(Context context, int data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("FirstLoad", data);
        editor.commit();
    }

    public static int getFirstLoad(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        // Returns 0 both for "never saved" and for an explicitly saved 0, so callers cannot tell
        // the two apart.
        int data = sp.getInt("FirstLoad", 0);
        return data;
    }

    public static void setSex(Context context, int data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("sex", data);
        editor.commit();
    }

    public static int getSex(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        // Defaults to 0 when unset, the same as an explicitly stored 0.
        int data = sp.getInt("sex", 0);
        return data;
    }

    //保存nickname
    public static void savepersonalName(Context context, String data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("personalName", data);
        editor.commit();
    }

    public static String getpersonalName(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        String data = sp.getString("personalName", "");
        return data;
    }


    public static void saveHeadUtil(Context context, String data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("AVATAR", data);
        editor.commit();
    }

    public static String getHeadUtil(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        // Unlike the other string getters, this one defaults to null rather than "", so callers
        // must null-check before using the avatar value.
        String data = sp.getString("AVATAR", null);
        return data;
    }


    public static void saveAcceptID(Context context, int data) {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("acceptId", data);
        editor.commit();
    }

    public static int getAcceptID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        // Defaults to 0 when no id has been stored.
        int data = sp.getInt("acceptId", 0);
        return data;
    }
    public static void saveSelectPartList(ArrayList<AddPjBean> data)
    {
        // Keeps the caller's list reference itself, so later changes the caller makes to that list
        // are visible through getSelectPartList.
        mSelectPartList = data;
    }
    public static ArrayList<AddPjBean> getSelectPartList()
    {
        return mSelectPartList;
    }

    //保存推送状态
    public static void savePushState(Context context, boolean data)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("pushstatus", data);
        editor.commit();
    }

    public static boolean getPushState(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA, Context.MODE_PRIVATE);
        // Defaults to true, so push is treated as on until false is explicitly saved.
        boolean data = sp.getBoolean("pushstatus", true);
        return data;
    }


}
