/*
 * Shows search results as rows of the adapter_searchscholar layout, turning highlight markers in
 * titles into red HTML text and formatting the year-issue string. Each row's offprint button is
 * visible only when setIsFromPersonView(true) was called before the rows are bound. Tapping it
 * loads the row's details into the shared ArticleHolder and starts an offprint download from
 * there.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;

public class Adapter_AchieveLib_Search extends BaseAdapter {
	private Context context;
	private ArrayList list;
	/**
	 * Opening and closing tags that replace the ### and $$$ markers in titles; Html.fromHtml then
	 * renders the text between them in red.
	 */
	private String START = "<font color=\"#ff0000\">";
	private String END = "</font>";
	private boolean isFromPersonHomeView;

	public Adapter_AchieveLib_Search(Context context, ArrayList list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView title, author, source, cited, download, yearIssue, offprints;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_searchscholar, null);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.author = (TextView) view.findViewById(R.id.tv_author);
			holder.source = (TextView) view.findViewById(R.id.tv_source);
			holder.cited = (TextView) view.findViewById(R.id.tv_citedTimes);
			holder.download = (TextView) view.findViewById(R.id.tv_downloadTimes);
			holder.yearIssue = (TextView) view.findViewById(R.id.tv_year_issue);
			holder.offprints = (TextView) view.findViewById(R.id.tv_download_offprints);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The raw list must hold SearchResultBean objects, since each element is cast here.
		final SearchResultBean bean = (SearchResultBean) list.get(position);
		if (bean != null) {
			String title = bean.getTitle();
			// For example, a###key$$$ b becomes a<font color="#ff0000">key</font> b, so key shows
			// in red.
			if (!TextUtils.isEmpty(title)) {
				title = title.replace("###", START);
				title = title.replace("$$$", END);
			}
			// Replacement is skipped for empty titles; a null title is bound as empty text.
			holder.title.setText(Html.fromHtml(title == null ? "" : title));
			holder.author.setText(bean.getCreator());
			holder.source.setText(bean.getSource());
			holder.cited.setText(bean.getCitedTimes());
			holder.download.setText(bean.getDownloadedTimes());
			// Visibility is set on every bind because a recycled view keeps whatever visibility it
			// had before.
			if (isFromPersonHomeView){
				holder.offprints.setVisibility(View.VISIBLE);
			}else{
				holder.offprints.setVisibility(View.GONE);
			}
			String yearIssue = bean.getYearIssue();
			// Splits after the first four characters: 201903 becomes 2019, the year label, 03,
			// then the issue label; values of four characters or fewer clear the field.
			if (yearIssue != null && yearIssue.length() > 4) {
				yearIssue = yearIssue.substring(0, 4) + getString(R.string.year) + yearIssue.substring(4)
						+ getString(R.string.qi);
				holder.yearIssue.setText(yearIssue);
			} else {
				holder.yearIssue.setText("");
			}

			holder.offprints.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fills the shared singleton before saving and downloading; the file id is the
					// bean id with an offprint prefix, and DownloadOffPrints reads it back from
					// the holder.
					ArticleHolder.getInstance().setFileId("offprint" + bean.getId());
					ArticleHolder.getInstance().setType(bean.getType());
					ArticleHolder.getInstance().setSourceCode(bean.getSourceCode());
					ArticleHolder.getInstance().setYearIssue(bean.getYearIssue());
					ArticleHolder.getInstance().setPageRange(bean.getPageRange());
					ArticleHolder.getInstance().setCreator(bean.getCreator());
					ArticleHolder.getInstance().setTitle(CnkiApplication.getInstance().getResources().getString(R.string.offprint_title_before) + bean.getTitle());
					// The adapter's context must be an Activity here, or this cast throws
					// ClassCastException.
					ArticleHolder.getInstance().setActivity((Activity) context);
					ArticleHolder.getInstance().saveFileInfo();
					MyLog.v("offprint", "download offprint");
					ArticleHolder.getInstance().DownloadOffPrints(ArticleHolder.getInstance().getFileId());

				}
			});
		}
		return view;
	}

	public void setIsFromPersonView(boolean isFromPersonHomeView) {
		this.isFromPersonHomeView = isFromPersonHomeView;
	}

	/**
	 * Reads strings from the application's resources rather than from the adapter's context.
	 */
	private String getString(int id){
		return CnkiApplication.getInstance().getResources().getString(id);
	}
}
