// Stand-in for AndroidSwipeLayout's com.daimajia.swipe.adapters.RecyclerSwipeAdapter: a
// RecyclerView adapter whose rows hold a SwipeLayout; each bound row gets back the open or
// closed state of its position.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final SwipeItemManager itemManager = new SwipeItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        itemManager.bind(holder.itemView, position, getSwipeLayoutResourceId(position));
    }
}
