/*
 * Lists the tags from LogTagManager with on/off flags the user can toggle. onCreate copies the tag
 * map on a worker thread into MyPair entries sorted by key and hands the list to MyHandler, which
 * gives it to TagListAdapter. A tap flips an entry's flag and sends REFRESH to redraw the list.
 * onStop writes every adapter entry back into the tag map and saves the setting.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.mylogtag.LogTagManager;
import com.drarorel.android.cnkimobile.mylogtag.MyPair;
import com.drarorel.android.cnkimobile.mylogtag.TagListAdapter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityTagList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ImageView mBack ;
	private ListView mListView ;
	private TagListAdapter mAdapter ;
	private MyHandler mHandler ; 
	/**
	 * Orders entries by key with the case-sensitive String.compareTo: "Net" sorts before "net",
	 * and "net" before "network".
	 */
	private class SortTag implements Comparator<MyPair<String, Boolean>> {

		@Override
		public int compare(MyPair<String, Boolean> lhs, MyPair<String, Boolean> rhs) {
			return lhs.k.compareTo(rhs.k);
		}
		
	}
	
	private SortTag mSort = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_taglist_acitivity) ;
		mBack = (ImageView) findViewById(R.id.tag_list_back);
		mBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.tag_list);
		mHandler = new MyHandler(this) ;
		mSort = new SortTag() ;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The map is read off the UI thread; only the finished list reaches the handler,
				// in msg.obj.
				Map<String, Boolean> map = LogTagManager.getInstance().getTagList() ;
				List<MyPair<String, Boolean> > tmp = new ArrayList<MyPair<String,Boolean>>() ;
				Set<Map.Entry<String, Boolean>> entrys = map.entrySet() ;
				for (Map.Entry<String, Boolean> entry : entrys) {
					// Null entries are skipped.
					if (null != entry) {
						tmp.add(new MyPair<String, Boolean>(entry.getKey(), entry.getValue())) ;
					}
				}
				
				Collections.sort(tmp, mSort);
				Message msg = mHandler.obtainMessage();
				msg.what = MyHandler.GETDATA ;
				msg.obj = tmp ;
				mHandler.sendMessage(msg);
			}
		}).start();
		
		mAdapter = new TagListAdapter(this) ;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	private static class MyHandler extends WeakHandler<ActivityTagList> {
		
		public MyHandler(ActivityTagList t) {
			super(t);
		}

		/**
		 * GETDATA replaces the adapter's data, while REFRESH only redraws the current entries.
		 */
		public static final int GETDATA = 2 ;
		public static final int REFRESH = 1 ;
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			
			if(null == getObject()) {
				return ;
			}
			switch(msg.what) {
			case GETDATA :
				if (null != msg.obj && msg.obj instanceof List<?>) {
					List<MyPair<String, Boolean>> list = (List<MyPair<String, Boolean>>) msg.obj ;
					getObject().mAdapter.setData(list);
				}
				break ;
				
			case REFRESH :
				getObject().mAdapter.notifyDataSetChanged();
				break ;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tag_list_back :
			finish() ;
			break ;
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each entry is put back under its key, overwriting the flag already in the map, before
		// the map is saved.
		for(int i = 0; i< mAdapter.getCount(); i++) {
			MyPair<String, Boolean> tmp = mAdapter.getItem(i) ;
			if (null != tmp) {
				LogTagManager.getInstance().getTagList().put(tmp.k, tmp.v) ;
			}
		}
		LogTagManager.getInstance().saveTagSetting();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		try {
			MyPair<String, Boolean>  tmp = mAdapter.getItem(position);
			// Flips the flag in the adapter's own entry; the map is updated only in onStop. A null
			// item or flag throws and is caught, so that click only prints a stack trace.
			tmp.v = !tmp.v ;
			if (null != mHandler) {
				mHandler.sendEmptyMessage(MyHandler.REFRESH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
