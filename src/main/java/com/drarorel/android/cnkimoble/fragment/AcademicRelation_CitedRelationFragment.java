/*
 * Shows the cited-by relations list on a scholar's home page. It inflates fragment_citedrelation
 * and, in initData, binds its list view to an Adapter_AcademicRelation over a newly created, empty
 * list of AcademicRelationBean.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_AcademicRelation;
import com.drarorel.android.cnkimoble.bean.AcademicRelationBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 学者个人主页，学术影响力，引用关系——被引关系
 *
 */
public class AcademicRelation_CitedRelationFragment extends BaseFragment {
	@ViewInject(R.id.listView)
	private ListView listView;
	private ArrayList<AcademicRelationBean> list;
	private Adapter_AcademicRelation adapter;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean savedInstanceState) {
		return inflater.inflate(R.layout.fragment_citedrelation, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
	}

	@Override
	protected void initData() {
		super.initData();
		// Created here and handed to the adapter, so both list and adapter stay null until
		// initData has run.
		list = new ArrayList<AcademicRelationBean>();
		adapter = new Adapter_AcademicRelation(mActivity, list);
		listView.setAdapter(adapter);
	}

	
}
