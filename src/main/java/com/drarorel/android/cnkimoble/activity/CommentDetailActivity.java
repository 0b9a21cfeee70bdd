/*
 * Shows a paged list of comments for one item, identified by the fileId, typeId and title extras,
 * and lets the user post a new comment. initView builds the views, links the list footer to the
 * next-page load and fetches page 1. getAllCommentData turns a page number into a 1-based start
 * offset, requests that page and adds each comment, reduced to username, time and content, to the
 * shared commentList that the adapter displays. reply checks the text length before posting, and
 * after a successful post it clears the list and reloads from page 1.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_CommentDetail_ListView;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.KeyMapDailog;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentDetailActivity extends BaseActivity {
    /**
     * Taken from the fileId extra and passed as the item id in both the comment-list and
     * add-comment requests.
     */
    private String id_2;
    private String type;
    private String title;
    private ImageView back;
    private TextView go_comment;
    private ListView commentListView;
    /**
     * One-based page number. The footer raises it before each next-page load, and a successful
     * post resets it to 1.
     */
    private int currentPage = 1;
    private int length = 10;
    /**
     * Shared list backing the adapter. Fetches append to it and only a successful post clears it,
     * so items from page after page accumulate.
     */
    private ArrayList<JSONObject> commentList;
    private Adapter_CommentDetail_ListView commentAdapter;
    private ListView_FooterView view_footer;

    protected FrameLayout mFrameLayout;
    private GeneralNoContentView mNoCotentView;
    public LoadProgress progress;
    private KeyMapDailog dialog;
    /**
     * Text restored into the comment dialog when it next opens. reply keeps rejected input here
     * and clears it once a post is sent.
     */
    private String sCommnentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morecomment);
        initView();
    }

    private void initView() {
        id_2 = getIntent().getStringExtra("fileId");
        type = getIntent().getStringExtra("typeId");
        title = getIntent().getStringExtra("title");

        // The progress view is added on top of the frame layout before any data is requested. Each
        // fetch outcome resets its state, except a JSON parse error.
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadProgress(this.mContext);
        mFrameLayout.addView(progress);
        progress.setState(0);

        mNoCotentView = new GeneralNoContentView();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        go_comment = (TextView) findViewById(R.id.go_comment);
        go_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap. The callback reads the field, so it always
                // refers to the dialog that was shown last.
                dialog = new KeyMapDailog(getResources().getString(R.string.go_comment), new KeyMapDailog.SendBackListener() {
                    @Override
                    public void sendBack(String content) {
                        // reply runs before the dismiss, so its validation tips appear while the
                        // dialog is still closing. Any exception thrown by dismiss is printed and
                        // ignored.
                        dialog.hideProgressdialog();
                        reply(content);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Pre-fills the text the user typed before if it was rejected, or an empty string
                // after a post was sent.
                dialog.setContent(sCommnentContent);
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        commentListView = (ListView) findViewById(R.id.listview);
        commentList = new ArrayList<>();
        commentAdapter = new Adapter_CommentDetail_ListView(commentList, mContext);
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
                R.drawable.progress_circular));
        // Each footer load request moves to the next page and fetches it with the same page
        // length, appending to the list.
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                currentPage++;
                getAllCommentData(currentPage, length);
            }
        });
        view_footer.setState(8);
        commentListView.addFooterView(view_footer);
        commentListView.setAdapter(commentAdapter);
        // First load. currentPage is 1 here, so the request starts at offset 1.
        getAllCommentData(currentPage, length);
    }

    /**
     * Accepts only non-blank text of 10 to 280 characters. For example, 9 characters shows the
     * too-short tip and returns without a request. Each rejection keeps the text so the reopened
     * dialog shows it again.
     */
    private void reply(String mcontent) {
        if (TextUtils.isEmpty(mcontent) || CommonUtils.isAllCharactorSapce(mcontent)) {
            TipManager.getInstance().show(this, "-10046");
            sCommnentContent = mcontent;
            return;
        }
        if (mcontent.length() < 10) {
            TipManager.getInstance().show(this, "-10244");
            sCommnentContent = mcontent;
            return;
        }
        if (mcontent.length() > 280) {
            TipManager.getInstance().show(this, "-10219");
            sCommnentContent = mcontent;
            return;
        }
        // Cleared before the request, so a failed request does not restore the text to the dialog.
        sCommnentContent = "";
        // The fixed "5" argument is sent with every new comment, together with the user token,
        // type, id and title.
        PersonRequestUtil.addComment(UserInfoUtil.getUserToken(), type, id_2, title, "5",
                mcontent, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String msg) {

                        LogSuperUtil.i("Tag", "添加评论成功" + msg);
                        try {
                            JSONObject resObject = new JSONObject(msg);
                            if (resObject.has("result")) {
                                if (resObject.getString("result").equals("true")) {
                                    String addscore = "";
                                    String allscore = "";
                                    if (resObject.has("addscore")) {
                                        addscore = resObject.getString("addscore");
                                    }
                                    if (resObject.has("allscore")) {
                                        allscore = resObject.getString("allscore");
                                    }
                                    // addscore and allscore become empty strings when the response
                                    // lacks them, and they are passed as format arguments to the
                                    // success tip.
                                    TipManager.getInstance().show(mContext, "-10214", new Object[]{addscore, allscore});

                                    // Clears the list and refreshes the adapter first, so the
                                    // reload from page 1 does not add duplicates to the old
                                    // entries.
                                    commentList.clear();
                                    commentAdapter.notifyDataSetChanged();
                                    currentPage=1;
                                    getAllCommentData(currentPage, length);

                                } else {
                                    // When result is not "true", the whole response body is handed
                                    // to TipManager to choose the message.
                                    JSONTokener jsonTokener = new JSONTokener(msg);
                                    TipManager.getInstance().show(mContext, jsonTokener);
                                }
                            } else {
                                JSONTokener jsonTokener = new JSONTokener(msg);
                                TipManager.getInstance().show(mContext, jsonTokener);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                        TipManager.getInstance().show(mContext, "-10212");

                    }
                });
    }

    /**
     * 获取评论的内容
     *
     * @param start  默认1
     * @param length 默认10
     */
    private void getAllCommentData(int start, final int length) {
        //处理当前页,往返的页面长度为10
        int mstart;
        // Converts the page number to a 1-based record offset. Page 3 with length 10 gives 1 + 2 *
        // 10 = 21. Page 1 or any smaller value gives 1.
        if (start > 1) {
            mstart = 1 + (start - 1) * length;
        } else {
            mstart = 1;
        }
        // The length parameter hides the field of the same name. Offset and length are sent as
        // strings.
        PersonRequestUtil.getComments(type, id_2, mstart + "", length + "", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String msg) {

                LogSuperUtil.i("Tag", "评论的内容" + msg);
                JSONObject resObject = null;
                try {
                    resObject = new JSONObject(msg);
                    if (resObject.has("result")) {
                        if (resObject.getString("result").equals("true")) {
                            String data = resObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject map = jsonArray.getJSONObject(i);
                                JSONObject item = new JSONObject();
                                // The display name falls back in order: nickname, then name, then
                                // username. If none is present or all are empty, it stays an empty
                                // string.
                                String username="";
                                if (map.has("nickname")) {
                                    username = map.getString("nickname") ;
                                }
                                if (TextUtils.isEmpty(username)){
                                    if (map.has("name")){
                                        username= map.getString("name");
                                    }
                                }
                                if (TextUtils.isEmpty(username)){
                                    if (map.has("username")){
                                        username= map.getString("username");
                                    }
                                }
                                item.put("username",username);
                                // getString throws when time or content is missing. The catch
                                // below then stops the loop, items already added stay in the list,
                                // and the progress and footer states are not updated.
                                item.put("time", map.getString("time"));
                                item.put("content", map.getString("content"));
                                commentList.add(item);
                            }
                            // The adapter is notified once per page, after all items of that page
                            // have been added.
                            progress.setState(2);
                            commentAdapter.notifyDataSetChanged();
                            //ListView自适应
                            if (jsonArray.length() < length) {
                                // A page shorter than the requested length is treated as the last
                                // one. A full page leaves the footer ready to load the next.
                                view_footer.setState(4);
                            } else {
                                view_footer.setState(1);
                            }
                            // Checked after the length test, so an empty page replaces the state
                            // just set for a short page.
                            if (jsonArray.length() == 0 ) {
                                view_footer.setState(3);
                            }
                        } else {
                            // A result other than "true" hides the progress and shows the general
                            // empty view in the frame layout, whatever page was requested.
                            progress.setState(2);
                            mNoCotentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                        }
                    } else {
                        progress.setState(2);
                        mNoCotentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(String msg) {
                // A network failure shows the same empty view as an unsuccessful result, and it
                // also shows the failure tip.
                progress.setState(2);
                mNoCotentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);

                TipManager.getInstance().show(mContext, "-10212");

            }
        });
    }
}
