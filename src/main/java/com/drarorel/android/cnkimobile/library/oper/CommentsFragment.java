/*
 * Shows the comments of one article and a panel for writing a new comment with a star rating.
 * setAticleComments must be called before the view is created, because initView hands the same
 * ArticleComments to the list adapter and the send button posts through it. Load and send results
 * arrive at MyComentsListener, which turns them into REFRESH or ADD_COMMENT messages. mHandler
 * processes those messages on its looper thread, where it redraws the list or re-enables the send
 * button. The back button is forwarded to the host through FragmentListener.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.comments.ArticleComments;
import com.drarorel.android.server.comments.ArticlePraise;

import java.io.Serializable;

public class CommentsFragment extends Fragment implements View.OnClickListener {
    /**
     * Serves both as the adapter's data and as the object that loads and sends comments.
     */
    ArticleComments mArticleComments = null;
    ArticlePraise mArticlePraise = null;

    /**
     * REFRESH and ADD_COMMENT are the message codes handled by mHandler.
     */
    public static final int REFRESH = 0;

    public static final int ADD_COMMENT = 1;

    FragmentListener mListener;

    private View mRootView;

    public CommentsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from an earlier call is detached from its old parent before a new one is
        // inflated to replace it.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        mRootView = inflater.inflate(R.layout.fragment_comments, container, false);
        RatingBar ratingBar = mRootView.findViewById(R.id.rating_star);
        // Every change is kept in mRating, which is sent as the score when the comment is posted.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                mRating = rating;
            }
        });
        // initView must run first, because refresh reads the list view's adapter and casts it to
        // CommentsListAdapter.
        initView();
        refresh();
        return mRootView;
    }

    private void initView() {
        // The adapter shares this same ArticleComments instance, so notifyDataSetChanged shows
        // whatever the object has loaded since.
        CommentsListAdapter adapter = new CommentsListAdapter(getActivity(), mArticleComments);

        ListView lv = mRootView.findViewById(R.id.comments_list);
        lv.setAdapter(adapter);

        mRootView.findViewById(R.id.comment_add_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
        mRootView.findViewById(R.id.comment_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            backToLast();
        } else if (id == R.id.comment_add_btn) {
            View view = mRootView.findViewById(R.id.comment_write);
            ImageView img = mRootView.findViewById(R.id.up_down_arrow);
            // Toggles the write panel, and the arrow icon follows the panel's state.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                img.setImageResource(R.drawable.general_arrow_up);
            } else {
                view.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.comment_edit).setFocusable(true);
                img.setImageResource(R.drawable.general_right_arrow_down);
            }
        } else if (id == R.id.comment_send) {
            final EditText editText = mRootView.findViewById(R.id.comment_edit);
            String comment = editText.getText().toString();
            // Blank or all-space text shows tip "-10046". Length is counted in chars: 9 chars is
            // too short (tip "-10244"), 281 is too long (tip "-10219"), and 10 to 280 is sent.
            if (!TextUtils.isEmpty(comment) && !CommonUtils.isAllCharactorSapce(comment)) {
                if (comment.length() < 10) {
                    TipManager.getInstance().show(getActivity(), "-10244");
                } else if (comment.length() > 280) {
                    TipManager.getInstance().show(getActivity(), "-10219");
                } else {
                    // The rating is sent as text, so 3.5f becomes "3.5". The button stays disabled
                    // until the ADD_COMMENT message re-enables it, which prevents a second send
                    // while one is pending.
                    mArticleComments.addComments(String.valueOf(mRating), comment);
                    v.setEnabled(false);
                    GeneralUtil.CloseSoftInput(getActivity(), editText);
                }
            } else {
                TipManager.getInstance().show(getActivity(), "-10046");
            }
        }
    }

    public void backToLast() {
        if (mListener != null)
            mListener.onBackToLast();
    }

    public void setListener(FragmentListener listener) {
        mListener = listener;
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Callbacks from any thread therefore reach the views only through these messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    ListView lv = mRootView.findViewById(R.id.comments_list);
                    ((CommentsListAdapter) lv.getAdapter()).notifyDataSetChanged();
                    break;
                case ADD_COMMENT:
                    mRootView.findViewById(R.id.comment_send).setEnabled(true);
                    // obj is the Boolean boxed by addCommentMsg.
                    if ((boolean) msg.obj) {
                        Toast.makeText(CnkiApplication.getInstance(), CnkiApplication.getInstance().getResources().getString(R.string.text_send_comment_success), Toast.LENGTH_SHORT).show();
                        View view = mRootView.findViewById(R.id.comment_add_btn);
                        mRootView.findViewById(R.id.comment_write).setVisibility(View.GONE);
                        // Uses the application resources, which stay available if the fragment has
                        // been detached when the message arrives.
                        view.getLayoutParams().height = CnkiApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.comment_add_button_height);
                        mArticleComments.getNewComment();
                    } else {
                        TipManager.getInstance().show(getActivity(), "-10047");
                    }
                    break;
            }
        }
    };

    /**
     * Starts at 0, so a comment sent without touching the stars carries "0.0".
     */
    private float mRating = 0;
    /**
     * This single instance is registered with every ArticleComments passed to the setters.
     */
    private MyComentsListener mComentsListener = new MyComentsListener();

    private class MyComentsListener implements ArticleComments.ComentsListener, Serializable {
        private static final long serialVersionUID = 7665235277772148526L;

        @Override
        public void OnGetComments(boolean success) {
            // Only a successful load triggers a redraw; a failed load changes nothing.
            if (success)
                refreshMsg();
        }

        @Override
        public void OnGetCommentsCount(int count) {
        }

        @Override
        public void OnAddComments(boolean success) {
            // Both success and failure go through the handler, so the send button is re-enabled in
            // either case.
            addCommentMsg(success);
        }
    }

    private void addCommentMsg(boolean success) {
        // obtainMessage returns a pooled Message whose target is already mHandler.
        Message msg = mHandler.obtainMessage();
        msg.what = ADD_COMMENT;
        msg.obj = success;
        mHandler.sendMessage(msg);
    }

    private void refreshMsg() {
        mHandler.sendEmptyMessage(REFRESH);
    }

    /**
     * Registers the fragment's listener on the given object, replacing the comments used by the
     * send button.
     */
    public void setAticleComments(ArticleComments aticleComments) {
        mArticleComments = aticleComments;
        mArticleComments.setListener(mComentsListener);
    }

    /**
     * articlePraise is stored so that getPaise can use it.
     */
    public void setAticleComments(ArticleComments aticleComments, ArticlePraise articlePraise) {
        mArticleComments = aticleComments;
        mArticlePraise = articlePraise;
        mArticleComments.setListener(mComentsListener);
    }

    /**
     * Starts a load only when nothing has been loaded yet; otherwise it only redraws. The view
     * must already exist, because this method reads mRootView.
     */
    public void refresh() {
        if (mArticleComments != null) {
            if (mArticleComments.size() == 0)
                mArticleComments.getComments();
        }
        ListView lv = mRootView.findViewById(R.id.comments_list);
        ((CommentsListAdapter) lv.getAdapter()).notifyDataSetChanged();

        TextView articleNameTxt = mRootView.findViewById(R.id.title);
        // Uses the same null check as above before reading the title.
        if (mArticleComments != null)
            articleNameTxt.setText(getResources().getString(R.string.text_comments1) + mArticleComments.getTitle());
    }

    /**
     * mArticlePraise is set only by the two-argument setAticleComments.
     */
    public void getPaise() {
        mArticlePraise.getPraiseCount();
    }

    /**
     * Implemented by the host to handle the back button.
     */
    public interface FragmentListener {
        void onBackToLast();
    }
}
