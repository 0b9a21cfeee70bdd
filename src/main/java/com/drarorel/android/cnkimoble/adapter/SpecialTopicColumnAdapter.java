/*
 * Lists special-topic columns, each row showing a column name above a stack of its articles that
 * is rebuilt on every bind. Tapping an article posts the user name, column id, file id and title
 * as JSON to the cloud download endpoint. A successful reply goes to parseUrlInfo, which reads the
 * result flag and download URL, notifies the optional OnClickitem listener and opens
 * HtmlReadActivity on the processed URL. A network failure shows its error message, and a reply
 * without a true result shows the get_info_fail string.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.SpecialTopicColumnBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.drarorel.android.server.CnkiWebData;
import com.drarorel.android.server.ServerAddr;

import java.util.List;

import org.json.JSONObject;

public class SpecialTopicColumnAdapter extends CommonBaseAdapter<SpecialTopicColumnBean> {
    public SpecialTopicColumnAdapter(Context context, List<SpecialTopicColumnBean> dataList) {
        super(context, dataList);
    }


    /**
     * Optional listener that stays null until setOnclick is called; parseUrlInfo checks for null
     * before using it.
     */
    OnClickitem onClickitem;

    public void setOnclick(OnClickitem onclick) {
        this.onClickitem = onclick;
    }

    /**
     * Callback run just before the reading page starts; the string it receives is whatever
     * parseUrlInfo got as its title, which is the article's file id.
     */
    public interface OnClickitem {
        public void onclickitem(String title);

    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // Rows reuse their views through the ViewHolder kept in the tag, so every holder field is
        // reset on each bind, not only when the row is inflated.
        final SpecialTopicColumnBean columnBean = mDataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_special_topic, null);
            holder.tvColumnName = convertView.findViewById(R.id.tv_column_name_item_special_topic);
            holder.linContentChild = convertView.findViewById(R.id.lin_content_child_item_special_topic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvColumnName.setText(columnBean.column);

        renderChildView(holder.linContentChild, columnBean);//渲染文章列表的子项
        return convertView;
    }

    /**
     * 渲染文章列表的子项
     *
     * @param childContent 子项父容器
     * @param columnBean   一个专栏的bean
     */
    private void renderChildView(LinearLayout childContent, final SpecialTopicColumnBean columnBean) {
        // Clearing first is needed because a recycled row still holds the article views of the
        // column it showed before; without it, articles from several columns would pile up in one
        // row.
        childContent.removeAllViews();
        List<SpecialTopicColumnBean.ColumnChildItemBean> childList = columnBean.cells;
        // With no cells, the column name still shows but the article area stays empty after the
        // clear above.
        if (childList == null) {
            LogSuperUtil.i("themerecommand", "childList==null");
            return;
        }
        for (int i = 0; i < childList.size(); i++) {
            final SpecialTopicColumnBean.ColumnChildItemBean childBean = childList.get(i);
            // Null entries are skipped and add no item view of their own.
            if (childBean == null) {
                continue;
            }
            //添加子项 item_child_special_topic布局
            View childItem = View.inflate(mContext, R.layout.item_child_special_topic, null);
            TextView tvTitle = childItem.findViewById(R.id.tv_title_item_child_special_topic);
            TextView tvAuthor = childItem.findViewById(R.id.tv_author_item_child_special_topic);
            TextView tvSource = childItem.findViewById(R.id.tv_source_item_child_special_topic);
            TextView tvYearIssue = childItem.findViewById(R.id.tv_yearissue_item_child_special_topic);

            tvTitle.setText(childBean.title);
            String authorDesc = LiteratureTextDescUtil.getLiteratureAuthorDesc(mContext, childBean.author);
            tvAuthor.setText(authorDesc);
            // Author and source are collapsed with GONE when their text is empty, so a missing
            // field leaves no blank line in the item.
            if (TextUtils.isEmpty(authorDesc)) {
                tvAuthor.setVisibility(View.GONE);
            } else {
                tvAuthor.setVisibility(View.VISIBLE);
            }

            String source = childBean.source;
            tvSource.setText(source);
            if (TextUtils.isEmpty(source)) {
                tvSource.setVisibility(View.GONE);
            } else {
                tvSource.setVisibility(View.VISIBLE);
            }

            tvYearIssue.setText(LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext, childBean.year, childBean.issue));

            childContent.addView(childItem);
            // Dividers go only between items: with three children the container gets item,
            // divider, item, divider, item. Each divider is a full-width View 1 dp high.
            if (i != childList.size() - 1) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.parseColor("#F0F1F5"));
                childContent.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenInfomationLoader.getInstance().dpToPx(1)));
            }
            childItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures columnBean and childBean, so a tap always refers to
                    // the article this view was built for.
                    LogSuperUtil.i("themerecommand", "columnBean=" + columnBean, true);
                    String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/download/remdarticle";
                    // The arguments alternate key and value, four pairs in all.
                    String postJson = JsonUtil.toJson("username", UserInfoUtil.getUserName(),
                            "columnid", columnBean.columnid,
                            "fileid", childBean.fileid,
                            "title", childBean.title);//把参数拼成json格式
                    LogSuperUtil.i("themerecommand", "postJson=" + postJson);
                    OkHttpUtil.getInstance().post(url, postJson, new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String response) {
                            // childBean.fileid fills parseUrlInfo's title parameter, so the
                            // reading page's Title extra and the listener argument are this file
                            // id.
                            parseUrlInfo(childBean.fileid,response);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            CommonUtils.show(mContext, errorMsg);
                        }
                    });

                }
            });
        }
    }

    /**
     * 解析get url请求返回的信息
     *
     * @param title    传给阅读页的标题
     * @param response 请求返回的json
     */
    private void parseUrlInfo(String title,String response) {
        // result starts false and turns true only when the reply's boolean result is read as true.
        // A non-JSON reply, a missing result key or a false result therefore all end in the
        // get_info_fail toast below, and any exception is caught without logging.
        boolean result = false;
        try {
            JSONObject object = new JSONObject(response);
            result = object.getBoolean("result");

            if (result) {
                String downUrl = object.getString("downurl");
                String webDataUrl = CnkiWebData.getHandledWebViewUrl(downUrl);
                LogSuperUtil.i("themerecommand", "downurl=" + webDataUrl, true);

                Intent intent = new Intent(mContext, HtmlReadActivity.class);
                intent.putExtra("Title", title);
                intent.putExtra("url", webDataUrl);
                // REORDER_TO_FRONT brings an already running HtmlReadActivity to the front instead
                // of stacking a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The listener is told before startActivity is called.
                if (onClickitem!=null){
                    onClickitem.onclickitem(title);
                }
                mContext.startActivity(intent);
            }
        } catch (Exception exception) {
        }
        if (!result) {
            CommonUtils.show(R.string.get_info_fail);
        }
    }

    private class ViewHolder {
        public TextView tvColumnName;//专栏名
        public LinearLayout linContentChild;//专栏文章列表 item_child_special_topic布局
    }
}
