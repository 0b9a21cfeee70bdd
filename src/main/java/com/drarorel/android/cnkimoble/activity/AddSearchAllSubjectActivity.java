/*
 * Lists every subject match handed over in the "data" extra by AddAttentionSearchActivity. Tapping
 * a row opens SearchResult_Attention with that subject's name as "title". The back button closes
 * the screen, and each click is reported to ViewClickedEventAspect through a join point built from
 * the static part.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.SearchAllSubjectAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 搜索结果-学科全部
 */
public class AddSearchAllSubjectActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set once by initJoinPoints from the static initializer, so it is ready before any click
	 * arrives.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	private ArrayList<SubjectDataBean> subject_all;
	private ImageView back;
	private ListView listview;
	private Context context;

	static {
		initJoinPoints();
	}

	/**
	 * 点击事件统计的连接点
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("AddSearchAllSubjectActivity.java", AddSearchAllSubjectActivity.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.AddSearchAllSubjectActivity",
						"android.view.View", "v", "", "void"), 63);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_searchall);
		// An unchecked cast: the extra is expected to be an ArrayList of SubjectDataBean, and it
		// is null when the extra is absent.
		subject_all = (ArrayList<SubjectDataBean>) getIntent().getSerializableExtra("data");
		context = this;
		initView();
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.back);
		listview = (ListView) this.findViewById(R.id.listview);
		back.setOnClickListener(this);

		SearchAllSubjectAdapter adapter = new SearchAllSubjectAdapter(context,
				subject_all);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the same full list the adapter shows, so position maps straight to the
				// tapped subject.
				String searchresult = subject_all.get(position).getName();
				Intent intent = new Intent(context, SearchResult_Attention.class);
				intent.putExtra("title", searchresult);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		try {
			int id = v.getId();
			if (id == R.id.back) {
				this.finish();
			}
		} finally {
			// Runs in finally so the click is reported even if finishing throws.
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}

}
