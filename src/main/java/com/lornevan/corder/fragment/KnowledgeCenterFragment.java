/*
 * Lists knowledge documents fetched from the server and downloads the one a user taps into the
 * app's files directory. onActivityCreated wires the search button and list, then requests the
 * list; replies arrive in onResponse or onErrorResponse, since the fragment is both Volley
 * listeners. A tapped row starts downloadFile on a new thread, which reports progress through
 * showDlStatus back on the UI thread. The dlStatus map, keyed by file URL, outlives each adapter
 * and is handed to every new one, so progress survives a new search.
 */
package com.lornevan.corder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ZalteZa.fragment.BaseFragment;
import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.lornevan.corder.R;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.adapter.KnowledgeSetupListAdapter;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.KnowSetupListBean;
import com.lornevan.corder.bean.KnowSetupListBean1;
import com.lornevan.corder.tools.SaveSp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 知识中心
 */
public class KnowledgeCenterFragment extends BaseFragment implements View.OnClickListener,
        Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String TAG = "KnowledgeCenterFragment";

    private IndexActivity mContext;

    private EditText knowledge_search_editor;

    private Button knowledge_search_button;

    private ListView knowledge_list;

    private KnowledgeSetupListAdapter mKnowledgeSetupListAdapter;

    private KnowSetupListBean mKnowSetupListBean;

    /**
     * Written only on the UI thread by showDlStatus; each value is a "read/total" progress string
     * or "done".
     */
    private Map<String, String> dlStatus = new HashMap<String, String>();

    public KnowledgeCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_knowledge, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, which works because the fragment's view is in its
        // hierarchy by this callback.
        mContext = (IndexActivity) getActivity();
        knowledge_search_editor = (EditText) mContext.findViewById(R.id.knowledge_search_editor);
        knowledge_search_button = (Button) mContext.findViewById(R.id.knowledge_search_button);
        knowledge_search_button.setOnClickListener(this);
        knowledge_list = (ListView) mContext.findViewById(R.id.knowledge_list);
        knowledge_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows exist only after onResponse has set the adapter, so it is present when a
                // row is tapped.
                downloadFile(mKnowledgeSetupListAdapter.arrayList.get(pos).getFile());
            }
        });
        // The first load passes no keyword; searches later pass the trimmed editor text.
        getKnowledgeFromServer(null);
    }

    /**
     * 获取知识文件列表
     */
    private void getKnowledgeFromServer(String keyword) {
        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(mContext,
                RequestHelper.REQ_TYPE.Knowledge_List, null, 1, keyword, this, this);
        Log.i(TAG, jsonRequest.getUrl());
        mContext.addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.knowledge_search_button) {
            // The check is on the untrimmed text, so whitespace-only input passes and is sent as
            // an empty keyword after trim.
            if (knowledge_search_editor.getText().toString().equals("")) {
                Toast.makeText(mContext, "请填写需要搜索的内容", Toast.LENGTH_SHORT).show();
            } else {
                getKnowledgeFromServer(knowledge_search_editor.getText().toString().trim());
            }
        }
    }

    /**
     * 后台下载文件到应用目录，进度以 "已下载/总量" 交给适配器，结束时为 "done"
     */
    private void downloadFile(final String fileUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
                    // HttpURLConnection gives -1 when the length is unknown, so progress then
                    // reads like "2048/-1".
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    // Named after the text following the last '/', so ".../docs/a.pdf" is saved as
                    // a.pdf.
                    FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(),
                            fileUrl.substring(fileUrl.lastIndexOf('/') + 1)));
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        read += len;
                        // Posted after every read; reads of 1024, 1024 and 952 bytes from a
                        // 3000-byte file post "1024/3000", "2048/3000" and "3000/3000", then
                        // "done" follows.
                        showDlStatus(fileUrl, read + "/" + total);
                    }
                    out.close();
                    in.close();
                    showDlStatus(fileUrl, "done");
                } catch (Exception e) {
                    // On any exception the error is only logged and the map keeps the last
                    // progress value posted.
                    Log.e(TAG, "download failed: " + e);
                }
            }
        }).start();
    }

    private void showDlStatus(final String fileUrl, final String status) {
        // Called from the download thread; posting to the UI thread keeps map writes and adapter
        // refreshes on one thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dlStatus.put(fileUrl, status);
                // Passes the map again, which matters once onResponse has swapped in a new
                // adapter.
                mKnowledgeSetupListAdapter.setDlStatus(dlStatus);
                mKnowledgeSetupListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // getMessage can be null, so the error's toString is shown instead.
        if (volleyError.getMessage() != null) {
            Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, volleyError.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        mKnowSetupListBean = JSON.parseObject(response.toString(), KnowSetupListBean.class);
        // "00-00" is the success flag that fills the list.
        if (mKnowSetupListBean.getFlag().equals("00-00")) {
            // A fresh adapter over an empty list, which changeList then fills by copying the
            // reply's items into it.
            mKnowledgeSetupListAdapter = new KnowledgeSetupListAdapter(mContext, new ArrayList<KnowSetupListBean1>());
            mKnowledgeSetupListAdapter.changeList(mKnowSetupListBean.getDatas());
            mKnowledgeSetupListAdapter.setDlStatus(dlStatus);
            knowledge_list.setAdapter(mKnowledgeSetupListAdapter);
        } else if (mKnowSetupListBean.getFlag().equals("88-88")) {
            Toast.makeText(mContext, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
            SaveSp.saveTokenID(mContext, "");
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // Any other flag shows the server's msg.
            Toast.makeText(mContext, mKnowSetupListBean.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
