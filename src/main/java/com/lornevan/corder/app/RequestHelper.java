/*
 * Turns a REQ_TYPE plus optional parameters into a ready Volley JsonObjectRequest.
 * createJsonRequest asks three lookups, getHeaders, getMethod and getUrl, each a switch over the
 * same enum. It then wraps the parameter map as the JSON body and fixes the headers into an
 * anonymous subclass. The token is read from SaveSp while the request is built, not when Volley
 * sends it. Adding a request type therefore means adding a case to all three switches.
 */
package com.lornevan.corder.app;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.lornevan.corder.tools.SaveSp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {

	public static final String TAG = "RequestHelper=";
	
	/**
	 * Every constant has a case in getUrl and getMethod. A constant missing from a switch falls
	 * back to the bare IP address and to POST.
	 */
	public enum REQ_TYPE {
		LOGIN, REGISTER, REGISTER_VERIFY, FORGET_PASSWORD, CHANGE_PASSWORD,
		User_Detail, User_Detail_Update,
		Project_List,
		Task_List, Task_Detail, Task_Accept_Sure,
		Send_Order, Send_Order_Done, Send_Order_Todo, Question_Add,
		Confirm_Finish,
		Accept_Order, Accept_Order_AllFinish, Accept_Order_PartFinish, Accept_Order_CannotFinish,
		Accept_Order_Done, Accept_Order_Todo,
		Part_List,
		Knowledge_List,
		Notification_List, Notification_Detail,
		File_Upload,
		Banner_List
	}
	
		/**
		 * fileType only matters for Knowledge_List. keyword fills the name, search or id part of
		 * the URL for the types that use it, and the other types ignore it.
		 */
		@SuppressWarnings("unchecked")
	public static JsonRequest createJsonRequest(Context mcontext, REQ_TYPE type,
												Map<String, Object> inParams, int fileType, String keyword,
												Response.Listener listener, Response.ErrorListener errorListener) {
		// Headers are computed here once, so the anonymous getHeaders below returns this same map
		// on every send and retry.
		final Map<String, String> headers = getHeaders(mcontext, type, null);
		int method = getMethod(type);
		String url = getUrl(mcontext, type, fileType, keyword);
		
		// A null map yields no JSON body; otherwise the map's entries become the body's fields.
		final JSONObject jsonObject = (inParams == null) ? null : new JSONObject(inParams);
		if (jsonObject != null) {
			// only the parameter names, the body may carry passwords
			Log.e(TAG, "1111=" + jsonObject.names());
		}


		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				method, url, jsonObject, listener, errorListener)
		{
			// Overrides Volley's empty default so the type-specific headers, including any token,
			// are sent.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headers;
			}
		};
		return jsonRequest;
	}
	
	/**
	 * Starts from a copy of inHeaders, which createJsonRequest always passes as null, then adds
	 * per-type entries that overwrite any copied key of the same name. Types with no case here,
	 * such as REGISTER, FORGET_PASSWORD, Task_List, Knowledge_List and Banner_List, get an empty
	 * map and so carry no token; LOGIN gets content headers without one.
	 */
	private static Map<String, String> getHeaders(Context mcontext, REQ_TYPE type,
												  Map<String, String> inHeaders) {
		Map<String, String> headers = new HashMap<String, String>();
		if (inHeaders != null)
			headers.putAll(inHeaders);

		switch (type) {
			case LOGIN:
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				break;
			case CHANGE_PASSWORD:
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				// The token comes from SaveSp at build time, and each authorised case below
				// repeats this lookup.
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case User_Detail:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case User_Detail_Update:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Project_List:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Task_Detail:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Task_Accept_Sure:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Send_Order:
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Send_Order_Done:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Send_Order_Todo:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Question_Add:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Confirm_Finish:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Accept_Order:
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Accept_Order_AllFinish:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Accept_Order_PartFinish:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Accept_Order_CannotFinish:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Accept_Order_Done:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Accept_Order_Todo:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Part_List:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Notification_List:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case Notification_Detail:
				headers.put("token", SaveSp.getTokenID(mcontext));
				break;
			case File_Upload:
				headers.put("token", SaveSp.getTokenID(mcontext));
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "multipart/form-data");
				break;
		}
		return headers;
	}
	
	/**
	 * Appends a path to ConstantUrl.IP, and for list types also a fixed query. Every list asks for
	 * page 1 only, with a fixed pageSize ranging from 10 to 5000.
	 */
	private static String getUrl(Context mcontext, REQ_TYPE type, int fileType, String keyword) {
		String url = ConstantUrl.IP;
		switch (type) {
		case LOGIN:
			url = url + "user/login";
			break;
		case REGISTER:
			url = url + "user/register";
			break;
		case REGISTER_VERIFY:
			url = url + "captcha/send";
			break;
		case FORGET_PASSWORD:
			url = url + "forget-pwd";
			break;
		case CHANGE_PASSWORD:
			url = url + "auth/user/update-pwd";
			break;
		case User_Detail:
			url = url + "auth/user/detail";
			break;
		case User_Detail_Update:
			url = url + "auth/user/update";
			break;
		case Project_List:
			if(keyword != null){
				// Uri.encode escapes the keyword, so "a b" becomes name=a%20b; a null keyword
				// drops the name filter.
				url = url + "auth/project/list?pageNo=1&pageSize=5000&status=1&name=" + Uri.encode(keyword);
			}else {
				url = url + "auth/project/list?pageNo=1&pageSize=5000&status=1";
			}
			break;
		case Task_List:
			url = url + "order/list-todo?pageNo=1&pageSize=500";
			break;
		case Task_Detail:
			// A stored acceptId of 0 leaves the parameter out. With acceptId 7 and keyword N1 the
			// path ends detail?acceptId=7&no=N1. The keyword is appended unencoded here.
			if (SaveSp.getAcceptID(mcontext) == 0) {
				url = url + "auth/order/detail?no=" + keyword;
			} else {
				url = url + "auth/order/detail?acceptId=" + SaveSp.getAcceptID(mcontext) + "&no=" + keyword;
			}
			break;
		case Task_Accept_Sure:
			// Same path as Accept_Order; the two types differ only in their headers.
			url = url + "auth/order/accept";
			break;
		case Send_Order:
			url = url + "auth/order/add";
			break;
		case Send_Order_Done:
			url = url + "auth/order/list-my-done?pageNo=1&pageSize=200";
			break;
		case Send_Order_Todo:
			url = url + "auth/order/list-my-todo?pageNo=1&pageSize=200";
			break;
		case Question_Add:
			url = url + "auth/question/add";
			break;
		case Confirm_Finish:
			url = url + "auth/order/confirm";
			break;
		case Accept_Order:
			url = url + "auth/order/accept";
			break;
		case Accept_Order_AllFinish:
			url = url + "auth/order/accept/all-complete";
			break;
		case Accept_Order_PartFinish:
			url = url + "auth/order/accept/part-complete";
			break;
		case Accept_Order_CannotFinish:
			url = url + "auth/order/accept/uncomplete";
			break;
		case Accept_Order_Done:
			url = url + "auth/order/accept/list-my-done?pageNo=1&pageSize=200";
			break;
		case Accept_Order_Todo:
			url = url + "auth/order/accept/list-my-todo?pageNo=1&pageSize=200";
			break;
		case Part_List:
			// Unlike Project_List and Knowledge_List, this keyword is encoded with no null check.
			url = url + "auth/parts/list?pageNo=1&pageSize=200&keyword=" + Uri.encode(keyword);
			break;

		case Knowledge_List:
			if(keyword != null){
				// fileType is the only int parameter placed in a URL; for example fileType 2 with
				// a null keyword gives file/list?pageNo=1&pageSize=200&type=2.
				url = url + "file/list?pageNo=1&pageSize=200&type="  + fileType +  "&keyword=" + Uri.encode(keyword);
			}else {
				url = url + "file/list?pageNo=1&pageSize=200&type="  + fileType;
			}
			break;
		case Notification_List:
			url = url + "auth/message/list?pageNo=1&pageSize=500";
			break;
		case Notification_Detail:
			// The id is appended as given, without encoding.
			url = url + "auth/message/detail?id=" + keyword;
			break;
		case File_Upload:
			url = url + "auth/file/upload";
			break;
		case Banner_List:
			url = url + "banner/list?pageNo=1&pageSize=10";
			break;
		}

		return url;
	}

	/**
	 * Starts from POST, so a type without a case is sent as POST. The explicit cases send list and
	 * detail reads as GET and the rest, from login to upload, as POST.
	 */
	private static int getMethod(REQ_TYPE type) {
		int method = Method.POST;
		switch (type) {
		case LOGIN:
			method = Method.POST;
			break;
		case REGISTER:
			method = Method.POST;
			break;
		case REGISTER_VERIFY:
			method = Method.POST;
			break;
		case FORGET_PASSWORD:
			method = Method.POST;
			break;
		case CHANGE_PASSWORD:
			method = Method.POST;
			break;
		case User_Detail:
			method = Method.GET;
			break;
		case User_Detail_Update:
			method = Method.POST;
			break;
		case Project_List:
			method = Method.GET;
			break;
		case Task_List:
			method = Method.GET;
			break;
		case Task_Detail:
			method = Method.GET;
			break;
		case Task_Accept_Sure:
			method = Method.POST;
			break;
		case Send_Order:
			method = Method.POST;
			break;
		case Send_Order_Done:
			method = Method.GET;
			break;
		case Send_Order_Todo:
			method = Method.GET;
			break;
		case Question_Add:
			method = Method.POST;
			break;
		case Confirm_Finish:
			method = Method.POST;
			break;
		case Accept_Order:
			method = Method.POST;
			break;
		case Accept_Order_AllFinish:
			method = Method.POST;
			break;
		case Accept_Order_PartFinish:
			method = Method.POST;
			break;
		case Accept_Order_CannotFinish:
			method = Method.POST;
			break;
		case Accept_Order_Done:
			method = Method.GET;
			break;
		case Accept_Order_Todo:
			method = Method.GET;
			break;
		case Part_List:
			method = Method.GET;
			break;
		case Knowledge_List:
			method = Method.GET;
			break;
		case Notification_List:
			method = Method.GET;
			break;
		case Notification_Detail:
			method = Method.GET;
			break;
		case File_Upload:
			method = Method.POST;
			break;
		case Banner_List:
			method = Method.GET;
			break;
		}
		return method;
	}
}
