// Stand-in for AndroidSwipeLayout's com.daimajia.swipe.adapters.BaseSwipeAdapter: a ListView
// adapter whose rows hold a SwipeLayout; it builds rows with generateView, binds them with
// fillValues and keeps each position's open or closed state across recycling.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.util.Attributes;

/**
 * Only setMode is offered here, while the library adapter also opens, closes and reports items
 * through openItem, closeItem, closeAllItems, getOpenItems and isOpen.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final SwipeItemManager itemManager = new SwipeItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        itemManager.bind(v, position, getSwipeLayoutResourceId(position));
        fillValues(position, v);
        return v;
    }

    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }
}
