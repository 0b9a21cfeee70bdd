/*
 * Searches research subjects. It first lists popular subjects fetched by PostUtils, then, when the
 * search button is pressed, lists subjects from AttentionDBUtils that match the typed key. Both
 * lists share one ListView: initData switches it to the search adapter and hides hot_tv, and
 * clearing the text switches it back. hot_tv's visibility is the only record of which adapter is
 * showing. The item click uses it to pick the list, then opens SearchResult_Attention with the
 * chosen name as the title.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Subject_Hot;
import com.drarorel.android.cnkimoble.adapter.Adapter_Subject_Inner_Search;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.bean.SubjectHotBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科研团队中的搜索
 * 
 */
public class Activity_Subject_Inner_Search extends BaseActivity implements View.OnClickListener {

	private EditText edit_search;
	private TextView hot_tv;
	private ListView listview;
	private Adapter_Subject_Hot adapter_hot;
	/**
	 * Filled only by handler_hot and never cleared; initHotData runs once from onCreate, so rows
	 * are not duplicated.
	 */
	private ArrayList<SubjectHotBean> hotData;

	private Adapter_Subject_Inner_Search searchAdapter;
	/**
	 * Backs searchAdapter and is cleared and refilled by each search.
	 */
	private ArrayList<SubjectDataBean> searchSubject;
	private Context context;

	public LoadDataProgress progress;

	@SuppressLint("HandlerLeak")
	private Handler handler_hot = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			System.out.println(result);

			try {
				JSONArray array = new JSONArray(result);
				for(int i=0; i<array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					SubjectHotBean bean = new SubjectHotBean();
					bean.setName(object.getString("name"));
					// getString returns the count as text even when the JSON holds a number.
					bean.setNum(object.getString("count"));
					hotData.add(bean);
				}
				progress.setState(2);
				adapter_hot.notifyDataSetChanged();
			} catch (JSONException e) {
				progress.setState(1);
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_search);
	
		context = this;
		initView();
		initHotData();
	}
	
	
	@SuppressWarnings("deprecation")
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		
		ImageView backView = (ImageView) findViewById(R.id.back);
		TextView searchView = (TextView) findViewById(R.id.search);
		hot_tv = (TextView) findViewById(R.id.hot_tv);
		edit_search = (EditText) findViewById(R.id.edit_search);
		listview = (ListView) findViewById(R.id.listview);
		
		backView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		
		hotData = new ArrayList<>();
		searchSubject = new ArrayList<>();

		adapter_hot = new Adapter_Subject_Hot(context, hotData);
		listview.setAdapter(adapter_hot);
		searchAdapter = new Adapter_Subject_Inner_Search(context, searchSubject);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				String hint;
				// GONE means the search adapter is showing, as set in initData, so position
				// indexes searchSubject; otherwise it indexes hotData.
				if(hot_tv.getVisibility()==View.GONE) {
					hint = searchSubject.get(position).getName();
				} else {
					hint = hotData.get(position).getName();
				}
				Intent intent = new Intent(context, SearchResult_Attention.class);
				intent.putExtra("title",  hint);
				startActivity(intent);
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only a fully empty field restores the hot list; typing does nothing else until
				// the search button is pressed.
				if(s.length()==0) {
					hot_tv.setVisibility(View.VISIBLE);
					listview.setAdapter(adapter_hot);
					// Forcing state 2 here overwrites any state 1 left by a search that found
					// nothing.
					progress.setState(2);
				}
			}
		});
	}
	
	private void initHotData() {
		progress.setState(0);
		PostUtils.listHotSubjectAttentioned(handler_hot);
	}
	
	@SuppressWarnings("deprecation")
	private void initData(String key) {
		// Matches come from AttentionDBUtils.getSearchData rather than from the handler; an empty
		// result sets state 1, and any match sets state 2.
		ArrayList<SubjectDataBean> list = AttentionDBUtils.getSearchData(context, key);
		if(list.size()==0) {
			progress.setState(1);
		} else {
			progress.setState(2);
		}

		searchSubject.clear();
		searchSubject.addAll(list);

		hot_tv.setVisibility(View.GONE);
		// Setting the adapter again makes the ListView read the refilled searchSubject, so no
		// notifyDataSetChanged call is needed.
		listview.setAdapter(searchAdapter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.search) {
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			String content = edit_search.getText().toString();
			// The text is not trimmed, so spaces alone pass this check and are searched.
			if(content.isEmpty()) {
				TipManager.getInstance().show(this, "-10185");//输入为空 
				return;
			}else {
				initData(content);
			}
		}
	}

}
