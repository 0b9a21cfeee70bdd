/*
 * Adapter that binds a shared Vector of book maps to download-list rows. The downloadingView flag
 * picks which rows get filled: finished downloads when false, unfinished ones when true, while the
 * row count still covers every book. When a bound book lacks a name, author, source or size,
 * getSource sends a QUERY request with mHandler. handleMessage then parses the JSON reply, finds
 * the book by its "fn" key, copies the fields into that map and calls notifyDataSetChanged, which
 * binds the rows again. Each row's play button pauses or resumes that book's download through
 * MyFavorites.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BookDownloadListAdapter extends BaseAdapter {

	// Field --------------------------------------------
	private class ViewHolder {
		ImageView play;
		TextView title;
		TextView size;
		TextView author;
		TextView percent;
		TextView source;
		ProgressBar progress;
	}
	/**
	 * Keys read from the detail reply parsed in mHandler.
	 */
	private final String ROWS = "Rows";
	private final String CELLS = "Cells";
	private final String TYPE = "Type";
	private final String ID = "Id";
	public final static int QUERY = 0;
	private Context mContext;
	Resources res = CnkiApplication.getInstance().getResources();
	
	public LayoutInflater mInflater;
	public Vector<CnkiTreeMap<String, Object>> mAllBooks;
	/**
	 * False lists completed downloads, true lists unfinished ones; refreshView checks it on every
	 * bind.
	 */
	public boolean downloadingView = false;
	private String TAG =  BookDownloadListAdapter.class.getSimpleName();
	
	public BookDownloadListAdapter(Context context, Vector<CnkiTreeMap<String, Object>> allbooks) {
		super();
		mInflater = LayoutInflater.from(context);
		mAllBooks = allbooks;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAllBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Receives detail replies for the QUERY requests sent by getSource and merges them into
	 * matching books.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what != QUERY) 
				return;
			
			String result = msg.getData().getString("result");
			JSONTokener js = new JSONTokener(result);
			try {
				Object jsonObject = js.nextValue();
				if(jsonObject != null && JSONObject.class.isInstance(jsonObject)){
					JSONArray Rows = ((JSONObject)jsonObject).getJSONArray(ROWS);
					for (int i = 0; i < Rows.length(); i++) {
						JSONObject ResultObject = (JSONObject) Rows.get(i);
						JSONArray Cells = ResultObject.getJSONArray(CELLS);
						String Type = ResultObject.optString(TYPE);
						// break rather than continue: one row without Type, Id or a matching book
						// stops all the rows after it, though the rows already merged are still
						// refreshed.
						if(Type.isEmpty()) break;
						String Id = ResultObject.optString(ID);
						if(Id.isEmpty()) break;
						Id = Id.replace("#", "").replace("$", "");
						// Rebuilds the "fn" key from the reply, e.g. a converted type "X" and Id
						// "#123$" give "X_123", matched case-insensitively by getItemByFn.
						String odata1 = ArticleHolder.typeOdata2ToOdata1(Type) + "_" + Id;
						
						CnkiTreeMap<String, Object> curItem = getItemByFn(odata1);
						if(curItem == null) break;
						
						for (int j = 0; j < Cells.length(); j++) {
							JSONObject articleObject = (JSONObject) Cells.get(j);
							String Name = articleObject.optString("Name");
							String Values = articleObject.optString("Value");
							Values = Values.replace("#", "").replace("$", "");
							if(Name.equals("Title")){
								curItem.put("Name", Values);
							}
							
							if(Name.equals("Creator")){
								curItem.put("Author", Values);
							}
							
							if(Name.equals("Source")){
								curItem.put("source", Values);
							}
							
							if(Name.equals("FileSize")){
								curItem.put("FileSize", Values);	// 单位是B
								// FileSizeCount is the key refreshView displays; the value is a
								// raw byte count.
								curItem.put("FileSizeCount", Values);
							}
						}
					}
					
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				
			}
		}
	};
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.library_download_list_cell, parent, false);
			holder = new ViewHolder();
			holder.play = (ImageView) convertView.findViewById(R.id.library_download_list_cell_btn);
			holder.title = (TextView) convertView.findViewById(R.id.library_download_list_cell_booktitle);
			holder.size = (TextView) convertView.findViewById(R.id.library_download_list_cell_size);
			holder.author = (TextView) convertView.findViewById(R.id.library_download_list_cell_author);
			holder.percent = (TextView) convertView.findViewById(R.id.library_download_list_cell_percent);
			holder.source = (TextView) convertView.findViewById(R.id.library_download_list_cell_source);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.library_download_list_cell_progress);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		refreshView(holder, position);
		return convertView;
	}
	
	private void refreshView(final ViewHolder holder, int position){
		final CnkiTreeMap<String, Object> book = mAllBooks.get(position);
		Object url = book.get("EPubUrl");
		boolean isComplete = true;
		Object obj = null;
		boolean isbDownloadingEpub = false;
		final Object finalurl = url;
		// A book with an EPubUrl is tracked through the EPUB status and completion checks;
		// otherwise the plain download fields are used.
		if(url == null || url.toString().isEmpty()){
			obj = book.get("DownloadStatus");
			isComplete = BooksManager.isDownloadComplete(book);
		}
		else{	// epub
			obj = book.get("EpubDownloadStatus");
			isComplete = BooksManager.isEpubDownloadComplete(book);
		}
		// status 1 means the download is in progress
		if(obj == null) isbDownloadingEpub = false;
		else if(((Integer) obj).intValue() == 1) isbDownloadingEpub = true;
		
		// Rows whose completion state does not match the current view are left unfilled, so a
		// recycled view keeps its old content.
		if(isComplete && !downloadingView || !isComplete && downloadingView){
			Object Name = book.get("Name");
			Object author = book.get("Author");
			Object source = book.get("source");
			Object size = book.get("FileSizeCount");
			if(Name != null)
				holder.title.setText(Name.toString());
			if(author != null){
				holder.author.setText(author.toString());
			}
			if(source != null){
				holder.source.setText(source.toString());
			}
			if(size != null){
				String sourceStr = size.toString();
				// Strings that already carry a unit letter are shown unchanged.
				if(sourceStr.toUpperCase().contains("M") || sourceStr.toUpperCase().contains("K") || sourceStr.toUpperCase().contains("B")){
					holder.size.setText(sourceStr);
				}else{
					Float dSize;
					String temp = "-";
					if(size.toString().isEmpty()) dSize = 0f;
					else dSize = Float.parseFloat(size.toString());
					// Bytes are scaled to the largest unit whose floor is nonzero, e.g. 3145728 →
					// "3.0M", 2048 → "2.0K", 512 → "512.0B"; 524288 gives "512.0K", and an empty
					// value gives ".0B".
					if(Math.floor(dSize/(1024*1024)) != 0){
						dSize = dSize/(1024*1024);
						temp = "M";
					}
					else if(Math.floor(dSize/1024) != 0){
						dSize = dSize/1024;
						temp = "K";
					}
					else 	temp = "B";
					DecimalFormat df=new DecimalFormat(".0");
					holder.size.setText(df.format(dSize) + temp);
				}
			}
			
			// This runs on every bind while any field is still missing, so the query can be sent
			// repeatedly until a reply fills it.
			if(Name == null || author == null || source == null || size == null){
				getSource(book);
			}
			
			// Everything is hidden first, so a recycled row does not keep its old controls.
			holder.progress.setVisibility(View.GONE);
			holder.play.setVisibility(View.GONE);
			holder.percent.setVisibility(View.GONE);
			if(!downloadingView && isComplete){	// 已下完的页面显示
				holder.progress.setVisibility(View.GONE);
				holder.play.setVisibility(View.GONE);
				holder.percent.setVisibility(View.VISIBLE);
				holder.percent.setText(res.getString(R.string.finish_yet));
			}
			
			boolean bDownloadingEpub = false;
			Object epub = book.get("DownloadingEpub");
			// Chooses which percent getter is used below.
			if(epub != null) bDownloadingEpub = (Boolean) epub;
			if(downloadingView && !isComplete){	// 正在下载的页面显示
				// The button and progress appear only for status 1; other unfinished states show
				// just the texts.
				if(isbDownloadingEpub){
					holder.play.setVisibility(View.VISIBLE);
					Object running = book.get("downloadrunning");
					if(running != null) holder.play.setBackgroundResource((Boolean) running?R.drawable.pause:R.drawable.startdownload);
					
					 int percent = bDownloadingEpub ? BooksManager.getEpubDownloadPercent(book) :  BooksManager.getDownloadPercent(book);
					 // A negative percent leaves the progress views hidden.
					 if(percent >= 0){
						 MyLog.v(TAG, "percent = " + percent);
						 holder.percent.setVisibility(View.VISIBLE);
						 holder.progress.setVisibility(View.VISIBLE);
						   holder.percent.setText(String.format("%d%%", percent)); // 进度
						   holder.progress.setProgress(percent);
						 }
				}
			}
			
			holder.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// a missing running flag counts as running
					boolean bRunning = true;
					// A missing flag throws on unboxing and is caught, leaving bRunning true.
					try {
						bRunning = (Boolean) book.get("downloadrunning");
					} catch (Exception e) {}
					
					if(bRunning){	// is running
						holder.play.setBackgroundResource(R.drawable.startdownload);
						book.put("downloadrunning", false);
						// Pausing a non-CajTouch book closes its opened CAJ object; a CajTouch
						// book has its "Url" download stopped instead.
						if(!BooksManager.isCajTouch(book)){
							CAJObject obj = MyFavorites.getInstance().lookupFileFromDownloadList(book);
							if(obj != null && obj.isOpened())
								MyFavorites.getInstance().close(obj);
						}
						else{
							final Object finalUrl = book.get("Url");
							if(finalUrl != null && !finalUrl.toString().isEmpty()){
								MyFavorites.getInstance().getDownloadUtility().stop(finalUrl.toString());
								
							}
						}
					}else{
						holder.play.setBackgroundResource(R.drawable.pause);
						
						// Resuming a non-CajTouch book reopens it as a server download; a CajTouch
						// book restarts its CAJ and/or EPUB download, whichever URLs it has.
						if(!BooksManager.isCajTouch(book)){
							MyFavorites.getInstance().openbook(book, MyFavorites.FILELOCAL.SERVER, MyFavorites.READDOWNLOAD.DOWNLOAD);
						}
						else{
							final Object cajurl = book.get("Url");
							final Object epuburl = book.get("EPubUrl");
							if(cajurl != null && !cajurl.toString().isEmpty()){
								book.put("downloadrunning", false);
								
								if(TextUtils.isEmpty(cajurl.toString()))
									return;
								MyFavorites.getInstance().downloadQrCaj(book);
							}
							
							if(epuburl != null && !epuburl.toString().isEmpty()){
								book.put("DownloadingEpub", false);
								
								if(TextUtils.isEmpty(epuburl.toString()))
									return;
								MyFavorites.getInstance().downloadEpub(book);
							}
						}
					}
					
					// This runs after the running/paused toggle above, on the running state read
					// at the tap.
					if(bRunning){
						// finalurl is the EPubUrl captured when the row was bound, not read again
						// at the tap.
						if(finalurl != null){
							book.put("DownloadingEpub", false);
							MyFavorites.getInstance().getDownloadUtility().stop(finalurl.toString());
						}
					}else if(!BooksManager.isCajTouch(book)){
						if(finalurl != null)
							MyFavorites.getInstance().downloadEpub(book);
					}
				}
			});
		}
	}
	
	/*
	 * get book source..
	 */
	private void getSource(CnkiTreeMap<String, Object> book){
		
		Object fn = book.get("fn");
		if(fn == null) return;
		
		// Expects an "fn" such as "type_id"; with no underscore, or a type that converts to empty,
		// no request is sent.
		String temp[] = fn.toString().split("_");
		if(temp.length < 2) return;
		
		temp[0] = ArticleHolder.typeOdata1ToOdata2(temp[0]);
		if(temp[0].isEmpty()) return;
		
		if(temp[1] == null) return;
		
		try {
			// The reply comes back to mHandler with what set to QUERY, which is the only code
			// handleMessage accepts.
			JournalData.getOtherDetailByName(mHandler, temp[0], temp[1], QUERY);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * get DataItem by fn
	 */
	private CnkiTreeMap<String, Object> getItemByFn(String fn){
		// Linear scan that returns the first book whose "fn" matches ignoring case, or null.
		for (int i = 0; i < mAllBooks.size(); i++) {
			Object obj = mAllBooks.get(i).get("fn");
			if(obj != null && obj.toString().equalsIgnoreCase(fn)){
				return mAllBooks.get(i);
			}
		}
		
		return null;
	}
}
