/*
 * Shows the user's followed search patterns, each row holding the pattern's formal name, a
 * one-line rendering of its conditions, and total and today's update counts. The operation icon
 * opens a popup from the base class with two choices. Choice 1 cancels the follow through
 * AttentionManager, then removes the item, refreshes the list, posts a sticky ThemeAttentionEvent
 * and shows a toast. Choice 2 opens ThemeReviseActivity with the pattern serialized to JSON.
 * getPatternContents builds the condition text, mapping type and property keys to display labels
 * through SearchParmJsonUtils and relation keywords through oper2Chinese.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ThemeAttentionEvent;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.ThemeReviseActivity;
import com.drarorel.android.cnkimoble.base.BasePopupMenuAdapter;
import com.drarorel.android.cnkimoble.bean.ThemeAttentionBean;
import com.drarorel.android.cnkimoble.manager.AttentionManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ThemeAttentionAdapter extends BasePopupMenuAdapter<ThemeAttentionBean> {
    /**
     * Kept as an Activity so it can start activities and show toasts, alongside the context given
     * to the base class.
     */
    private Activity mActivity;

    public ThemeAttentionAdapter(Activity activity, List<ThemeAttentionBean> dataList) {
        super(activity, dataList);
        mActivity = activity;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ThemeAttentionBean itemBean = mDataList.get(position);
        MyViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the row layout's parameters without
            // attaching the view, since the list does the attaching itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_theme, parent, false);
            holder = new MyViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_name_item_theme);
            holder.ivOpera = convertView.findViewById(R.id.iv_opera_item_theme);
            holder.tvPattern = convertView.findViewById(R.id.tv_pattern_item_theme);
            holder.tvLiteraNum = convertView.findViewById(R.id.tv_litera_num_item_theme);
            holder.tvUpdateCount = convertView.findViewById(R.id.tv_update_count_item_theme);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // Name, counts and pattern text are set on every bind because holders are reused across
        // positions.
        holder.tvName.setText(itemBean.searchPatternBean.getFormal());
        holder.tvLiteraNum.setText(getMyString(R.string.total_literature_) + " " + itemBean.totalCount);
        holder.tvUpdateCount.setText(getMyString(R.string.today_update) + itemBean.updateCount);

        Map<String, List<DownSearchPattern.PatternContent>> map = itemBean.searchPatternBean.getContentMap();
        String contents = getPatternContents(map);
        holder.tvPattern.setText(contents);

        // A new listener is set on each bind, replacing the one left from the row's previous item,
        // so the popup acts on the current itemBean.
        holder.ivOpera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 1: 取消关注, 2: 修改检索式
                int[] operas = new int[]{1, 2};
                showMenuPopup(v, operas, new PopupMenuOperaCallBack() {
                    @Override
                    public void onPerfomOpera(int opera) {
                        if(opera == 1){
                            // The id becomes a string by appending an empty string. The array
                            // holds only this one id, and ids[0] is reused for the event.
                            final String[] ids = new String[]{itemBean.searchPatternBean.getId() + ""};
                            new AttentionManager().cancelTheme(ids, new AttentionManager.AttentionCallBack() {
                                @Override
                                public void onAttentionSucc(String msg) {
                                    onOperaSucc();
                                    // Removes the bound item itself, so earlier removals from the
                                    // list do not shift which item is removed.
                                    mDataList.remove(itemBean);
                                    notifyDataSetChanged();
                                    // Posted as sticky so that a subscriber registering after this
                                    // point still receives the cancellation.
                                    triggerCancelEvent(ids[0]);
                                    CommonUtils.show(mActivity, R.string.cancle_success);
                                }

                                @Override
                                public void onAttentionFail(String errMsg) {
                                    onOperaFail();
                                    CommonUtils.show(mActivity, R.string.failed_to_delete_pattern);
                                }
                            });
                        }else if(opera == 2){
                            Intent intent = new Intent(mActivity, ThemeReviseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // The pattern is read from mDataList at the row's bound position when
                            // the choice is made and passed as a JSON string under the revise key.
                            intent.putExtra("revise", GsonUtils.tojson(mDataList.get(position).searchPatternBean));
                            mActivity.startActivity(intent);
                            onOperaSucc();
                        }
                    }
                });
            }
        });

        return convertView;
    }

    private void triggerCancelEvent(String id) {
        EventBus.getDefault().postSticky(new ThemeAttentionEvent(false, id));
    }

    class MyViewHolder {
        public TextView tvName;
        public ImageView ivOpera;
        public TextView tvPattern;
        public TextView tvLiteraNum;
        public TextView tvUpdateCount;
    }

    /**
     * Only the first map entry is rendered: its key names the search type and its value lists the
     * conditions. The map needs at least one entry, since next() on an empty iterator throws
     * NoSuchElementException.
     */
    private String getPatternContents(Map<String, List<DownSearchPattern.PatternContent>> contentMap) {
        Map.Entry<String, List<DownSearchPattern.PatternContent>> entry = contentMap.entrySet().iterator().next();
        SearchParmJsonUtils util = SearchParmJsonUtils.getInstance();
        // The key is normalized through getFiexedBugType before its index among all types is
        // looked up. That index then selects the type's label and its property tables.
        String highKey = SearchConstant.getFiexedBugType(entry.getKey());
        int highIndex = util.findIndexInAllTypes(highKey);

        String s0 = "[" + SearchParmJsonUtils.getInstance().getAllTypeTexts().get(highIndex) + "]";
        List<DownSearchPattern.PatternContent> contentLis = entry.getValue();
        for (int i = 0; i < contentLis.size(); i++) {
            DownSearchPattern.PatternContent content = contentLis.get(i);

            // Each condition's typeen must appear among the type's property names, because the
            // index found here is used directly to pick its display label.
            int index = util.getSearchpropertyNameByIndex(highIndex).indexOf(content.getTypeen());
            String text = util.getSearchPropertyListByIndex(highIndex).get(index);
            String s1 = " (" + text + ": " + content.getSeaval() + " )";
            s0 += s1;
            // A relation is placed only between conditions, taken from the earlier condition of
            // each pair, so the last condition's relation is never shown. For example, two
            // conditions whose first relation is and give "[label] (p1: v1 ) " plus the and text
            // plus " (p2: v2 )".
            if (i < contentLis.size() - 1) {
                String s2 = " " + oper2Chinese(content.getSearlation());
                s0 += s2;
            }
        }
        return s0;
    }

    /**
     * 显示内容
     *
     * @param itemViews 列表项的ViewHolder
     * @param type      检索类型
     * @param content   检索条件
     */
    private void showPatternContent(MyViewHolder itemViews, String type, DownSearchPattern.PatternContent content) {

        LinearLayout childContent = new LinearLayout(mContext);
        childContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        childContent.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv1 = new TextView(mContext);

        LinearLayout.LayoutParams tvLP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLP1.topMargin = ViewUtils.dip2px(mContext, 6);
        tv1.setLayoutParams(tvLP1);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv1.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.text_normal_light));
        tv1.setText(Html.fromHtml(dataBase2Cn(type, content.getTypeen()) + ": <font color = \"#2a83d3\">" + content.getSeaval() + " </font>"));

        TextView tv2 = new TextView(mContext);
        LinearLayout.LayoutParams tvLP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLP2.leftMargin = ViewUtils.dip2px(mContext, 10);
        tvLP2.topMargin = ViewUtils.dip2px(mContext, 6);
        tv2.setLayoutParams(tvLP2);
        tv2.setTextSize(12);
        tv2.setText(Html.fromHtml("<font color=\"#999999\"> (" + oper2Chinese(content.getSearlation()) + ")</font>"));

        childContent.addView(tv1);
        childContent.addView(tv2);
    }

    private String dataBase2Cn(String type, String typeen) {
        SearchParmJsonUtils jsonUtils = SearchParmJsonUtils.getInstance();
        List<String> types = jsonUtils.getAllTypes();

        LogSuperUtil.i("theme_attention", "key=" + type + ",property=" + typeen + ",types=" + types);

        int index = types.indexOf(type);
        if (index != -1) {
            int propertyIndex = jsonUtils.getSearchpropertyNameByIndex(index).indexOf(typeen);
            LogSuperUtil.i("theme_attention", "propertyIndex=" + propertyIndex);
            if (propertyIndex != -1) {
                return jsonUtils.getSearchPropertyListByIndex(index).get(propertyIndex);
            } else {
                return "";
            }
        } else {
            return "";
        }

    }


    /**
     * Compares the trimmed keyword exactly and case-sensitively, so " and " gives the and string
     * but AND gives an empty string, as does any other value. oper must not be null, since trim is
     * called on it first. Being static, it can be used without an adapter instance.
     */
    public static String oper2Chinese(String oper) {
        if (oper.trim().equals("and")) {
            return CnkiApplication.getInstance().getResources().getString(R.string.and);
        } else if (oper.trim().equals("or")) {
            return CnkiApplication.getInstance().getResources().getString(R.string.or);
        } else if (oper.trim().equals("not")) {
            return CnkiApplication.getInstance().getResources().getString(R.string.not);
        }
        return "";
    }
}
