/*
 * Binds knowledge entries to list rows that show a title, a creation time, a network thumbnail and
 * a download progress bar. Thumbnails load through one Volley queue shared by every instance, with
 * a separate ImageLoader and BitmapCache for each adapter. Download progress comes from the map
 * given to setDlStatus, keyed by each entry's file URL. setDlStatus only swaps the map, so a row
 * shows new progress only when it is next bound.
 */
package com.lornevan.corder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lornevan.corder.R;
import com.lornevan.corder.bean.KnowSetupListBean1;
import com.lornevan.corder.tools.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KnowledgeSetupListAdapter extends BaseAdapter {

	private static String TAG = "KnowledgeSetupListAdapter";
	
	private LayoutInflater inflater;
	/**
	 * The same list object the caller passed in; changeList and changeAddItem edit it in place.
	 */
	public ArrayList<KnowSetupListBean1> arrayList;
	private Context mContext;
	static RequestQueue mQueue;
	
	private String fileUrl;
	/**
	 * Maps a file URL to either "done" or a "downloaded/total" string; a URL missing from it hides
	 * the bar.
	 */
	private Map<String,String> dlStatus=new HashMap<String, String>();

	public void setDlStatus(Map<String, String> dlStatus) {
		this.dlStatus = dlStatus;
	}

	// 缓存控件,加快视图渲染速度的真窍
	class CacheView {
		public NetworkImageView knowledge_setup_icon;
		public TextView knowledge_setup_name;
		public TextView knowledge_setup_time;
		public ProgressBar progressBar_dl;

		public CacheView(View view) {
			knowledge_setup_icon=(NetworkImageView) view.findViewById(R.id.knowledge_setup_icon);
			knowledge_setup_name=(TextView) view.findViewById(R.id.knowledge_setup_name);
			knowledge_setup_time=(TextView) view.findViewById(R.id.knowledge_setup_time);
			progressBar_dl=(ProgressBar) view.findViewById(R.id.progressBar_dl);
		}
	}

	ImageLoader imageLoader=null ;

	public KnowledgeSetupListAdapter(Context context,
			ArrayList<KnowSetupListBean1> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
		this.mContext = context;
		// One queue for every adapter, on the application context, so no adapter starts threads
		// of its own.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	/**
	 * Replaces the contents rather than the list reference, so the list the caller passed to the
	 * constructor changes too; null empties it.
	 */
	public void changeList(ArrayList<KnowSetupListBean1> list) {
		if (list == null) {
			list = new ArrayList<KnowSetupListBean1>();
		}
		arrayList.clear();
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current entries; null adds nothing but still refreshes the list.
	 */
	public void changeAddItem(ArrayList<KnowSetupListBean1> list) {
		if (list == null) {
			list = new ArrayList<KnowSetupListBean1>();
		}
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if (convertView == null) {
			// Inflated without a parent, so the row's root layout parameters are not taken from
			// the list.
			convertView = inflater.inflate(R.layout.knowledge_setup_item, null);
			cache = new CacheView(convertView);
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}
		// fileUrl is a field, but it only holds the file of the row being bound.
		KnowSetupListBean1 b = arrayList.get(position);
		
		fileUrl = b.getFile();
		
		cache.knowledge_setup_name.setText(b.getTitle());
		cache.knowledge_setup_time.setText(b.getCreateTime());
		cache.knowledge_setup_icon.setDefaultImageResId(R.drawable.knowledge_default);
		cache.knowledge_setup_icon.setErrorImageResId(R.drawable.knowledge_default);
		// A recycled row drops the previous item's picture before this item's is set.
		cache.knowledge_setup_icon.setImageUrl(null, imageLoader);
		
		if (b.getImg()!=null) {
			// A plain case-sensitive substring check, so an image path ending in .PNG is not
			// loaded and the default image stays.
			if (b.getImg().contains("png")||b.getImg().contains("jpg")||b.getImg().contains("jpeg")){
				cache.knowledge_setup_icon.setImageUrl(b.getImg(),imageLoader);
			}else {
				cache.knowledge_setup_icon.setErrorImageResId(R.drawable.knowledge_default);
			}
		}
		// Only these exact, case-sensitive endings get the progress bar updated; other rows hide it.
		if (fileUrl!=null&&(fileUrl.endsWith(".doc")||fileUrl.endsWith(".pdf")||fileUrl.endsWith(".txt")||fileUrl.endsWith(".png")||fileUrl.endsWith(".xlsx")||fileUrl.endsWith(".jpg"))) {
			if (dlStatus.get(fileUrl)!=null) {
				if (dlStatus.get(fileUrl).equals("done")) {
					cache.progressBar_dl.setVisibility(View.GONE);	
				}else {
					// 进度格式为 "已下载/总量"
					String dlnum=dlStatus.get(fileUrl).split("/")[0];
					String totalnum=dlStatus.get(fileUrl).split("/")[1];
					// For example, "512/2048" gives max 2048 and progress 512; setMax runs first
					// so the progress is not clamped to the old max.
					cache.progressBar_dl.setMax(Integer.valueOf(totalnum));
					cache.progressBar_dl.setProgress(Integer.valueOf(dlnum));
					cache.progressBar_dl.setVisibility(View.VISIBLE);	
				}
			}else {
				cache.progressBar_dl.setVisibility(View.GONE);
			}

		} else {
			cache.progressBar_dl.setVisibility(View.GONE);
		}
		return convertView;
	}

}
