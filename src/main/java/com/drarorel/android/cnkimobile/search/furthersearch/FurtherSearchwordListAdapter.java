/*
 * Shows further-search words as RecyclerView cells, taking each item's label from getText. Only
 * the last item shows its delete icon. Tapping the icon reports the holder's position to the
 * delete listener.
 */
package com.drarorel.android.cnkimobile.search.furthersearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.IText;

import java.util.List;

public class FurtherSearchwordListAdapter<T extends IText> extends RecyclerView.Adapter<FurtherHolder>
{
    private Context mContext;
    private List<T> mData;
    private FurtherHolder.OnItemDelete mDeleteListener;

    public FurtherSearchwordListAdapter(Context context)
    {
        mContext=context;
    }

    /**
     * Only stores the list reference and does not refresh the view, so the caller has to notify
     * the adapter after changing the data.
     */
    public void setData(List<T> data)
    {
        this.mData=data;
    }

    public void setOnDeleteListener(FurtherHolder.OnItemDelete deleteListener)
    {
        this.mDeleteListener=deleteListener;
    }
    @Override
    public FurtherHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_further_search_word_cell,null,false);
        final FurtherHolder holder=new FurtherHolder(view);
        holder.mDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, not at bind time, so it reflects where the
                // holder sits now even after items move.
                int pos=holder.getLayoutPosition();
                if(mDeleteListener!=null)
                {
                    mDeleteListener.onItemDelete(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FurtherHolder holder, int position)
    {
        if(position<0||position>mData.size())
        {
            return ;
        }
        T data=mData.get(position);
        if(null!=data)
        {
            holder.mSearchWord.setText(data.getText());
        }
        else
        {
            holder.mSearchWord.setText("");
        }
        // Only the last item gets a visible delete icon, so only the most recent word can be
        // removed from the row.
        if(position==mData.size()-1)
        {
            holder.mDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        // Null data counts as zero items, so the adapter is safe to attach before setData is
        // called.
        if(null==mData)
        {
            return 0;
        }
        else
        {
            return mData.size();
        }
    }
}
