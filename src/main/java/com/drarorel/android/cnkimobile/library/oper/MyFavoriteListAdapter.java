/*
 * Backs a swipeable list of favorite records, each a CnkiTreeMap, for the library's favorites
 * screen. generateView inflates a row once and keeps its views in a ViewHolder tag. fillValues
 * then binds a position: it wires the swipe's delete button to the delete listener and fills
 * title, shortened author, download count and quoted count. When editing is true each row shows a
 * checkbox reflecting the record's Selected flag. Callers change editing or the record data, then
 * call notifyDataSetChanged to rebind.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.Vector;

public class MyFavoriteListAdapter extends BaseSwipeAdapter {
    private String TAG = "MyFavoriteListAdapter";
    /**用于获取布局*/
    public LayoutInflater mInflater;
    /**Adapter数据集*/
    public Vector<CnkiTreeMap<String, Object>> books;
    /**
     * At construction this is the same Vector object as books, not a separate copy.
     */
    public Vector<CnkiTreeMap<String, Object>> mAllBooks;
    private OnMyFavoriteDeleteListener myFavoriteDeleteListener;
    private Context mContext = null;
    /**
     * Read on each bind by refreshCheckBox; a change shows only after the rows are rebound.
     */
    public boolean editing = false;
    private String mInstance = null;
    private final String ROWS = "Rows";
    private final String CELLS = "Cells";
    private final String CITEDTIME = "CitedTimes";
    private final String DOWNLOADEDTIME = "DownloadedTimes";
    private static final int MSG = 0x32;
    /**
     * Logs the "result" string carried in a message's data bundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG) {
                String result = msg.getData().getString("result");
                MyLog.v(TAG, "result = " + result + "position = " + msg.what );
            }
            String result = msg.getData().getString("result");
            MyLog.v(TAG, "result = " + result + "position = " + msg.what );
        }
    };

    public interface OnMyFavoriteDeleteListener{
        void onDelete(int position);
    }

    public MyFavoriteListAdapter(Context context,
                          Vector<CnkiTreeMap<String, Object>> books) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.books = books;
        mAllBooks = this.books;
        this.mContext = context;
    }

    public Vector<CnkiTreeMap<String, Object>> getData(){
        return books;
    }

    public void setOnDeleteListener(OnMyFavoriteDeleteListener listener){
        myFavoriteDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        if(position >= books.size())
            return null;
        else
            return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.library_myfavorite_cell_swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.library_myfavorite_cell, viewGroup, false);
        holder.title = (TextView) v.findViewById(R.id.library_myfavorite_cell_title);
        holder.author = (TextView) v.findViewById(R.id.library_myfavorite_cell_author);
        holder.quote = (TextView) v.findViewById(R.id.library_myfavorite_cell_quoted);
        holder.downtimes = (TextView) v.findViewById(R.id.library_myfavorite_cell_downloadtimes);
        holder.checkbox = (ImageView) v.findViewById(R.id.library_myfavorite_cell_check);
        holder.delete = (TextView)v.findViewById(R.id.library_myfavorite_delete);
        holder.swipe = (SwipeLayout)v.findViewById(R.id.library_myfavorite_cell_swipe);
        // Storing the holder as the tag lets fillValues reuse the found views without another
        // lookup.
        v.setTag(holder);
        return v;
    }

    @Override
    public void fillValues(final int pos, View view) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Reattached on every bind so the captured pos matches the row now shown. The swipe closes
        // after the listener runs.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myFavoriteDeleteListener != null) {
                    myFavoriteDeleteListener.onDelete(pos);
                }

                viewHolder.swipe.close(true);

            }
        });

        viewHolder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The delete handler is set before this check, but the texts of a row past the end keep
        // their previous values.
        if(pos >= books.size())
            return;
        CnkiTreeMap<String,Object> tempResult = books.get(pos);
        refreshCheckBox(viewHolder, tempResult);
        // 下载次数
        Object tempObject = tempResult.get("download_times");
        String sDown = mContext.getResources().getString(R.string.xiazai);
        // A missing or empty count shows the label followed by " 0".
        if(null != tempObject && !tempObject.toString().isEmpty()){
            viewHolder.downtimes.setText(sDown + tempObject.toString());
        } else {
            viewHolder.downtimes.setText(sDown + " 0");
        }
        // 被引次数
        tempObject = tempResult.get("quoted");
        sDown = mContext.getResources().getString(R.string.beiyin);
        if(null != tempObject && !tempObject.toString().isEmpty()){
            viewHolder.quote.setText(sDown + tempObject.toString());
        } else {
            viewHolder.quote.setText(sDown + " 0");
        }
        // 题目
        tempObject = tempResult.get("Name");
        if(null != tempObject && !tempObject.toString().isEmpty()){
            viewHolder.title.setText(tempObject.toString());
        } else {
            viewHolder.title.setText("");
        }

        // 作者
        tempObject = tempResult.get("Author");
        if(null != tempObject && !tempObject.toString().isEmpty()){
            // Shows at most two authors, each followed by ';'. "Zhang;Li;Wang" gives "Zhang;Li;",
            // "Zhang" gives "Zhang;", and ";;" splits to nothing and shows an empty string.
            String fen = tempObject.toString();
            String[] split = fen.split(";");
            String author = "";
            if (split.length >= 2) {
                author = split[0] + ";" + split[1] + ";";
            } else if (split.length == 1) {
                split[0] = split[0] + ";";
                author = split[0];
            }
            viewHolder.author.setText(author);
        } else {
            viewHolder.author.setText("");
        }
    }

    /**
     * 刷新Checkbox选择图片
     */
    private void refreshCheckBox(ViewHolder holder, CnkiTreeMap<String, Object> book) {
        // A missing Selected value counts as unchecked. Outside editing mode the checkbox is
        // removed from layout.
        if(editing){
            Boolean sel = (Boolean)book.get("Selected");
            holder.checkbox.setVisibility(View.VISIBLE);
            if(sel != null && sel){
                holder.checkbox.setBackgroundResource(R.mipmap.library_checked);
            } else {
                holder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder{
        public TextView title;
        public TextView author;
        public TextView quote;
        public TextView downtimes;
        public ImageView checkbox;
        public TextView delete;
        public SwipeLayout swipe;
    }

}
