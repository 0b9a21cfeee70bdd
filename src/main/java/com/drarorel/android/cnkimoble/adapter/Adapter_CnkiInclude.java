/*
 * Binds a list of AchieveLibListCellBean rows to an inflated row layout, filling title, author,
 * source, counts and year/issue from each row's mBean. When setIsFromPersonView(true) is set
 * before binding, each row also shows two download controls. Their labels, enabled state and
 * progress bars follow the row's mDownloadStauts and mDividualDownloadStatus. Clicking the
 * offprint control fills the shared ArticleHolder singleton and starts a download, or opens the
 * stored copy, depending on that status. Clicking the other control hands the row position to the
 * listener set through setOnDividualClickListener.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.person.achieve.OffPrintIntStatus;
import com.drarorel.android.cnkimobile.person.achieve.dividualprint.DividualStatus;
import com.drarorel.android.cnkimobile.person.achieve.dividualprint.OnDividualClickListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.AchieveLib_AllAchieveActivity;
import com.drarorel.android.cnkimoble.bean.AchieveLibListCellBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Adapter_CnkiInclude extends BaseAdapter{

	/**
	 * getView substitutes these markers for the ### and $$$ placeholders in titles, so
	 * Html.fromHtml renders the enclosed text in red.
	 */
	private String START = "<font color=\"#ff0000\">";
	private String END = "</font>";
	
	/**
	 * Read on every getView call, so changing it affects only rows bound afterwards and the list
	 * needs a refresh to show the change.
	 */
	private boolean isFromPersonHomeView;
	
	public static final int OFFPRINT = 10010;
		
	private AchieveLib_AllAchieveActivity mActivity;
	/**
	 * The constructor stores the caller's list reference. getCount returns 0 for a null list, but
	 * getItem and getView index into it directly.
	 */
	private ArrayList<AchieveLibListCellBean> list;
	/**
	 * May stay null, in which case the per-row download click does nothing.
	 */
	private OnDividualClickListener mListener;
	private MyHandler handler;
	public Adapter_CnkiInclude(AchieveLib_AllAchieveActivity activity,ArrayList<AchieveLibListCellBean> list){
		
		this.mActivity=activity;
		this.list=list;
		
		handler = new MyHandler(mActivity);
	}
	@Override
	public int getCount() {
		if(list!=null){
			return list.size();
		}else{
			return 0;
		}
	}
	@Override
	public AchieveLibListCellBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setOnDividualClickListener(OnDividualClickListener listener){
		mListener = listener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A view is inflated only when the ListView has no recycled row. Recycled rows reuse the
		// holder stored as the tag, so every field below is reset on each bind to replace the
		// previous position's data.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mActivity, R.layout.adapter_cnki_include, null);
			holder.title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.author=(TextView) convertView.findViewById(R.id.tv_author);
			holder.source=(TextView) convertView.findViewById(R.id.tv_source);
			holder.cited=(TextView) convertView.findViewById(R.id.tv_citedTimes);
			holder.download=(TextView) convertView.findViewById(R.id.tv_downloadTimes);
			holder.yearIssue=(TextView) convertView.findViewById(R.id.tv_year_issue);
			holder.offprints=(TextView) convertView.findViewById(R.id.tv_download_offprints);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.offprint_progressBar);
			
			holder.mDownloadLayout = (LinearLayout) convertView.findViewById(R.id.cnki_include_download_layout);
			holder.mDownloadDividual = (TextView) convertView.findViewById(R.id.tv_download_all);
			holder.mProgressDividualBar = (ProgressBar) convertView.findViewById(R.id.all_progressBar);
			convertView.setTag(holder);
			
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		AchieveLibListCellBean bean=list.get(position);
		// A missing bean or mBean returns the row as it is, without rebinding any of its fields.
		if(bean==null||bean.mBean==null)
			return convertView;
		
		String title = bean.mBean.getTitle();
		if(!TextUtils.isEmpty(title)){
			// Replacement runs only on non-empty titles; a null title is bound as empty text.
			title=title.replace("###", START);
			title=title.replace("$$$", END);
		}
		
		// Stores the position on the offprint control; the click handler below works from the bean
		// captured in its closure instead.
		holder.offprints.setTag(position);
		
		holder.title.setText(Html.fromHtml(title == null ? "" : title));
		
		holder.author.setText(bean.mBean.getCreator());
		holder.source.setText(bean.mBean.getSource());
		String citedTimes = bean.mBean.getCitedTimes();
		// Empty or null counts show as 0 rather than blank.
		citedTimes = TextUtils.isEmpty(citedTimes)? "0" : citedTimes;
		holder.cited.setText(citedTimes);
		
		
		String downloadedTimes = bean.mBean.getDownloadedTimes();
		downloadedTimes = TextUtils.isEmpty(downloadedTimes)? "0" : downloadedTimes;
		holder.download.setText(downloadedTimes);
		
		if(isFromPersonHomeView){
			holder.mDownloadLayout.setVisibility(View.VISIBLE);
			holder.offprints.setVisibility(View.VISIBLE);
			
			// Label, enabled state and spinner all come from the same status. A disabled offprint
			// control always has its progress bar visible, and an enabled one never does.
			holder.offprints.setText(OffPrintIntStatus.getStringStatus(bean.mDownloadStauts));		     
			boolean isEnable = OffPrintIntStatus.getDownloadEnable(bean.mDownloadStauts);
			holder.offprints.setEnabled(isEnable);
			holder.progressBar.setVisibility(isEnable ? View.GONE : View.VISIBLE);
			
			holder.mDownloadDividual.setText(DividualStatus.getStringByStatus(bean.mDividualDownloadStatus));
			isEnable = DividualStatus.isEnable(bean.mDividualDownloadStatus);
			holder.mDownloadDividual.setEnabled(isEnable);
			// The dividual progress bar is shown only for status 4, regardless of whether the
			// control is enabled.
			holder.mProgressDividualBar.setVisibility(4 == bean.mDividualDownloadStatus ? View.VISIBLE : View.GONE);
		}else{
			// Rows outside the person view hide both controls and skip rebinding their labels and
			// progress bars.
			holder.offprints.setVisibility(View.GONE);
			holder.mDownloadLayout.setVisibility(View.GONE);
		}
			
		String yearIssue = bean.mBean.getYearIssue();
		// The value is split after its first four characters. For "201503" the text becomes
		// "2015", the year string, "03", then the issue string. Null or four characters or fewer
		// clears the field.
		if(yearIssue!=null&&yearIssue.length()>4){
			yearIssue = yearIssue.substring(0, 4) + getString(R.string.year) + yearIssue.substring(4) + getString(R.string.qi);
			holder.yearIssue.setText(yearIssue);
		}else{
			holder.yearIssue.setText("");
		}			
		// A final copy so the anonymous listener can reach this row's progress bar.
		final ViewHolder fHolder = holder;
		
		// A new listener replaces the one from the row's previous position on every bind, so a
		// click always acts on the bean captured here.
		holder.offprints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs first for every click, whatever the status.
				mActivity.getIDConfirmStatus();
				
				int status = bean.mDownloadStauts;
				switch (status) {
				case 0:
					// start downloading the offprint
					ArticleHolder.getInstance().setFileId("offprint" + bean.mBean.getId());
					ArticleHolder.getInstance().setType(bean.mBean.getType());
					ArticleHolder.getInstance().setSourceCode(bean.mBean.getSourceCode());
					ArticleHolder.getInstance().setYearIssue(bean.mBean.getYearIssue());
					ArticleHolder.getInstance().setPageRange(bean.mBean.getPageRange());
					ArticleHolder.getInstance().setCreator(bean.mBean.getCreator());
					String title = CnkiApplication.getInstance().getResources().getString(R.string.offprint_title_before) + bean.mBean.getTitle();
					ArticleHolder.getInstance().setTitle(title);
					ArticleHolder.getInstance().setActivity(mActivity);
					
					MyLog.v("offprint", "download offprint");
					
					// Order matters here: the saved info and DownloadOffPrints both read the file
					// id and fields just set on the shared singleton.
					ArticleHolder.getInstance().saveFileInfo();
					
					ArticleHolder.getInstance().DownloadOffPrints(ArticleHolder.getInstance().getFileId());
					
					// The control is disabled and its spinner shown at once. The label is not
					// changed here and follows mDownloadStauts on the next bind.
					v.setEnabled(false);
					fHolder.progressBar.setVisibility(View.VISIBLE);
					Toast.makeText(CnkiApplication.getInstance(), R.string.try_to_download, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// open the downloaded offprint
					FunctionEx function = FunctionManager.getInstance()
							.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
					// If no function is registered under this key, the click does nothing.
					if(function != null){
						function.runFunction(BooksManager.getItemById(("offprint" + bean.mBean.getId()).toLowerCase()));
					}
					break;
				// Status 4 only shows a tip; any status not listed in the switch produces no
				// action.
				case 4:
					TipManager.getInstance().show(mActivity, "-10227");
					break;
				}
			}
		});
		
		holder.mDownloadDividual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position is checked against the current count because the data can change
				// between binding and the click.
				if(mListener!=null && position > -1 && position < getCount()){
					mListener.onDividualClickListener(position);
				}
				
			}
		});
		
		return convertView;
	}
	
	private class MyHandler extends Handler{
		private WeakReference<Context> reference;
		public MyHandler(Context context){
			if(context != null){
				reference = new WeakReference<Context>(context);
			}
		}
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			String value = (String)msg.obj;
			parseData(value);
		}
	}
	
	private void parseData(String value){
		
	}
	
	public void setIsFromPersonView(boolean isFrom){
		this.isFromPersonHomeView = isFrom;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		TextView title;
		TextView author;
		TextView source;
		TextView cited;
		TextView download;
		TextView yearIssue;
		TextView offprints;
		ProgressBar progressBar;
		
		LinearLayout mDownloadLayout;
		TextView mDownloadDividual;
		ProgressBar mProgressDividualBar;
	}

	/**
	 * Resolves strings through the application's resources rather than the activity's.
	 */
	private String getString(int resId){
		return CnkiApplication.getInstance().getResources().getString(resId);
	}
	
	private void showIDConfirmStatusDialog(String status){
		
		final Dialog dialog=new Dialog(mActivity,R.style.style_dialog_id_confirm_status);
		View contentView=View.inflate(mActivity, R.layout.dialog_id_confirm_status, null);
		dialog.setContentView(contentView);
		
		Window window=dialog.getWindow();
		WindowManager.LayoutParams params=window.getAttributes();
		params.width=ScreenInfomationLoader.getInstance().dpToPx(295);
		params.dimAmount=0.7f;
		window.setAttributes(params);
		
		int statusImageResId=R.drawable.bg_id_confirm_fail;
		int idConfirmTipResId=R.string.id_confirm_fail;
		int bottomTipResId=R.string.reauthentication;
		if("0".equals(status)){
			statusImageResId=R.drawable.bg_id_confirm_ing;
			idConfirmTipResId=R.string.id_confirm_ing;
			bottomTipResId=R.string.I_see;
		}else if("-1".equals(status)){
			statusImageResId=R.drawable.bg_id_confirm_fail;
			idConfirmTipResId=R.string.id_confirm_fail;
			bottomTipResId=R.string.reauthentication;
		}
		
		ImageView ivStatus=(ImageView) contentView.findViewById(R.id.iv_status_dialog_id_confirm);
		ivStatus.setBackgroundResource(statusImageResId);
		TextView tvTip=(TextView) contentView.findViewById(R.id.tv_tip_dialog_id_confirm);
		tvTip.setText(idConfirmTipResId);
		TextView tvAuth=(TextView) contentView.findViewById(R.id.tv_dialog_id_auth_status);
		tvAuth.setText(bottomTipResId);
		
		tvAuth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.Dismiss(dialog);
			}
		});
		
		ImageView iv=(ImageView) contentView.findViewById(R.id.iv_close_dialog_id_auth_status);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.Dismiss(dialog);
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
