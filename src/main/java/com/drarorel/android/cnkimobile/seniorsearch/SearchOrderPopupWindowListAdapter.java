/*
 * Adapter for a sort-order list in which each row shows a label, a normal or highlighted icon, a
 * background marking the one highlighted row, and an ascending or descending arrow. The arrays are
 * parallel and indexed by row position. The row count comes from imgNormal, so types and
 * imgHighlight must be at least that long. Callers read the chosen row and its direction back
 * through getHightId and getOrder.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class SearchOrderPopupWindowListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	
	private String[] mTypes;
	/**
	 * One flag per row, with true drawing order_asc and false order_desc, so every row remembers
	 * its own direction.
	 */
	private boolean[] mOrder;
	private int[] mNormal;
	private int[] mHighlight;
	private int mCount;
	private int mHighLightId;
	
	public SearchOrderPopupWindowListAdapter(Context context, 
											int[] imgNormal, 
											int[] imgHighlight, 
											String[] types, 
											int highlight_id) {
		mInflater = LayoutInflater.from(context);
		mContext = context;	
		mTypes = types;
		mHighLightId = highlight_id;
		
		mCount = imgNormal.length;
		
		mNormal = imgNormal;
		mHighlight = imgHighlight;
		
		initialOrder();
	}
	
	/**
	 * Also sets the highlighted row's direction, so highlight_id must be a valid position here;
	 * the first constructor never indexes mOrder with it.
	 */
	public SearchOrderPopupWindowListAdapter(Context context, 
			int[] imgNormal, 
			int[] imgHighlight, 
			String[] types, 
			int highlight_id,
			boolean order) {
		mInflater = LayoutInflater.from(context);
		mContext = context;	
		mTypes = types;
		mHighLightId = highlight_id;
		
		mCount = imgNormal.length;
		
		mNormal = imgNormal;
		mHighlight = imgHighlight;
		
		initialOrder();
		mOrder[mHighLightId] = order;
	}
	
	/**
	 * Style 0 returns the normal drawable; any other value returns the highlight drawable.
	 */
	public Drawable getImageNormal(int position, int style) {
		if (style == 0) {
			return mContext.getResources().getDrawable(mNormal[position]);
		}
		return mContext.getResources().getDrawable(mHighlight[position]);
	}
	
	/**
	 * Every row starts descending.
	 */
	private void  initialOrder() {
	    mOrder=new boolean[mCount];
	    for(int i = 0; i < mCount; ++i) {
	    	mOrder[i] = false;
	    }
	}
	
	/**
	 * Flips one row's direction and redraws; setOrder below changes the flag without redrawing.
	 */
	public void changeOrder(int position){
		mOrder[position] = !mOrder[position];
		notifyDataSetChanged();
	}
	
	public void setOrder(int position, boolean order) {
		mOrder[position] = order;
	}
	
	public void setHighLightId(int id) {
		mHighLightId = id;
		notifyDataSetChanged();
	}
	public void setHighLightId(int id, boolean ascend) {
		mHighLightId = id;
		mOrder[id] = ascend;
		notifyDataSetChanged();
	}
	
	public int getHightId() {
		return mHighLightId;
	}
	
	/**
	 * Direction of the highlighted row; throws if the highlight id is outside the row range.
	 */
	public boolean getOrder()
	{
		return mOrder[mHighLightId];
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are reused as they are, so every call resets the text, icons and
		// background for the row it now shows.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.order_row, null);
		}
		
		//order type
		TextView typeTextView = (TextView) convertView.findViewById(R.id.row_content);
		typeTextView.setText(mTypes[position]); 
		
		//background color and image
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView1);
		int bgColor;
		// With highlight id 2, row 2 gets the selected colour and mHighlight[2], and every other
		// row gets the invisible colour and its normal icon.
		if (position != mHighLightId) {
        	bgColor = mContext.getResources().getColor(R.color.invisible_color);
        	imageView.setImageResource(mNormal[position]);
        } else {
        	bgColor = mContext.getResources().getColor(R.color.selected_row_color);
        	imageView.setImageResource(mHighlight[position]);
        }
		View linear = convertView.findViewById(R.id.row);
		linear.setBackgroundColor(bgColor);
		
		//order 
		ImageView descAesc = (ImageView) convertView.findViewById(R.id.desc_aesc);
		if(mOrder[position]) {
			descAesc.setImageResource(R.drawable.order_asc);
		}
		else {
			descAesc.setImageResource(R.drawable.order_desc);
		}

		typeTextView.setTag(position);
		return convertView;
	}	
}
