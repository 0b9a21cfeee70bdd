/*
 * Lists downloaded files, each described by a string map with "name", "size" and "time", and picks
 * an icon from the extension of the name. Each row's delete button removes the file at
 * FileUtil.CURRENT_PATH/<app_name>/<name>. It then posts TYPE_MESSAGE_DEL_REF to the handler given
 * at construction, so the handler's owner can reload the list.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.ui.fragment.FileHasDownFragment;
import com.android.custom.util.FileUtil;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 文件管理下载文件列表适配器
 */
public class FileHasDownListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Receives the refresh message after a delete; the click handler uses it without a null check.
	 */
	private Handler refreshMessage;
	private List<Map<String, String>> messageListData;

	public FileHasDownListAdapter(Context context, List<Map<String, String>> downMessageListData,
								  Handler handler) {
		this.mContext = context;
		this.messageListData = downMessageListData;
		this.refreshMessage = handler;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return messageListData == null ? 0 : messageListData.size();
	}

	@Override
	public Object getItem(int position) {
		return messageListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller has to
	 * trigger the redraw.
	 */
	public void setFileHasDownListData(List<Map<String, String>> fileListData) {
		this.messageListData = fileListData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.a_file_has_down, null);
			viewHolder.fileIcon = convertView.findViewById(R.id.file_icon);
			viewHolder.fileName = convertView.findViewById(R.id.file_name);
			viewHolder.fileSize = convertView.findViewById(R.id.file_size);
			viewHolder.fileCreateTime = convertView.findViewById(R.id.create_time);
			viewHolder.fileDel = convertView.findViewById(R.id.file_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> fileMap = messageListData.get(position);
		String fileName = MapUtil.getString(fileMap, "name");
		// The extension is the text after the last dot: "report.pdf" gives "pdf". A name with no
		// dot gives index -1 + 1 = 0, so the whole name is used and the generic icon follows.
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);


		viewHolder.fileName.setText(fileName);
		showFileIcon(viewHolder.fileIcon,fileType);
		viewHolder.fileSize.setText(MapUtil.getString(fileMap, "size"));
		viewHolder.fileCreateTime.setText(MapUtil.getString(fileMap, "time"));
		// A fresh listener is set on every bind, replacing the one a recycled row carried, so it
		// captures this row's position.
		viewHolder.fileDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appName = FileHasDownListAdapter.this.mContext
						.getResources().getString(R.string.app_name);
				String filePath = FileUtil.CURRENT_PATH
						+ "/"
						+ appName
						+ "/";
				// The name is looked up by position at click time, so it deletes whatever entry
				// sits at that index when tapped.
				IoUtil.deleteFile(
						filePath
								+ MapUtil.getString(messageListData.get(position), "name"));
				// The message is sent after the delete so the receiver sees the file already gone
				// when it reloads.
				Message msg = refreshMessage.obtainMessage();
				msg.what = FileHasDownFragment.TYPE_MESSAGE_DEL_REF;
				refreshMessage.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Matches are exact and case-sensitive, so "PDF" gets the generic ico_s_file icon; the icon is
	 * set as the background drawable.
	 */
	private void showFileIcon(ImageView fileIcon, String fileType) {
		if ("doc".equals(fileType) || "docx".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_doc);
		} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_xls);
		} else if ("ppt".equals(fileType) || "pptx".equals(fileType)	|| "ppt".equals(fileType) || "pptx".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_ppt);
		} else if ("pdf".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_pdf);
		} else if ("zip".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_zip);
		} else if ("apk".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_apk);
		} else if ("rar".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_rar);
		} else if ("3gp".equals(fileType) || "avi".equals(fileType) || "mp4".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_mov);
		} else if ("mp3".equals(fileType)) {
			fileIcon.setBackgroundResource(R.drawable.ico_s_mp3);
		} else {
			fileIcon.setBackgroundResource(R.drawable.ico_s_file);
		}
	}

	static class ViewHolder {
		ImageView fileIcon;
		TextView fileName;
		TextView fileSize;
		TextView fileCreateTime;
		ImageView fileDel;
	}
}
