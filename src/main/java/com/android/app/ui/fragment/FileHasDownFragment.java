/*
 * Lists the files in the app's save folder (the app_name string under FileUtil.CURRENT_PATH) as
 * maps holding name, size and modified day, newest day first. refFileHasDown scans the folder,
 * builds and sorts the list, and hands it to a new FileHasDownListAdapter together with
 * refreshMessage. A TYPE_MESSAGE_DEL_REF message on that handler makes the fragment rescan the
 * folder. A tap opens the file at the tapped position, and a long press switches the row between a
 * delete icon and its date.
 */
package com.android.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.ui.adapter.FileHasDownListAdapter;
import com.android.custom.util.FileUtil;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.baidu.mobstat.StatService;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FileHasDownFragment extends MyBaseFragment {

	private ListView fileDownList;

	private List<Map<String, String>> fileListData;

	private FileHasDownListAdapter fileDownAdapter;

	/**
	 * Message code the adapter can send on refreshMessage to make the fragment rebuild the list
	 * from disk; any other code is ignored.
	 */
	public static final int TYPE_MESSAGE_DEL_REF = 3;

	/**
	 * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
	 * thread that creates the fragment.
	 */
	private Handler refreshMessage  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == TYPE_MESSAGE_DEL_REF){// 代表刷新列表
				refFileHasDown();
			}
		}
	};

	@Override
	public int getRootViewId() {
		return R.layout.f_file_has_down;
	}

	@Override
	public void initView(View v, Bundle b) {
		fileDownList = (ListView) v.findViewById(R.id.file_down_list);
		fileDownList.setOnItemLongClickListener(onItemLongClickListener);
		fileDownList.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	public void initData(Bundle b) {
		// Needs fileDownList already found by initView, since the rebuild ends by setting an
		// adapter on it.
		refFileHasDown();
	};

	@SuppressWarnings("unchecked")
	private void refFileHasDown(){
		// A fresh list on each rebuild, so the click listener indexes the same list the current
		// adapter was given.
		fileListData = ObjectFactory.newArrayList();
		String packageName = getResources().getString(
				com.chad.library.R.string.app_name);
		String savePath = FileUtil.CURRENT_PATH + "/" + packageName + "/";

		List<String> listfiles = IoUtil.getAllFiles(savePath);
		Map<String, String> m; 
		for(String result:listfiles){
			m = ObjectFactory.newHashMap();
			m.put("name", result);
			File file = null;
			try {
				file = new File(savePath+result);
				// Size is the byte count divided by 1000 with a KB suffix; an exception here skips
				// the remaining keys, and the map is still added with what it has.
				m.put("size", IoUtil.getFileSizes(file) / 1000 + "KB");
				m.put("time",getFileUpdateTime(file.lastModified()));
			} catch (Exception e) {  
			}
			fileListData.add(m);
		}
		
		sortFileData();
		
		showFileHasDown();
	}
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (parent.getId() == R.id.file_down_list) {
				ImageView imveDel = (ImageView) v.findViewById(R.id.file_del);
				TextView textCreateTime = (TextView) v.findViewById(R.id.create_time);
				// Switches the row between showing the delete icon and showing its date; only the
				// branch that reveals the icon notifies the adapter.
				if(imveDel.getVisibility() == View.GONE){
					imveDel.setVisibility(View.VISIBLE);
					textCreateTime.setVisibility(View.GONE);
					fileDownAdapter.notifyDataSetChanged();
				}else{
					imveDel.setVisibility(View.GONE);
					textCreateTime.setVisibility(View.VISIBLE);
				}
			}
			// Returning true consumes the long press, so the item click does not also open the
			// file.
			return true;
		}
	};
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String packageName = getActivity().getResources().getString(
					com.chad.library.R.string.app_name);
			// Must build the same path as refFileHasDown, or the stored name points to a different
			// file.
			String savePath = FileUtil.CURRENT_PATH + "/" + packageName + "/";
			String filePath = savePath + MapUtil.getString(fileListData.get(position), "name");
			
			File file = new File(filePath);
			
			FileUtil.openFile(getActivity(), file);
		}
	};
	
	private void sortFileData(){
		if(fileListData.isEmpty())return;
		int size = fileListData.size();
		String val1,val2;
		Map<String, String> temp;
		for(int i = 0;i<size-1;i++){
			for(int j = 0;j<size-i-1;j++){
				
				val1 = MapUtil.getString(fileListData.get(j),"time");
				val2 = MapUtil.getString(fileListData.get(j+1),"time");
				
				// Bubble sort in descending order: it swaps when the left day sorts before the
				// right. Text in yyyy-MM-dd form compares in date order, so a file from month 05
				// moves ahead of one from month 03 of the same year. Equal days never swap and
				// keep their scan order.
				if(val1.compareTo(val2) < 0){
					temp = fileListData.get(j);
					fileListData.set(j, fileListData.get(j+1));
					fileListData.set(j+1, temp);
				}
			}
		}
	}

	@SuppressWarnings("static-access")
	private void showFileHasDown(){
		// A new adapter on each refresh carries the handler, so it can ask for
		// TYPE_MESSAGE_DEL_REF rebuilds.
		fileDownAdapter = new FileHasDownListAdapter(this.getActivity(), fileListData,refreshMessage);
		fileDownList.setAdapter(fileDownAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume to the statistics service.
		StatService.onResume(this);
	}
	
	private String getFileUpdateTime(long time){
		// Only day precision is kept, so files changed on the same day tie in the sort.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
	}
	
}
