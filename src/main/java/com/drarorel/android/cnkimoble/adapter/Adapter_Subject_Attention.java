/*
 * Binds SearchResultBean results into list rows showing title, authors, source, summary, download
 * and citation counts, publication date and a new-document badge. getView reuses inflated rows
 * through a ViewHolder tag, so each visibility check sets both states to override whatever a
 * recycled row last showed. The keyword in the title, marked with ### and $, is coloured red and
 * the markers are stripped. The badge appears when the bean's update date is the same calendar day
 * as the time from JournalData.getCurrentTimeMills.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @see    SearchResultBean
 */
public class Adapter_Subject_Attention extends BaseAdapter {

	private Context					context;
	private ArrayList<SearchResultBean>	list;
	private String					parm;

	public Adapter_Subject_Attention(Context context, ArrayList<SearchResultBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setParm(String parm) {
		this.parm = parm;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultBean bean = list.get(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_subject_attention, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.instruc = (TextView) convertView.findViewById(R.id.instruc);
			holder.download_tv = (TextView) convertView.findViewById(R.id.download_tv);
			holder.yin_tv = (TextView) convertView.findViewById(R.id.yin_tv);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.bottom = (RelativeLayout) convertView.findViewById(R.id.attention_search_result_bottom);
			holder.iv_newdoc = (ImageView) convertView.findViewById(R.id.iv_newdoc);
			convertView.setTag(holder);
		}
		String creator = bean.getCreator();
		// Keeps at most two authors. "A;B;C" splits into three parts and becomes "A;B...", while
		// "A;B" stays as it is.
		if (creator.contains(";")) {
			String[] split = creator.split(";");
			if (split.length > 2) {
				creator = split[0] + ";" + split[1] + "...";
			}
		}
		// The keyword is wrapped as "###keyword$". The red span is set on the original text first,
		// and the markers are deleted afterwards. SpannableStringBuilder moves the span as text is
		// removed. For example, "ab###kw$cd" gets a span over 2..7 and, once each marker is
		// removed, becomes "abkwcd" with "kw" red.
		ForegroundColorSpan red_span = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
		SpannableStringBuilder spannable_str = new SpannableStringBuilder(bean.getTitle());
		/**
		 * 匹配关键字变色
		 */
		int indext_red = bean.getTitle().indexOf("###");
		int index_redStop = bean.getTitle().indexOf("$");
		if (-1 != indext_red && -1 != index_redStop) {
			spannable_str.setSpan(red_span, indext_red, index_redStop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextFormatUtil.stripMarks(spannable_str);
			holder.title.setText(spannable_str);
		} else {
			// Without both markers, every '#' and '$' is removed and no colour is applied, so
			// "###kw" becomes "kw".
			holder.title.setText(bean.getTitle().replace("#", "").replace("$", ""));
		}
		if (bean.getType().equals("XSKB_WWWX")) { // 外网文献没有下载被引量
			holder.bottom.setVisibility(View.GONE);
		} else {
			// Both states are set because a recycled row may still carry the other one.
			holder.bottom.setVisibility(View.VISIBLE);
		}
		if (bean.getSummary() != null && !bean.getSummary().isEmpty()) {
			holder.instruc.setVisibility(View.VISIBLE);
		} else {
			holder.instruc.setVisibility(View.GONE);
		}
		holder.creator.setText(creator);
		holder.source.setText(bean.getSource());
		// 摘要
		holder.instruc.setText("        " + bean.getSummary());
		// getCountStr turns a null or empty count into "0", so the label never ends in a bare
		// space.
		holder.download_tv.setText(context.getString(R.string.xiazai) + " " + getCountStr(bean.getDownloadedTimes()));
		holder.yin_tv.setText(context.getString(R.string.beiyin) + " " + getCountStr(bean.getCitedTimes()));
		holder.date.setText(context.getResources().getString(R.string.publication_date_home_) + " " + bean.getUpdateDate());
		// 判断是否是新的文献
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (null == bean.getUpdateDate()) {
				// With no update date, getView returns here without touching the new-document
				// badge.
				return convertView;
			}
			Date d1 = sdf.parse(bean.getUpdateDate());
			// 获得当前时间
			Date myDate = new Date();
			// The value is multiplied by 1000, so it is taken as seconds and turned into the
			// milliseconds Date expects.
			myDate.setTime(JournalData.getCurrentTimeMills() * 1000L);

			// Formatting both dates back to yyyy-MM-dd drops the time of day, so only the calendar
			// day is compared.
			if (sdf.format(d1).equals(sdf.format(myDate))) { // 比较是否是同一天
				holder.iv_newdoc.setVisibility(View.VISIBLE);
			} else {
				holder.iv_newdoc.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			// A date that fails to parse ends up here and leaves the badge unchanged. The row is
			// still returned below.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns "0" for null or empty input and the string unchanged otherwise. For example, ""
	 * gives "0" and "12" gives "12".
	 */
	private String getCountStr(String str) {
		return TextUtils.isEmpty(str) ? "0" : str;
	}

	class ViewHolder {
		TextView	title;
		TextView	creator;
		TextView	source;
		TextView	instruc;
		TextView	download_tv;
		TextView	yin_tv;
		TextView	date;
		ImageView	iv_newdoc;
		RelativeLayout bottom;	// 下载被引量layout
	}
}
