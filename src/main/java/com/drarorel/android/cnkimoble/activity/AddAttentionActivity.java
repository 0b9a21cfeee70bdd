/*
 * Shows a search box above a grid of six subscription categories. A non-empty search opens
 * AddAttentionSearchActivity with the text. An empty search shows a tip instead. Tapping a grid
 * cell opens the screen chosen by its position. onClick builds a join point from the static part
 * made in the class initializer and reports it to ViewClickedEventAspect. Adapter_subscribe draws
 * each label/icon Pair as a TextView with the icon above the text.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 添加订阅
 */
public class AddAttentionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled once by initJoinPoints from the static initializer, before any instance exists, so
	 * onClick can always build its join point from it.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	private EditText edit_search;
	private GridView mGridView;

	private Context context;

	static {
		initJoinPoints();
	}

	/**
	 * 点击事件统计的连接点
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("AddAttentionActivity.java", AddAttentionActivity.class);
		// The method signature describes onClick as public, taking one View named v and returning
		// void, matching the handler below.
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.AddAttentionActivity",
						"android.view.View", "v", "", "void"), 70);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addattention);
		// Keeps the activity as the Context that both click handlers use to build Intents.
		context = this;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		ImageView back = (ImageView) this.findViewById(R.id.back);
		TextView search = (TextView) this.findViewById(R.id.search);
		edit_search = (EditText) this.findViewById(R.id.edit_search);
		mGridView = (GridView) this.findViewById(R.id.subscribe_gridview);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		// Insertion order fixes grid positions 0 to 5, and SubscribeOnItemClickListener maps those
		// positions to screens, so reordering here needs the same change in its switch.
		List<Pair<String,Integer>> mData=new ArrayList<Pair<String,Integer>>();
		mData.add(new Pair(getString(R.string.subject),R.mipmap.subject));
		mData.add(new Pair(getString(R.string.journal),R.mipmap.paper));
		mData.add(new Pair(getString(R.string.scholar),R.mipmap.author_icopurple));
		mData.add(new Pair(getString(R.string.theme),R.mipmap.searchtype_icoyellow));
		mData.add(new Pair(getString(R.string.hot_topic),R.mipmap.hot_icored));
		mData.add(new Pair(getString(R.string.project),R.mipmap.project));
		Adapter_subscribe mAdapter=new Adapter_subscribe(this,mData);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new SubscribeOnItemClickListener());
	}

	/**
	 * setCompoundDrawables draws a drawable only at bounds already set on it, so the icon gets a
	 * square wh by wh box at the origin before use.
	 */
	private Drawable setBounds(Drawable icon, int wh){
		icon.setBounds(0, 0, wh, wh);
		return icon;
	}

	@Override
	public void onClick(View v) {
		// Built before the handling so the finally block can report it even if the handling
		// throws.
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		try {
			int id = v.getId();
			if (id == R.id.back) {
				this.finish();
			} else if (id == R.id.subject_tv) {
				startActivity(new Intent(context, SubjectAddActivity.class));
			} else if (id == R.id.search) {
				String txt = edit_search.getText().toString();
				// Only a zero-length string counts as empty: "" shows tip code "-10185", while "
				// " is passed on as the search text.
				if (txt.isEmpty()) {
					TipManager.getInstance().show(this, "-10185");
				} else {
					Intent intent = new Intent(context, AddAttentionSearchActivity.class);
					Bundle bundle = new Bundle();
					// AddAttentionSearchActivity reads this key in onCreate as its first keyword.
					bundle.putString("search", txt);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}

	/**
	 * 订阅条目点击事件
	 *
	 */
	private class SubscribeOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Cases 0 to 5 follow the order of mData in initView; any other position matches no
			// case and nothing opens. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance
			// of the target to the front instead of stacking a new one.
			switch (position) {
			case 0:
				Intent Subject= new Intent(context, SubjectAddActivity.class);
				Subject.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(Subject);
				break;
			case 1:
				Intent Journal= new Intent(context, JournalAttentionActivity.class);
				Journal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(Journal);
				break;
			case 2:
				Intent Scholar= new Intent(context, ScholarAddActivity.class);
				Scholar.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(Scholar);
				break;
			case 3:
				Intent Theme= new Intent(context, SeniorSearchActivity.class);
				// The theme cell reuses SeniorSearchActivity and tells it apart only by this title
				// extra.
				Theme.putExtra("title",getResources().getString(R.string.theme_subscribe));
				Theme.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(Theme);
				break;
			case 4:
				Intent Hot_Top= new Intent(context, Hot_Topic_Activity.class);
				Hot_Top.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(Hot_Top);
				break;
			case 5:
				Intent Project= new Intent(context, ProjectAttentionTempActivity.class);
				Project.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(Project);
				break;
			}
		}
		
	}
	
	/**
	 * 订阅条目适配器
	 *
	 */
	private class Adapter_subscribe extends BaseAdapter{

		private Context mContext;
		/**
		 * Holds the list built in initView; getCount and getView read it by position.
		 */
		private List<Pair<String, Integer>> mData;
			
		public Adapter_subscribe(Context mContext,List<Pair<String, Integer>> mData) {
			super();
			this.mContext = mContext;
			this.mData = mData;
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			TextView textView = null;
			// A new TextView is created and styled only when there is no recycled view. A recycled
			// view keeps that styling, but its text and icon are set again below for the new
			// position.
			if (view == null){
				textView = new TextView(mContext);
				@SuppressWarnings("deprecation")
				AbsListView.LayoutParams viewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(viewParams);
				textView.setTextColor(mContext.getResources().getColor(R.color.text_gray2));
				textView.setTextSize(12);
				// dip2px converts the 5dp gap between icon and label into pixels for this device.
				textView.setCompoundDrawablePadding(ViewUtils.dip2px(mContext,5));
			} else{
				textView = (TextView)view;
			}
			textView.setText(mData.get(position).first);
			// The icon size comes from the dp24 dimension, read on every call.
			int wh = getResources().getDimensionPixelSize(R.dimen.dp24);
			Drawable icon = getResources().getDrawable(mData.get(position).second);
			icon = setBounds(icon, wh);
			// The slots are left, top, right and bottom, so putting the icon in slot 1 places it
			// above the label.
			Drawable[] drawables = new Drawable[4];
			drawables[0] = null;
			drawables[1] = icon;
			drawables[2] = null;
			drawables[3] = null;
			textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
			return textView;
		}
		
	}
}
