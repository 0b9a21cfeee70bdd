/*
 * Builds and shows the list of book groups for a list view. initial must run before the list has
 * any rows. It puts an "all books" row first, then one row per self-defined group whose uid
 * matches a class from BooksManager. If UserData's show-default-group flag is set, it then adds
 * one row per non-empty default group, in the order of ordered_type. getView draws each row with
 * its name, its count in parentheses and an icon looked up by name, and highlights the selected
 * position.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.ClassListCell;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ClassListAdapter extends BaseAdapter {
	/**
	 * View types returned by getItemViewType: ALL for the first row, NORMAL for every other row.
	 */
	private static final int ALL = 0;
	private static final int NORMAL = 1;
	private String TAG = this.getClass().getSimpleName();
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ClassListCell> mData;
	private BookClassRoot bookclass;
	/**
	 * Maps a localized group name to its icon; keys come from the same string resources that name
	 * the default rows, so getView lookups match those rows.
	 */
	private ArrayMap<String, Integer>  mIconMap = new ArrayMap<String, Integer> ();
	/**
	 * Order in which default groups are appended; a default group not listed here never gets a
	 * row.
	 */
	private static int[] ordered_type = new int[]{R.string.journal, R.string.text_master, R.string.text_doctor, R.string.conference, R.string.text_pager, R.string.achievement, R.string.patent, R.string.standard, R.string.refer_book, R.string.text_yearbook, R.string.others};
	
	public ClassListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		Resources resource = CnkiApplication.getInstance().getResources();
		mIconMap.put(resource.getString(R.string.conference), R.mipmap.database_metting);
		mIconMap.put(resource.getString(R.string.text_pager), R.mipmap.database_news);
		mIconMap.put(resource.getString(R.string.achievement), R.mipmap.database_achievements);
		mIconMap.put(resource.getString(R.string.patent), R.mipmap.database_patent);
		mIconMap.put(resource.getString(R.string.journal), R.mipmap.qikan_library);
		mIconMap.put(resource.getString(R.string.text_doctor), R.mipmap.doctor_library);
		mIconMap.put(resource.getString(R.string.text_master), R.mipmap.master_library);
		mIconMap.put(resource.getString(R.string.standard), R.mipmap.standard_library);
		mIconMap.put(resource.getString(R.string.refer_book), R.mipmap.reference_library);
		mIconMap.put(resource.getString(R.string.text_yearbook), R.mipmap.yearbooks_library);
		mIconMap.put(resource.getString(R.string.others), R.mipmap.other_library);
        mIconMap.put(resource.getString(R.string.text_all_class), R.mipmap.classify_all);
	}

	/**
	 * Rebuilds mData from scratch on each call; the root supplies the all-books count and both
	 * sets of group trees.
	 */
	public void initial(BookClassRoot bookclass){
		this.bookclass = bookclass;
		mData = new LinkedList<ClassListCell>();
		//添加全部书籍班级
		ClassListCell  cell = new ClassListCell();
		cell.mCount = this.bookclass.bookCount;
		cell.mCanEdit = false;
		cell.mName = CnkiApplication.getInstance().getResources().getString(R.string.text_all_class);
		mData.add(cell);
		// A new cell has no list yet, so the all-books row starts with an empty map; it is
		// replaced by the full book data further down when self-defined groups exist.
		if(cell.mBookList == null){
			cell.mBookList = new CnkiTreeMap<String,CnkiTreeMap<String,Object>>();
		}
		
        //获取自定义分组
		BookClassRoot bcr  = BooksManager.getVersion2ClassWithOutAll();
		// Maps uid to display name; only groups whose uid is a key here get a row below.
		ArrayMap<String, String> classMap = new ArrayMap<String, String>();
		
		
		//判断自定义分组是否有父节点
		String FatherUid = bcr.getClassOwnUid();
		String FatherName = bcr.getName();
		// The root's own uid and name count as a group too, but only when both are non-empty.
		if(!TextUtils.isEmpty(FatherUid) && !TextUtils.isEmpty(FatherName)){
			classMap.put(FatherUid, FatherName);
		}

		
		//获取自定义分组的子节点
		for (int i = 0; i < bcr.size(); i++) {
			
			String uid=bcr.get(i).getClassOwnUid();
			String name = bcr.get(i).getName();
			MyLog.v("move", "uid = "+uid+",name = " + name);
			
			// Entries with an empty uid or name are not added, so their groups are left out of the
			// list.
			if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(name)){
				classMap.put(uid, name);
			}
			
		}
		
		if(bookclass!=null&&bookclass.getSelfDefineClassChilds()!= null){
			for (Map.Entry<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> childsGroup : bookclass.getSelfDefineClassChilds().entrySet()) {
				String key = childsGroup.getKey();
				CnkiTreeMap<String, CnkiTreeMap<String, Object>>  childTree = childsGroup.getValue();
	            // Self-defined groups with no matching uid in classMap are skipped.
	            if(!classMap.containsKey(key)) {
	            	continue;
	            }
	        	cell = new ClassListCell();
	        	// Count is the number of entries in the group's tree, or zero for a null tree; a
	        	// tree with 3 entries shows as "(3)".
	        	cell.mCount = (null == childTree ? 0 : childTree.size());
	        	cell.mCanEdit = true;
	        	cell.mName = classMap.get(key);
	        	cell.mBookList = childTree;
				mData.add(cell);
			}
			
			// The all-books row shows the full book data, set only when the self-defined group map
			// is non-null.
			mData.get(0).mBookList = CnkiBooks.GetBooksManager().getBookData();
			// Reloads the stored flag so the check below uses the current setting.
			UserData.readShowDefaultGroupState();
			if(UserData.mShowDefaultGroup){
				Resources resources = CnkiApplication.getInstance().getResources();
				for(int i = 0; i < ordered_type.length; ++i){
					String groupName = resources.getString(ordered_type[i]);
					CnkiTreeMap<String, CnkiTreeMap<String, Object>> tempTree =  bookclass.getDefaultClassChilds().get(groupName);
					if(tempTree != null){
					 	cell = new ClassListCell();
			        	cell.mCount = (null == tempTree ? 0 : tempTree.size());
			        	cell.mCanEdit = true;
			        	cell.mName = groupName;
			        	cell.mBookList = tempTree;
			        	
			        	// Default groups with no entries get no row.
			        	if(tempTree != null && tempTree.size() >= 1 ){
			        		mData.add(cell);
			        	}
					}
				}
			}
		}
	}
	
	/**
	 * Position drawn highlighted by getView; starts at 0, the all-books row.
	 */
	private int mSelectedId = 0;
	public void setSelectedId(int id){
		mSelectedId = id;
	}
	
	public List<ClassListCell> getData(){
		return mData;
	}

	@Override
	public int getCount() {
		// Zero rows until initial has built mData.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder{
		public ImageView icon;
		public TextView  className;
		public TextView  bookCount;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassListCell cell = mData.get(position);
		ViewHolder holder = null;
		// A new row view is inflated once, and its child views are cached in a holder kept as its
		// tag; a recycled view reuses that holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.library_re_classify_list_cell, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.library_re_classlist_icon);
			holder.className = (TextView)convertView.findViewById(R.id.library_re_classlist_name);
			holder.bookCount = (TextView)convertView.findViewById(R.id.library_re_classlist_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(cell!=null){
			holder.className.setText(cell.mName);
			String format = "(%d)";
			// A count of 12 is shown as "(12)".
			holder.bookCount.setText(String.format(format, cell.mCount));
			Integer iconId = null;
			holder.icon.setVisibility(View.VISIBLE);
			// Names with no mapped icon, such as self-defined groups, get the generic self-group
			// icon.
			if((iconId = mIconMap.get(cell.mName)) != null){
				holder.icon.setBackgroundResource(iconId);
			}else{
				holder.icon.setBackgroundResource(R.mipmap.self_group);
			}
		}else{
			holder.icon.setVisibility(View.INVISIBLE);
		}
		// The selected row gets opaque orange text. Other rows are reset to the normal color
		// because a recycled view may still carry the highlight.
		if(position == mSelectedId){
			holder.className.setTextColor(0xffffa000);
			holder.bookCount.setTextColor(0xffffa000);
		}else{
			int  color = CnkiApplication.getInstance().getResources().getColor(R.color.text_normal);
			holder.className.setTextColor(color);
			holder.bookCount.setTextColor(color);
		}
		return convertView;
	}

	/**
	 * Changes only the root tree and marks it modified; mData does not show the new group until
	 * initial runs again. Always returns true.
	 */
	public boolean addClass(String name){
    	bookclass.addChild(BookClassObject.newInstance(name, bookclass));
    	bookclass.setModified(true);
    	return true;
	}
	@Override
	public int getItemViewType(int position) {
		 int type = NORMAL;

	        // Position 0 is always the all-books row that initial adds first.
	        if (position == 0) {
	            type = ALL;
	        }

	        return type;
	}
}
