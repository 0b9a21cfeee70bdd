/*
 * Binds a list of WriterBean rows into a row layout showing name, contributor, invest and
 * publish/download counts. A button's selected state marks whether the writer's code is in
 * codeList. Tapping it routes to the activity's AdapterCallBack focus or unFocus, or shows a login
 * toast when the account is not logged in. The public isShow flag switches the extra add_iv icon
 * for every row bound after it changes.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Scholar_searchActivity;
import com.drarorel.android.cnkimoble.bean.WriterBean;

import java.util.ArrayList;

public class Adapter_Scholar_Search extends BaseAdapter
{
    private Context context;

    private ArrayList<WriterBean> list;

    /**
     * Codes of writers already followed, held by reference, so changes the caller makes to this
     * list show up on the next getView for a row.
     */
    private ArrayList<String> codeList;

    /**
     * Read in getView on each bind, so setting it only affects rows bound afterwards.
     */
    public boolean isShow = false;

    /**
     * Receives focus/unFocus requests together with the row view so the caller can update that
     * row.
     */
    Scholar_searchActivity.AdapterCallBack c;

    public Adapter_Scholar_Search(Context context,
                                  ArrayList<WriterBean> list,
                                  ArrayList<String> codeList,
                                  Scholar_searchActivity.AdapterCallBack c)
    {
        this.context = context;
        this.list = list;
        this.codeList = codeList;
        this.c = c;
    }


    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final WriterBean writerBean = list.get(position);

        // No view holder is kept, so every bind repeats the findViewById lookups below on the
        // reused or freshly inflated row.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.adapter_crector_search, null);
        }
        ImageView add_iv = (ImageView) convertView.findViewById(R.id.add_iv);

        TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
        TextView contri = (TextView) convertView.findViewById(R.id.contri);
        TextView invest = (TextView) convertView.findViewById(R.id.invest);


        Button dingzhi = (Button) convertView.findViewById(R.id.dingzhi);


        name_tv.setText(writerBean.getName());
        contri.setText(writerBean.getContributor());
        invest.setText(writerBean.getInvest());

        // With publish 12 and download 340, the text is the total_dispatch label + "12 ,  " + the
        // total_downloads label + "340".
        content_tv.setText(context.getString(R.string.total_dispatch) + "" + writerBean.getPublish() + " ,  " +
                context.getString(R.string.total_downloads) + "" + writerBean.getDownload());

        // Both branches set the state because a recycled row still carries the selection of the
        // writer it showed before.
        if (codeList.contains(writerBean.getCode()))
        {
            dingzhi.setSelected(true);
        }
        else
        {
            dingzhi.setSelected(false);
        }

        // Captured for the listener so the callback gets the row that was tapped.
        final View finalArg = convertView;
        // A new listener replaces the old one on every bind, so a recycled button never acts on a
        // previous row's writer.
        dingzhi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Selected means the writer's code is in codeList, so the tap asks to unfollow;
                // otherwise it asks to follow.
                if (!view.isSelected())
                { //不是选中状态

                    //关注

                    if (!MainActivity.getMyCnkiAccount().isLogin())
                    {
                        Toast.makeText(context,
                                context.getString(R.string.please_login),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    else
                        c.focus(writerBean, finalArg);

                }
                else
                {
                    //取消关注

                    if (!MainActivity.getMyCnkiAccount().isLogin())
                    {
                        Toast.makeText(context,
                                context.getString(R.string.please_login),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    else
                        c.unFocus(writerBean, finalArg);
                }
            }
        });

        // Set on both branches so a recycled row does not keep a visibility set for an earlier
        // state.
        if (isShow)
        {
            add_iv.setVisibility(View.VISIBLE);
        }
        else
        {
            add_iv.setVisibility(View.GONE);
        }


        return convertView;
    }


}
