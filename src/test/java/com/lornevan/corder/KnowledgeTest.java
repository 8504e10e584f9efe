/*
 * Tests the knowledge tab against BackendServer and the list adapter on its own. The first test
 * loads the list, searches it, taps a file and checks that the saved copy matches the server's
 * bytes. Completion is observed through the adapter's private dlStatus map. The second test builds
 * the adapter directly and changes a status map it shares, showing how each status value decides
 * whether a row's progress bar is shown.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.adapter.KnowledgeSetupListAdapter;
import com.lornevan.corder.bean.KnowSetupListBean1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class KnowledgeTest extends AppTest {

	@Test
	public void listSearchAndDownload() throws Exception {
		loginNewUser();
		final IndexActivity index = start(IndexActivity.class);
		// bt4 switches to the knowledge tab; idling lets the fragment switch run before the list
		// is looked up.
		click(index, R.id.bt4);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) index.findViewById(R.id.knowledge_list);
		waitFor(() -> list.getAdapter() != null);
		JSONArray files = call("file/list?pageNo=1&pageSize=200&type=1", null, null).getJSONArray("datas");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < files.size(); i++) {
			titles.add(files.getJSONObject(i).getString("title"));
		}
		// The server is expected to list three files of type 1, and the screen must show their
		// titles in the same order.
		assertEquals(3, titles.size());
		assertEquals(titles, titles(list));

		click(index, R.id.knowledge_search_button);
		// Searching with an empty field must only show this toast.
		waitForToast("请填写需要搜索的内容");
		type(index, R.id.knowledge_search_editor, "电梯");
		click(index, R.id.knowledge_search_button);
		// Searching for this keyword must leave exactly one row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("电梯日常巡检要点"), titles(list));

		final KnowledgeSetupListAdapter adapter = (KnowledgeSetupListAdapter) list.getAdapter();
		final String url = adapter.arrayList.get(0).getFile();
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		// dlStatus is private, so reflection reads it; the download is complete when the entry for
		// this URL reads done.
		waitFor(() -> "done".equals(((Map<?, ?>) ReflectionHelpers.getField(adapter, "dlStatus")).get(url)));
		// The file is saved under the last path segment of its URL, for example ".../docs/a.txt"
		// becomes "a.txt" in the files directory.
		File saved = new File(index.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
		// The saved file must equal a fresh direct fetch of the same URL, compared as UTF-8 text.
		assertEquals(new String(fetch(url), "UTF-8"), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// Once the download is done, a newly drawn row must hide its progress bar.
		assertEquals(View.GONE, bar(adapter.getView(0, null, list)).getVisibility());
	}

	@Test
	public void progressFollowsTheDownloadStatusOfTextFilesOnly() {
		ArrayList<KnowSetupListBean1> rows = new ArrayList<KnowSetupListBean1>();
		// One .txt and one .zip, each using its URL as the title, so only the file type differs
		// between the two rows.
		for (String file : new String[] { "http://h/a.txt", "http://h/b.zip" }) {
			KnowSetupListBean1 row = new KnowSetupListBean1();
			row.setTitle(file);
			row.setFile(file);
			rows.add(row);
		}
		KnowledgeSetupListAdapter adapter = new KnowledgeSetupListAdapter(app(), rows);
		Map<String, String> status = new HashMap<String, String>();
		// The adapter keeps this same map, so changing an entry and calling getView again redraws
		// the row with the new status.
		adapter.setDlStatus(status);
		ListView parent = new ListView(app());

		// A status of "350/1000" must show the bar with max 1000 and progress 350.
		status.put("http://h/a.txt", "350/1000");
		View row = adapter.getView(0, null, parent);
		ProgressBar bar = bar(row);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(1000, bar.getMax());
		assertEquals(350, bar.getProgress());

		// With no entry for the file, redrawing the same row must hide the bar.
		status.remove("http://h/a.txt");
		adapter.getView(0, row, parent);
		assertEquals(View.GONE, bar.getVisibility());

		status.put("http://h/a.txt", "350/1000");
		adapter.getView(0, row, parent);
		// A done status must hide a bar that was showing progress.
		status.put("http://h/a.txt", "done");
		adapter.getView(0, row, parent);
		assertEquals(View.GONE, bar.getVisibility());

		status.put("http://h/a.txt", "350/1000");
		adapter.getView(0, row, parent);
		status.put("http://h/b.zip", "done");
		// Reusing the row that showed a.txt's progress for the .zip file at position 1 must leave
		// no bar visible.
		adapter.getView(1, row, parent);
		assertEquals(View.GONE, bar.getVisibility());
	}

	private static ProgressBar bar(View row) {
		return (ProgressBar) row.findViewById(R.id.progressBar_dl);
	}

	private static List<String> titles(ListView list) {
		KnowledgeSetupListAdapter adapter = (KnowledgeSetupListAdapter) list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (KnowSetupListBean1 row : adapter.arrayList) {
			titles.add(row.getTitle());
		}
		return titles;
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the file straight from its URL, outside the app, as the reference copy.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1;) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
