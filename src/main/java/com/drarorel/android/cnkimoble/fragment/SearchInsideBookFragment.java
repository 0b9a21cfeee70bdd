/*
 * Lets the user choose the field that an in-book search uses. initView finds the reference-book
 * category among the titles from SearchParmJsonUtils, loads that category's property list and
 * shows its first entry in the label. A click on the classify view opens a drop-down of those
 * properties, and the chosen one replaces the label. initData creates the popup window once, and
 * each open reuses it with new content.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_Property_PW_Search;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

/**
 * @filename SearchInsideBookFragment.java
 * @function 书内搜索
 */
public class SearchInsideBookFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout classify_rl, classify;
    private PopupWindow pw_classify;
    /**
     * Properties of the category whose title matches the reference-book string; stays null if that
     * lookup fails.
     */
    private ArrayList<String> searchpropertyByIndex;
    private TextView text_search_type;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchinsidebook, null);
    }

    @Override
    protected void initView() {
        super.initView();
        classify_rl = (RelativeLayout) rootView.findViewById(R.id.classify_rl);
        classify = (RelativeLayout) rootView.findViewById(R.id.classify);
        classify.setOnClickListener(this);
        text_search_type = (TextView) rootView.findViewById(R.id.text_search_type);
        String titleName = getResources().getString(R.string.refer_book);
        ArrayList<String> allTitles = SearchParmJsonUtils.getInstance().getAllTitles();
        // Either early return leaves both the label text and the property list unset.
        if (allTitles == null) {
            return;
        }
        int i = allTitles.indexOf(titleName);
        if (-1 == i) {//判断下是否有当前获取的分类文件
            return;
        }
        searchpropertyByIndex = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(i);
        // The category's first property becomes the default choice.
        text_search_type.setText(searchpropertyByIndex.get(0));
    }

    @Override
    protected void initData() {
        super.initData();
        pw_classify = new PopupWindow(mActivity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.classify:
                showClassifyPW(searchpropertyByIndex, classify_rl);
                break;
            default:
                break;
        }
    }

    private void showClassifyPW(final ArrayList<String> list, View rl) {
        View contentView = View.inflate(mActivity, R.layout.pw_search_listview, null);
        final ListView listView = (ListView) contentView.findViewById(R.id.pw_search_listview);
        // The adapter gets the label's current text together with the property list.
        listView.setAdapter(new Adapter_Property_PW_Search(mActivity, list, text_search_type.getText().toString()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the label changes here; the chosen property is read back from the label's
                // text.
                text_search_type.setText(list.get(position));
                try {
                    pw_classify.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The same window is reused, so its content view is replaced on every open.
        pw_classify.setContentView(contentView);
        // The width is 180 passed through ViewUtils.scale rather than a raw pixel count.
        pw_classify.setWidth(ViewUtils.scale(mActivity, 180.0F));
        pw_classify.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_classify.setFocusable(true);
        pw_classify.setBackgroundDrawable(new BitmapDrawable());
        int height = pw_classify.getHeight();
        pw_classify.update();
        pw_classify.showAsDropDown(rl, 0, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the popup if it is still showing and clears the field, so the window does not
        // outlive the fragment.
        if (pw_classify != null && pw_classify.isShowing()) {
            try {
                pw_classify.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pw_classify = null;
        }
    }
}
