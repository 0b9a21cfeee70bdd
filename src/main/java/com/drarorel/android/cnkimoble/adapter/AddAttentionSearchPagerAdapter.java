/*
 * Lists journal search results, each row showing a title, an author, a type and a cover image. The
 * cover is loaded through ImageLoad from a URL built from the item's id. Row views are inflated
 * once and reused through a ViewHolder stored in the view tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

/**
 * 搜索期刊适配器
 */
public class AddAttentionSearchPagerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PagerAttentionBean> data;

    public AddAttentionSearchPagerAdapter(Context context,
                                          ArrayList<PagerAttentionBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is read from the caller's list, which this adapter holds by reference.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        PagerAttentionBean item = data.get(position);
        // A recycled row already holds its ViewHolder, so only the text and the image are rebound.
        if (convertView != null) {
            mHolder = (ViewHolder) convertView.getTag();
        } else {
            mHolder = new ViewHolder();
            View view = View.inflate(context,
                    R.layout.adapter_pager_listview, null);
            mHolder.iv = (ImageView) view.findViewById(R.id.iv);
            mHolder.name = (TextView) view.findViewById(R.id.name);
            mHolder.host = (TextView) view.findViewById(R.id.host);
            mHolder.pager = (TextView) view.findViewById(R.id.pager);
            // The holder is attached before the view is returned, so a later recycled call can
            // read it back.
            view.setTag(mHolder);
            convertView = view;
        }
        //title
        mHolder.name.setText(item.getTitle());
        //host
        mHolder.host.setText(context.getString(R.string.jouranl_author) + " :" + item.getAuthor());
        //type
        mHolder.pager.setText(context.getString(R.string.journal_type) + " :" + item.getType());
        //cover image url
        String url = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/" + item.getId()
                + ".jpg";
        // The cover URL is the base URL, a fixed cover path, the item id and ".jpg"; for example,
        // id ABC gives the base URL followed by /fengmian/CJFD/big/ABC.jpg. A loader is obtained
        // on each bind and targets the holder's ImageView, which recycled rows reuse.
        ImageLoad asyncImageLoader = ImageLoad.newInstance(context);

        asyncImageLoader.displayImage(url, mHolder.iv);

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView name;
        TextView host;
        TextView pager;
        ImageView add_iv;
    }
}
