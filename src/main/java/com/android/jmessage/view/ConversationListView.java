/*
 * Builds the conversation list screen in code and exposes its root view; callers attach the
 * adapter and listeners through the setters. The ListView gets two header rows before any adapter
 * row, so the positions passed to the item click and long-click listeners are two higher than the
 * adapter's own index.
 */
package com.android.jmessage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 会话列表的视图：列表前有两行表头（标题栏带“发起群聊”按钮 R.id.create_group_btn，以及没有会话时的提示），
 * 会话从第 2 行起。
 */
public class ConversationListView {

    private final Context mContext;
    private final LinearLayout mRootView;
    private final ListView mListView;
    private final TextView mCreateGroupBtn;
    private final TextView mNullConversationView;

    public ConversationListView(Context context) {
        mContext = context;
        // This is 12dp in pixels, reused for the title bar padding and the empty-list hint.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(context);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("消息");
        title.setTextSize(18);
        // A width of 0 with weight 1 lets the title take all the space the button leaves, which
        // pushes the button to the right edge.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mCreateGroupBtn = new TextView(context);
        mCreateGroupBtn.setId(R.id.create_group_btn);
        mCreateGroupBtn.setText("＋");
        mCreateGroupBtn.setTextSize(20);
        titleBar.addView(mCreateGroupBtn);
        // Added with isSelectable false, so this header is disabled and does not fire item clicks.
        mListView.addHeaderView(titleBar, null, false);

        mNullConversationView = new TextView(context);
        mNullConversationView.setGravity(Gravity.CENTER);
        mNullConversationView.setPadding(padding, padding * 2, padding, padding * 2);
        mNullConversationView.setText("暂无会话");
        mNullConversationView.setVisibility(View.GONE);
        // Only the inner TextView switches between VISIBLE and GONE, so the second header row
        // collapses to nothing but stays in the list and keeps the offset at two.
        LinearLayout nullHolder = new LinearLayout(context);
        nullHolder.addView(mNullConversationView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mListView.addHeaderView(nullHolder, null, false);

        mRootView.addView(mListView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * The headers are already added by the constructor, which older Android versions require
     * before setAdapter.
     */
    public void setConvListAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /** 没有会话时显示提示。 */
    public void setNullConversation(boolean isNull) {
        mNullConversationView.setVisibility(isNull ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the plus button in the title bar gets this listener.
     */
    public void setListener(View.OnClickListener listener) {
        mCreateGroupBtn.setOnClickListener(listener);
    }

    public void setItemListeners(AdapterView.OnItemClickListener listener) {
        // Positions include the two headers, so the first conversation arrives as position 2.
        // Subtract getHeaderViewsCount, or use parent.getItemAtPosition to let the wrapping
        // adapter map it.
        mListView.setOnItemClickListener(listener);
    }

    public void setLongClickListener(AdapterView.OnItemLongClickListener listener) {
        // Long-click positions are offset by the same two header rows as item clicks.
        mListView.setOnItemLongClickListener(listener);
    }
}
