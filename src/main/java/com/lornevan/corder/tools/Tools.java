/*
 * Static Android helpers: phone-number checking, dp/px conversion, screen metrics, soft-keyboard
 * control, device and version lookups, and handling of AQuery AjaxStatus replies. Server replies
 * go through responseInfo or OnMessageResponseInfo. Each first calls isAccessNetwork, which itself
 * toasts when offline. When online and the HTTP code is not 200, it toasts an HTTP error. Finally
 * it reads the JSON body's "flag" and "msg" fields, where "00-00" means success. Logging goes
 * through Bug.printf.
 */
package com.lornevan.corder.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ZalteZa.model.BaseModel;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tools
{

	// 定义两个int型变量用来存储屏幕的宽度和高度
	public static int screenWidth, screenHeight;

	/**
	 * 通过正则表达式的方式判断手机号码
	 * 
	 * @param phoneNo
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNo)
	{
		boolean ret = false;

		// Single-pass block: each break exits with ret still false, and only the last break
		// carries the regex result.
		do
		{
			if (TextUtils.isEmpty(phoneNo))
				break;

			if (phoneNo.length() != 11)
				break;

			// 第一：校验是否全是数字
			int len = phoneNo.length();
			int pos = 0;
			boolean isISODigit = true;
			// Rejects any non-digit before the regex runs.
			while (pos < len)
			{
				if (!PhoneNumberUtils.isISODigit(phoneNo.charAt(pos)))
				{
					isISODigit = false;
					break;
				}
				pos++;
			}
			if (!isISODigit)
				break;

			// 第二：正则表达式
			// ^:开始；\\D:不允许是数字；\\d：数字；{8}：长度；$:结束
			String strPaptern = "^((13[^4,\\D])|(134(?=[^9,\\D]))|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}$";
			Pattern regexPhoneNo = Pattern.compile(strPaptern);
			Matcher matcher = regexPhoneNo.matcher(phoneNo);
			// 13912345678 matches through 13 followed by a non-4 digit. 13491234567 fails because
			// the lookahead after 134 rejects a 9.
			ret = matcher.matches();
			break;
		} while (true);
		return ret;
	}

	/**
	 * 根据手机的分辨率从  dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to nearest. For example, 11 dp at density 1.5 gives
		// 16.5 + 0.5 = 17.0, which becomes 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 17 px at density 1.5 gives 11.33 + 0.5, which truncates to 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取设备的宽
	 * 
	 * @param activity
	 *            Tools.getMobileWidth(this)
	 */
	public static int getMobileWidth(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This local shadows the static screenWidth field, which stays unchanged.
		int screenWidth = dm.widthPixels;
		Bug.printf("screenWidth: " + screenWidth);
		return screenWidth;
	}

	/**
	 * 获取设备的高
	 * 
	 * @param activity
	 *            Tools.getMobileHeigh(this)
	 */
	public static int getMobileHeigh(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeigh = dm.heightPixels;
		Bug.printf("screenHeigh: " + screenHeigh);
		return screenHeigh;
	}

	public static int getPidTag(Context context)
	{

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Buckets by pixel width. For example, 720 falls past 480 and below 800, so it returns 3.
		// Anything wider than 800 returns 4.
		if (metrics.widthPixels <= 320)
		{
			return 1;
		}
		else if (metrics.widthPixels <= 480)
		{
			return 2;
		}
		else if (metrics.widthPixels <= 800)
		{
			return 3;
		}
		return 4;
	}

	public static void showSoftInput(Context context)
	{
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles, so calling this while the keyboard is already shown hides it.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void hideSoftInput(Activity activity)
	{
		// Does nothing when no view has focus, because the window token comes from the focused
		// view.
		if (activity == null || activity.getCurrentFocus() == null)
			return;
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 隐藏手机软键盘 */
	public static void KeyBoardCancle(Activity mActivity)
	{
		// Uses the decor view's token, so it works without a focused view. peekDecorView returns
		// null before the window's decor exists.
		View view = mActivity.getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int responseInfo(Context context, String info, JSONObject jo, AjaxStatus status)
	{
		Bug.printf("***************responseInfo*****************");
		Bug.printf("responseInfo info: " + info + "     jo：" + jo);
		Bug.printf("responseInfo info: " + info + "     status.getCode()：" + status.getCode());// 如果成功就返回 200
		Bug.printf("responseInfo info: " + info + "     status.getMessage()：" + status.getMessage());
		Bug.printf("responseInfo info: " + info + "     status.getRedirect()：" + status.getRedirect());

		// When offline, isAccessNetwork has already toasted and the HTTP toasts are skipped. The
		// body is still parsed below.
		if (Tools.isAccessNetwork(context))
		{
			if (status.getCode() != 200)
			{
				if (status.getCode() == AjaxStatus.NETWORK_ERROR)
				{
					Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
				}
				else if (status.getCode() == 503)
				{
					Toast.makeText(context, "服务不能用", Toast.LENGTH_SHORT).show();
				}
				else if (status.getCode() == 500)
				{
					Toast.makeText(context, "服务器的内部错误", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Any other non-200 code, such as 404, shows the raw code.
					Toast.makeText(context, "error code：" + status.getCode(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Passes hint = true, so a failed flag also toasts the server's msg.
		return jsonHeaderInfo(context, info, jo, status, true);
	}

	/**
	 * @return 0 : 错误 1：成功 -1：已经下线
	 */
	public static int jsonHeaderInfo(Context context, String info, JSONObject jo, AjaxStatus status, boolean hint)
	{
		// Stays 0 when jo is null.
		int flag = 0;
		if (jo != null)
		{
			try
			{
				flag = 1;
				// flag must equal "00-00" after trimming. A missing "flag" key throws and the
				// catch returns 0.
				if (!jo.getString("flag").trim().equals("00-00"))
				{
					flag = 0;
					// Only an exact msg match yields -1. A missing "msg" key throws before that
					// and yields 0.
					if (jo.getString("msg").equals("您已经下线"))
					{
						flag = -1;
					}

					if (hint)
					{
						Toast.makeText(context, "" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				flag = 0;
			}
		}
		return flag;
	}

	/**
	 * Boolean variant of responseInfo: true only when the body's flag is "00-00". On failure it
	 * always toasts msg, and it does not distinguish the -1 case.
	 */
	public static boolean OnMessageResponseInfo(Context context, String info, JSONObject jo, AjaxStatus status)
	{
		Bug.printf("***************OnMessageResponseInfo*****************");
		Bug.printf("responseInfo info: " + info + "     jo：" + jo);
		Bug.printf("responseInfo info: " + info + "     status.getCode()：" + status.getCode());// 如果成功就返回 200

		if (Tools.isAccessNetwork(context))
		{
			if (status.getCode() != 200)
			{
				if (status.getCode() == AjaxStatus.NETWORK_ERROR)
				{
					Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
				}
				else if (status.getCode() == 503)
				{
					Toast.makeText(context, "服务不能用", Toast.LENGTH_SHORT).show();
				}
				else if (status.getCode() == 500)
				{
					Toast.makeText(context, "服务器的内部错误", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, "error code：" + status.getCode(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		// A null body counts as failure even after a 200 HTTP code.
		if (jo == null)
		{
			return false;
		}
		try
		{
			if (!jo.getString("flag").trim().equals("00-00"))
			{
				Toast.makeText(context, "" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static void iterationInfo(Context context, String info, Map<String, String> params)
	{
		Bug.printf("***************iterationInfo*****************");
		Bug.printf("iterationInfo info: " + info);
		if (params == null)
		{
			Bug.printf("iterationInfo params: " + params);
		}
		else
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				Bug.printf("Key: " + entry.getKey() + "     Value: " + entry.getValue());
			}
		}
	}

	public static void notification(BaseModel baseModel, String url, JSONObject jo, AjaxStatus status)
	{
		try
		{
			// Forwards the reply to the model. A JSONException is printed and swallowed, so
			// callers get no failure signal.
			baseModel.OnMessageResponse(url, jo, status);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// 判断当前设备是否联网
	public static boolean isAccessNetwork(Context context)
	{// 连接管理器
		boolean value = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which this check treats as
		// offline.
		if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable())
		{
			value = true;
		}
		else
		{
			// The toast is a side effect of every offline check, including those made from
			// responseInfo and OnMessageResponseInfo.
			Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
		return value;
	}

	public static String getImei(Context context, String imei)
	{
		String ret = null;
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing permission, is swallowed, leaving ret null so the
			// fallback below applies.
			ret = telephonyManager.getDeviceId();
		}
		catch (Exception e)
		{
		}
		// Falls back to the caller's imei when the device id is null, empty or contains any
		// non-printable character.
		if (!isReadableASCII(ret))
		{
			ret = imei;
		}
		return ret;
	}

	private static boolean isReadableASCII(CharSequence string)
	{
		if (TextUtils.isEmpty(string))
			return false;

		try
		{
			// The whole string must be printable ASCII 0x20–0x7E. For example, "ab c" passes and
			// "ab\n" fails.
			Pattern p = Pattern.compile("[\\x20-\\x7E]+");
			return p.matcher(string).matches();
		}
		catch (Throwable e)
		{
			// A regex failure counts as readable, so the device id is kept.
			return true;
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context)
	{
		// 获取packagemanager的实例
		String versionName = "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Stays "" when the package lookup fails.
		return versionName;
	}

}
