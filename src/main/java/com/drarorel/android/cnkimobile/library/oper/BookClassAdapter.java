/*
 * ListView adapter that shows the direct children of a BookClassRoot as rows with a name, a book
 * count and a check mark. initial must be called to supply the root before any rows appear; until
 * then getCount reports zero. Each row is inflated once, cached through a ViewHolder tag, and
 * forced to a fixed height read from resources. addClass appends a named child to the root and
 * flags the root as modified.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.List;

public class BookClassAdapter extends BaseAdapter {

    public class ClassListCell{
        public String name;
        public boolean check;
        public int count;
    }
	
    private LayoutInflater	mInflater;
    private List<String>	mData;
    private Context mContext;
    private BookClassRoot bookclass;
    private BookClassRoot mBooClassBack;
    private int mItemHeight;
    
    Resources resources = CnkiApplication.getInstance().getResources();
	
    public BookClassAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.class_listview_item_h);
    }
    
    public void initial(BookClassRoot bc){
    	bookclass = bc;
    	mBooClassBack = bc;
    }

    @Override
    public int getCount() 
    {
    	// Guards against getCount being called before initial has supplied a root.
    	if (null == bookclass) { return 0; }
        return bookclass.size();
    }

    @Override
    public Object getItem(int position) 
    {
        // An out-of-range position yields null, because BookClassObject.get checks the bounds.
        return bookclass.get(position);  
    }

    @Override
    public long getItemId(int position) 
    {
    	return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookClassObject pcc = bookclass.get(position); 
		ViewHolder holder; 	      	  
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.library_classlist_cell, null);
			holder = new ViewHolder();
			
			holder.checked = (ImageView)convertView.findViewById(R.id.library_classlist_checked);
	        holder.className = (TextView)convertView.findViewById(R.id.library_classlist_name);
	        holder.bookCount = (TextView)convertView.findViewById(R.id.library_classlist_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The height is reapplied on every bind, so recycled views also keep the
		// class_listview_item_h dimension.
		AbsListView.LayoutParams lyParam = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mItemHeight); 
		convertView.setLayoutParams(lyParam);
		
		if(null != pcc){
	        
	        holder.className.setText(pcc.getName());
	        // The count is followed by the localized ben string inside the format pattern, e.g. a
	        // bookCount of 3 gives "3" followed by that suffix.
	        holder.bookCount.setText(String.format("%d" + resources.getString(R.string.ben), pcc.bookCount));
	        // INVISIBLE rather than GONE keeps the row layout the same whether the row is checked
	        // or not.
	        holder.checked.setVisibility(pcc.checked ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}
    
    public boolean addClass(String name){
    	// The new child gets a fresh 16-character hex uid; the name is used as given, with no
    	// duplicate check.
    	bookclass.addChild(BookClassObject.newInstance(name, bookclass));
    	bookclass.setModified(true);
    	return true;
    }

    
    private class ViewHolder { 
    	ImageView checked;
        TextView 	className; 
        TextView	bookCount;
        
    } 
}
