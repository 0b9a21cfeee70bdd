/*
 * Lets the user choose a base font for each of four scripts. On init it fetches the font list from
 * ReaderExLib once and builds one adapter per script from that script's names. It marks the name
 * equal to the script's UserData field and inflates a titled ListView cell into the content
 * container for each adapter. Tapping a row moves the single mark to it, stores the name in the
 * matching UserData field and passes it to ReaderExLib.SetBaseFontEx with the same numeric code
 * used to fetch that list.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cajreader.FontList;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;

import java.util.ArrayList;
import java.util.List;

public class PersonLaguageSetting extends PersonBaseFragment {
    private ImageView mBack;
    private LinearLayout mLinearLayout;
    @Override
    public void onClick(View view) {
        // Only the back arrow is handled here; it asks the parent to switch to view index 0, and
        // any other id is ignored.
        switch (view.getId()){
            case R.id.person_laguage_topbar_back:
                mParent.switchView(0);
            break;
        }
    }
    private LayoutInflater mInflater;
    @Override
    protected void init() {
        // Every lookup below reads mRootView, so onCreateView must already have inflated it before
        // init runs.
        super.init();
        mInflater = LayoutInflater.from(getActivity());
        mBack =  (ImageView) mRootView.findViewById(R.id.person_laguage_topbar_back);
        mBack.setOnClickListener(this);
        mLinearLayout = (LinearLayout)mRootView.findViewById(R.id.person_laguage_content);
        // Must come last, since addNewListView relies on mInflater and mLinearLayout being set
        // just above.
        initListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_person_laguage_setting, container, false);
        return mRootView;
    }
    private FontList mFontList;
    private void initListView(){
        mFontList = ReaderExLib.GetFontList();
        ListViewAdapter adapter = null;
        // Each section pairs a UserData field with a numeric code, and onItemClick later passes
        // that same code to SetBaseFontEx; the call order here fixes the top-to-bottom order of
        // the sections.
        adapter = createAdapter(UserData.mZh_cn_font, mFontList.getFontList(134),CHINESE);
        if(adapter!=null)
            addNewListView(this.getString(R.string.simplified_CN), adapter);
        adapter = createAdapter(UserData.mZh_tw_font, mFontList.getFontList(136),TRADITIONAL);
        if(adapter!=null)
            addNewListView(this.getString(R.string.traditional_CN), adapter);
        adapter = createAdapter(UserData.mKo_kr_font, mFontList.getFontList(129),KOREAN);
        if(adapter!=null)
            addNewListView(this.getString(R.string.korean), adapter);
        adapter = createAdapter(UserData.mJa_jp_font, mFontList.getFontList(128),JAPANESE);
        if(adapter!=null)
            addNewListView(this.getString(R.string.japan), adapter);
    }
    private void addNewListView(String name, ListViewAdapter adapter){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the full-width, wrap-height params are attached by hand
        // before the view is added.
        View view = mInflater.inflate(R.layout.language_setting_cell, null, false);
        view.setLayoutParams(params);
        TextView textView = (TextView) view.findViewById(R.id.laguage_name);
        textView.setText(name);
        ListView listView = (ListView) view.findViewById(R.id.laguage_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        // An empty font list hides only the title; the cell itself is still added to the
        // container.
        if(adapter.getCount()<=0){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
        }
        if(mLinearLayout!=null){
            mLinearLayout.addView(view);
        }
    }
    /**
     * Builds one cell per font name, selected when the name equals mark; for example, mark "B"
     * with names ["A","B","C"] selects only the second cell, and a name listed twice would have
     * both copies selected.
     */
    private ListViewAdapter createAdapter(String mark, List<String> fontList, int laguageType){
        List<ListViewCell> list = new ArrayList<>();
        for (int i = 0; i < fontList.size(); i++) {
            list.add(new ListViewCell(mark.equals(fontList.get(i))?true:false, fontList.get(i)));
        }
        return new ListViewAdapter(getActivity(), list, laguageType);
    }
    /**
     * Script type codes stored in each adapter so the shared click listener knows which UserData
     * field and font code to update.
     */
    private static final int CHINESE =0;
    private static final int TRADITIONAL = 1;
    private static final int KOREAN = 2;
    private static final int JAPANESE = 3;
    private class ListViewAdapter extends BaseAdapter{
        private Context mContext;
        private LayoutInflater mInflater;
        private List <ListViewCell>mList;
        public ListViewAdapter(Context context,List<ListViewCell>list, int laguageType){
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(mContext);
            LAGUAGE_TYPE = laguageType;
        }
        public List <ListViewCell>getList(){
            return mList;
        }
        public  int getLaguageType(){
            return LAGUAGE_TYPE;
        }
        /**
         * Fixed per adapter at construction; it is the only link from a list back to its script.
         */
        private final int LAGUAGE_TYPE;
        @Override
        public int getCount() {
            if(mList!=null){
                return mList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if(mList!=null){
                return mList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, avoiding repeated findViewById
            // calls.
            if(convertView==null){
                convertView  = mInflater.inflate(R.layout.language_setting_listview_cell, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.language_select);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.language_txt);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(mList.get(position).getSelected()){
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether
                // selected or not.
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            }
            viewHolder.textView.setText(mList.get(position).getName());
            return convertView;
        }
        private class ViewHolder{
            public ImageView imageView;
            public TextView textView;
        }
    }
    private class MyOnItemClickListener implements  ListView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because addNewListView only ever sets a ListViewAdapter on these
            // lists.
            ListViewAdapter adapter = (ListViewAdapter) ((ListView) parent).getAdapter();
            List<ListViewCell> tempList = adapter.getList();
            // All flags are cleared before one is set, so at most one row stays marked; tapping
            // row 2 in a list where row 0 was marked leaves only row 2 marked.
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setSelected(false);
            }
            tempList.get(position).setSelected(true);
            // The cells were changed in place, so the adapter must be told to redraw the visible
            // marks.
            adapter.notifyDataSetChanged();
            int temp = adapter.getLaguageType();
            // The adapter's type picks both the UserData field and the code; a type outside the
            // four constants changes the marks but saves nothing.
            switch (temp){
                case CHINESE:
                    UserData.mZh_cn_font = tempList.get(position).getName();
                    ReaderExLib.SetBaseFontEx(UserData.mZh_cn_font, 134);
                    break;
                case TRADITIONAL:
                    UserData.mZh_tw_font = tempList.get(position).getName();
                    ReaderExLib.SetBaseFontEx(UserData.mZh_tw_font, 136);
                    break;
                case KOREAN:
                    UserData.mKo_kr_font = tempList.get(position).getName();
                    ReaderExLib.SetBaseFontEx(UserData.mKo_kr_font, 129);
                    break;
                case JAPANESE:
                    UserData.mJa_jp_font = tempList.get(position).getName();
                    ReaderExLib.SetBaseFontEx(UserData.mJa_jp_font, 128);
                    break;
            }
        }
    }
    /**
     * A mutable row model; the listener flips isSelected in place and the adapter reads it on the
     * next getView.
     */
    private class ListViewCell{
        private String mName;
        private boolean isSelected;
        public ListViewCell(boolean select, String name) {
            isSelected = select;
            mName = name;
        }

        public void setSelected(boolean isselected){
            isSelected = isselected;
        }
        public boolean getSelected(){
            return isSelected;
        }
        public String getName(){
            return mName;
        }
    }
}
