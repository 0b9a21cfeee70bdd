/*
 * Backs a chat list with one row per MessageContentBean in mDataList. getItemViewType sorts each
 * message into one of six layouts by sender and message type, and getItemView sends it to the
 * matching render method, which inflates a row or reuses one through a holder kept in the view's
 * tag. Every render method calls renderTimeView, which shows a timestamp after gaps of more than
 * five minutes and loads the avatar through Glide with user headers. Image rows size their frame
 * from stored dimensions or a 140dp square. Article rows parse the JSON message content into
 * ArticleContentBean and open the literature on click. The two avatar setters redraw the whole
 * list when given a non-empty URL.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LanguageTextUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.view.LoadingImageView;
import com.drarorel.android.customview.RoundImageView;
import com.drarorel.android.customview.RoundRectImageView;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows are built through getItemView, which CommonBaseAdapter calls. The holder type tagged on
 * each view must match the view type that getItemViewType reports for that position.
 */
public class MessageChatAdapter extends CommonBaseAdapter<MessageContentBean> {

    private StringBuilder mStrBuilder;

    /**
     * Must equal the number of distinct codes getItemViewType can return for real rows, 0 through
     * 5, so that ListView keeps one recycle pool per layout.
     */
    private static final int VIEW_TYPE_COUNT = 6;
    private MessageChatActivity mActivity;
    private MessageContentDBDao mMessgeDao;
    /**
     * Top margin in pixels, 15dp, given to the timestamp of the first row only; renderTimeView
     * sets it back to 0 on every other row.
     */
    private int margin_top = 0;
    private String mImageDownloadDir; //本地下载的原图文件夹目录
    private String mImageThumbDir;  //本地下载的缩略图文件夹目录
    private int max_width_pix;  //消息图显示的最大宽度（像素）
    private int max_height_pix; //消息图显示的最大高度（像素）
    private String mMyAvatarUrl; //当前用户的头像URL地址，手机端格式
    private String mChatAvatarUrl; //对方用户的头像URL地址，手机端格式
    /**
     * Incremented in getItemView each time position 0 is built, so it counts passes that draw the
     * top of the list.
     */
    private int mRefreshCount;

    /**
     * The list is stored by the base class as mDataList. MainActivity.getMyCnkiAccount() must
     * return an account at this point, because both image directories are read from it here.
     */
    public MessageChatAdapter(MessageChatActivity context, List list) {
        super(context, list);
        mActivity = context;
        mMessgeDao = new MessageContentDBDao(context);
        mRefreshCount = 0;
        mStrBuilder = new StringBuilder();
        mImageDownloadDir = MainActivity.getMyCnkiAccount().getUserMessageImgDownloadDir();
        mImageThumbDir = MainActivity.getMyCnkiAccount().getUserMessageImgThumbnailDir();
        // The dp2Px results are pixel values, so the cap on image size depends on screen density,
        // e.g. 140dp is 420px at density 3.
        max_width_pix = MessageUtil.dp2Px(140);
        max_height_pix = MessageUtil.dp2Px(140);
        margin_top = MessageUtil.dp2Px(15);
        LogSuperUtil.v("message_chat", "max_width_pix=" + max_width_pix + ",max_height_pix=" + max_height_pix);
    }


    /**
     * The code depends on sender, then type. A message whose sendType equals OTHER_SEND gets 0 to
     * 2, and every other sendType, null included, gets 3 to 5. An empty or text msgType picks the
     * text row, image picks the image row and article picks the article row. For example,
     * OTHER_SEND with an image type gives 1, and any other sender with an article type gives 5.
     */
    @Override
    public int getItemViewType(int position) {
        MessageContentBean messageContentBean = mDataList.get(position);
        String type = messageContentBean.msgType;
        if (SendType.OTHER_SEND.type.equals(messageContentBean.sendType)) { //对方发送
            if (TextUtils.isEmpty(type) || MessageType.MESSAGE_TEXT.type.equals(type)) {
                return 0;
            } else if (MessageType.MESSAGE_IMAGE.type.equals(type)) {
                return 1;
            } else if (MessageType.MESSAGE_ARTICLE.type.equals(type)) {
                return 2;
            }
        } else { //我发送的
            if (TextUtils.isEmpty(type) || MessageType.MESSAGE_TEXT.type.equals(type)) {
                return 3;
            } else if (MessageType.MESSAGE_IMAGE.type.equals(type)) {
                return 4;
            } else if (MessageType.MESSAGE_ARTICLE.type.equals(type)) {
                return 5;
            }
        }

        // A msgType that is non-empty but not one of the three known types reaches here. The value
        // -1 is the platform's ignore value, so ListView does not recycle these rows, and they
        // reach getItemView with no view to reuse.
        return -1;
    }


    /**
     * Uses the same codes as getItemViewType. A reused convertView arrives only for the same view
     * type, so each render method can cast its tag to its own holder class.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            mRefreshCount++;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: //他人的文本消息
                convertView = renderOtherTextView(position, convertView, parent);
                break;
            case 1: //他人的图片消息
                convertView = renderOtherImageView(position, convertView, parent);
                break;
            case 2: //他人的文章推荐消息
                convertView = renderOtherArticleView(position, convertView, parent);
                break;
            case 3: //自己的文本消息
                convertView = renderMineTextView(position, convertView, parent);
                break;
            case 4: //自己的图片消息
                convertView = renderMineImageView(position, convertView, parent);
                break;
            case 5: //自己的文章推荐消息
                convertView = renderMineArticleView(position, convertView, parent);
                break;
            default: //未知类型按文本消息显示
                // Type -1 has no layout of its own, so the row is drawn as a text row on the side
                // given by sendType, and the raw content is shown as text.
                convertView = SendType.OTHER_SEND.type.equals(mDataList.get(position).sendType)
                        ? renderOtherTextView(position, convertView, parent)
                        : renderMineTextView(position, convertView, parent);
                break;
        }

        return convertView;
    }

    /**
     * Same holder pattern as every render method: find child views once on inflation, tag the
     * holder, and on reuse only rebind the data.
     */
    private View renderOtherTextView(int position, View convertView, ViewGroup parent) {
        OtherTextViewHolder holder;
        if (convertView == null) {
            holder = new OtherTextViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_message_chat_other, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_message_chat_other);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar_item_message_chat_other);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_message_chat_other);
            convertView.setTag(holder);
        } else {
            holder = (OtherTextViewHolder) convertView.getTag();
        }

        MessageContentBean messageContentBean = mDataList.get(position);
        renderTimeView(holder.tvTime, holder.ivAvatar, false, position);
        holder.tvContent.setText(ignoreEmpty(messageContentBean.content));

        return convertView;
    }


    /**
     * Sizes the image frame first, then the shared timestamp and avatar, then the click target and
     * the download URL taken from the message's JSON content.
     */
    private View renderOtherImageView(int position, View convertView, ViewGroup parent) {
        OtherImageViewHolder holder;
        if (convertView == null) {
            holder = new OtherImageViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_message_chat_image_other, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_message_chat_image_other);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar_item_message_chat_image_other);
            holder.ivImage = (RoundRectImageView) convertView.findViewById(R.id.iv_image_item_message_chat_image_other);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_message_chat_image_other);
            convertView.setTag(holder);
        } else {
            holder = (OtherImageViewHolder) convertView.getTag();
        }

        MessageContentBean messageContentBean = mDataList.get(position);
        // An imgWidth of 0 means no size was stored, so the frame falls back to the largest
        // allowed square. When the width is set, imgHeight is used as stored, without clamping.
        if (messageContentBean.imgWidth != 0) {
            ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
            layoutParams.width = messageContentBean.imgWidth;
            layoutParams.height = messageContentBean.imgHeight;
        } else {
            LogSuperUtil.e("message_chat", "position=" + position + "的宽高没有存储，messageContentBean=" + messageContentBean.toString());
            ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
            layoutParams.width = max_width_pix;
            layoutParams.height = max_height_pix;
        }
        renderTimeView(holder.tvTime, holder.ivAvatar, false, position);
        // Each bind creates a new listener holding a copy of the whole list as it is now, together
        // with this row's position.
        holder.ivImage.setOnClickListener(new ImageClickListener(mContext, position, mDataList));

        // The href field of the JSON content is the server-side path. It is appended unencoded to
        // the download endpoint and also names the local thumbnail file.
        String pathPart = JsonUtil.getFieldValue(messageContentBean.content, "href");
        String url = CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?href=" + pathPart;
        LogSuperUtil.i("message_chat", "position=" + position + ",partPath=" + pathPart + ",messageContentBean=" + messageContentBean.toString());
        holder.ivImage.setTag(url);

        String msgId = messageContentBean.msgId;
        String fileName = getFormatPicName(pathPart);
        File imgThumbFile = new File(mImageThumbDir, fileName);
        if (imgThumbFile.exists()) {
            long length = imgThumbFile.length();
        }
        return convertView;
    }


    /**
     * getArticleBean falls back to an empty bean, so the title, source and year fields below may
     * be null, and the click listener then shows the invalid message.
     */
    private View renderOtherArticleView(int position, View convertView, ViewGroup parent) {
        OtherArticleViewHolder holder;
        if (convertView == null) {
            holder = new OtherArticleViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_message_chat_article_other, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_message_chat_article_other);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar_item_message_chat_article_other);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_message_chat_article_other);
            holder.tvSource = (TextView) convertView.findViewById(R.id.tv_source_item_message_chat_article_other);
            holder.tvYearIssue = (TextView) convertView.findViewById(R.id.tv_year_issue_item_message_chat_article_other);
            holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content_item_message_chat_article_other);
            convertView.setTag(holder);
        } else {
            holder = (OtherArticleViewHolder) convertView.getTag();
        }

        MessageContentBean messageContentBean = mDataList.get(position);
        renderTimeView(holder.tvTime, holder.ivAvatar, false, position);
        ArticleContentBean cnkiArticleBean = getArticleBean(messageContentBean.content);
        holder.rlContent.setOnClickListener(new ArticleClickListener(cnkiArticleBean));

        String title = ODataFieldValueUtil.getValidText(cnkiArticleBean.Title);
        holder.tvTitle.setText(title);
        String source = cnkiArticleBean.Source;
        // Empty or null sources give an empty line rather than empty brackets; a source "X" shows
        // as 《X》.
        holder.tvSource.setText(TextUtils.isEmpty(source) ? "" : "《" + source + "》");
        renderArticleYearIssueView(holder.tvYearIssue, cnkiArticleBean);

        return convertView;
    }


    /**
     * The holder is tagged before updateMineTextItem runs, because that method reads the holder
     * back from convertView's tag.
     */
    private View renderMineTextView(int position, View convertView, ViewGroup parent) {
        MineTextViewHolder holder;
        if (convertView == null) {
            holder = new MineTextViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_message_chat_mine, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_message_chat_mine);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar_item_message_chat_mine);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_message_chat_mine);
            holder.ivLoading = (LoadingImageView) convertView.findViewById(R.id.iv_loading_item_message_chat_mine);
            holder.ivFail = (ImageView) convertView.findViewById(R.id.iv_fail_item_message_chat_mine);
            convertView.setTag(holder);
        } else {
            holder = (MineTextViewHolder) convertView.getTag();
        }

        MessageContentBean bean = mDataList.get(position);
        LogSuperUtil.v("message_chat", "bean=" + bean.toString());
        updateMineTextItem(position, convertView);
        renderTimeView(holder.tvTime, holder.ivAvatar, true, position);
        holder.tvContent.setText(ignoreEmpty(bean.content));

        return convertView;
    }


    /**
     * Can be called on a row that is already bound to refresh only its send-state indicators.
     * convertView must be a row built by renderMineTextView, or the cast fails. Both indicators
     * are cleared first so a reused row does not keep the previous message's state: sending shows
     * the spinner, fail shows the fail icon, and any other state shows neither.
     */
    public void updateMineTextItem(int position, View convertView) {
        MessageContentBean itemBean = mDataList.get(position);
        MineTextViewHolder holder = (MineTextViewHolder) convertView.getTag();
        holder.ivLoading.setVisible(false);
        holder.ivFail.setVisibility(View.GONE);
        String state = itemBean.msgState;
        if (MessageState.STATE_SENDING.state.equals(state)) {
            holder.ivLoading.setVisible(true);
        } else if (MessageState.STATE_FAIL.state.equals(state)) {
            holder.ivFail.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The send state decides the image source. Sending and failed messages tag the local file
     * path, since the upload may not have finished. Any other state tags the server download URL
     * and checks for a cached thumbnail.
     */
    private View renderMineImageView(int position, View convertView, ViewGroup parent) {
        MineImageViewHolder holder;
        if (convertView == null) {
            holder = new MineImageViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_message_chat_image_mine, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_message_chat_image_mine);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar_item_message_chat_image_mine);
            holder.ivImage = (RoundRectImageView) convertView.findViewById(R.id.iv_image_item_message_chat_image_mine);
            holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent_item_message_chat_image_mine);
            holder.ivFail = (ImageView) convertView.findViewById(R.id.iv_fail_item_message_chat_image_mine);
            convertView.setTag(holder);
        } else {
            holder = (MineImageViewHolder) convertView.getTag();
        }

        MessageContentBean messageContentBean = mDataList.get(position);
        if (messageContentBean.imgWidth != 0) {
            ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
            layoutParams.width = messageContentBean.imgWidth;
            layoutParams.height = messageContentBean.imgHeight;
        } else {
            LogSuperUtil.e("message_chat", "position=" + position + "的宽高没有存储，messageContentBean=" + messageContentBean.toString());
            ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
            layoutParams.width = max_width_pix;
            layoutParams.height = max_height_pix;
        }
        renderTimeView(holder.tvTime, holder.ivAvatar, true, position);
        holder.ivImage.setOnClickListener(new ImageClickListener(mContext, position, mDataList));
        String msgState = messageContentBean.msgState;
        // Cleared before the branches so that only the fail branch leaves the icon visible on a
        // reused row.
        holder.ivFail.setVisibility(View.GONE);
        if (MessageState.STATE_SENDING.state.equals(msgState)) {
            LogSuperUtil.d("message_chat", getRefreshCountDesc() + "发送中的消息=" + messageContentBean.toString());
            holder.tvPercent.setVisibility(View.VISIBLE);
            String pathLocal = messageContentBean.imgUrlLocal;
            holder.ivImage.setTag(pathLocal);
        } else if (MessageState.STATE_FAIL.state.equals(msgState)) {
            // INVISIBLE rather than GONE keeps the space of the percent label, so the layout does
            // not shift between states.
            holder.tvPercent.setVisibility(View.INVISIBLE);
            holder.ivFail.setVisibility(View.VISIBLE);
            String pathLocal = messageContentBean.imgUrlLocal;
            holder.ivImage.setTag(pathLocal);
        } else {
            holder.tvPercent.setVisibility(View.INVISIBLE);
            String pathPart = JsonUtil.getFieldValue(messageContentBean.content, "href");
            String url = CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?href=" + pathPart;
            holder.ivImage.setTag(url);

            String msgId = messageContentBean.msgId;
            String fileName = getFormatPicName(pathPart);
            File imgThumbFile = new File(mImageThumbDir, fileName);
            // A zero-length file counts as no thumbnail, so a file left empty by a broken write is
            // ignored.
            if (imgThumbFile.exists() && imgThumbFile.length() > 0) {
                LogSuperUtil.i("message_chat", "加载本地缩略图，pos=" + position + ",url=" + url + ",path=" + imgThumbFile.getAbsolutePath() + ",messageContentBean=" + messageContentBean.toString());
            }
        }

        return convertView;
    }

    private String getPicName(String pathPart) {
        return MessageUtil.parsePicName(pathPart);
    }


    private String getFormatPicName(String pathPart) {
        return MessageUtil.getFormatPicName(pathPart);
    }


    /**
     * Wraps the URL so that Glide sends UserName and UserToken headers with the request. Glide's
     * cache key for a GlideUrl is the URL string alone, so a new token reuses entries cached under
     * the old one.
     */
    private GlideUrl addHeader(String url) {
        String userName = MainActivity.getMyCnkiAccount().getUserName();
        String userToken = UserInfoUtil.getUserToken();
        //封装头文件内容
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("UserName", userName)
                .addHeader("UserToken", userToken)
                .build());
        return glideUrl;
    }

    /**
     * Scales a picture to fit inside the max box and keeps its aspect ratio. It divides both sides
     * by the larger overflow rate and never enlarges, and the int casts truncate. Example with a
     * 420px cap: 840x420 gives rates 2 and 1, so the ratio is 2 and the result is 420x210. A
     * picture of 200x100 is within the cap, keeps a ratio of 1 and is returned unchanged. Zero
     * inputs return 0x0. The pair holds width first, then height.
     */
    public Pair<Integer, Integer> calculateSize(int imgWidth, int imgHeight) {
        Integer first, second;
        float ratio = 1.0f;
        if (imgWidth > max_width_pix || imgHeight > max_height_pix) {
            float rateWidth = (float) imgWidth / max_width_pix;
            float rateHeight = (float) imgHeight / max_height_pix;
            ratio = rateWidth > rateHeight ? rateWidth : rateHeight;
        }
        second = (int) (imgHeight / ratio);
        first = (int) (imgWidth / ratio);
        return new Pair<>(first, second);
    }


    /**
     * Like renderOtherArticleView, and also shows the send-state indicators through
     * updateMineArticleItem. That call again needs the holder to be tagged first.
     */
    private View renderMineArticleView(int position, View convertView, ViewGroup parent) {
        MineArticleViewHolder holder;
        if (convertView == null) {
            holder = new MineArticleViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_message_chat_article_mine, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_message_chat_article_mine);
            holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar_item_message_chat_article_mine);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_message_chat_article_mine);
            holder.tvSource = (TextView) convertView.findViewById(R.id.tv_source_item_message_chat_article_mine);
            holder.tvYearIssue = (TextView) convertView.findViewById(R.id.tv_year_issue_item_message_chat_article_mine);
            holder.ivLoading = (LoadingImageView) convertView.findViewById(R.id.iv_loading_item_message_chat_article_mine);
            holder.ivFail = (ImageView) convertView.findViewById(R.id.iv_fail_item_message_chat_article_mine);
            holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content_item_message_chat_article_mine);
            convertView.setTag(holder);
        } else {
            holder = (MineArticleViewHolder) convertView.getTag();
        }

        MessageContentBean messageContentBean = mDataList.get(position);
        LogSuperUtil.d("message_chat", "bean=" + messageContentBean.toString());
        updateMineArticleItem(position, convertView);
        renderTimeView(holder.tvTime, holder.ivAvatar, true, position);

        ArticleContentBean cnkiArticleBean = getArticleBean(messageContentBean.content);
        holder.rlContent.setOnClickListener(new ArticleClickListener(cnkiArticleBean));

        String title = ODataFieldValueUtil.getValidText(cnkiArticleBean.Title);
        holder.tvTitle.setText(title);
        String source = cnkiArticleBean.Source;
        holder.tvSource.setText(TextUtils.isEmpty(source) ? "" : "《" + source + "》");
        renderArticleYearIssueView(holder.tvYearIssue, cnkiArticleBean);

        return convertView;
    }

    /**
     * Captures the article bean parsed when the row was bound, so a click uses that row's article
     * even after the view is reused for another row.
     */
    private class ArticleClickListener implements View.OnClickListener {
        private ArticleContentBean mArticleContentBean;

        public ArticleClickListener(ArticleContentBean bean) {
            mArticleContentBean = bean;
        }

        @Override
        public void onClick(View v) {
            String type = mArticleContentBean.Type;
            String dbName = mArticleContentBean.Id;
            // Both the type and the Id are required to open the literature. The Id goes to
            // CheckLiteratureType as the database name, and a missing value shows a notice
            // instead.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(dbName)) {
                CommonUtils.show(mContext, R.string.invalid);
                return;
            }
            CheckLiteratureType.checkType(mContext, dbName, type);
        }
    }


    /**
     * The year and issue are combined into one localized line by LanguageTextUtil; null fields
     * come from a bean that failed to parse.
     */
    private void renderArticleYearIssueView(TextView view, ArticleContentBean articleBean) {
        view.setText(LanguageTextUtil.getYearIssueDesc(mContext, articleBean.Year, articleBean.Issue));
    }


    /**
     * Same reset-then-show logic as updateMineTextItem, but convertView must carry a
     * MineArticleViewHolder tag.
     */
    public void updateMineArticleItem(int position, View convertView) {
        MessageContentBean itemBean = mDataList.get(position);
        MineArticleViewHolder holder = (MineArticleViewHolder) convertView.getTag();
        holder.ivLoading.setVisible(false);
        holder.ivFail.setVisibility(View.GONE);
        String state = itemBean.msgState;
        if (MessageState.STATE_SENDING.state.equals(state)) {
            holder.ivLoading.setVisible(true);
        } else if (MessageState.STATE_FAIL.state.equals(state)) {
            holder.ivFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the article field from the message JSON and parses it into the bean. A missing field,
     * malformed JSON or any other exception is logged, and the new empty bean is returned, with
     * every field null.
     */
    private ArticleContentBean getArticleBean(String msgContent) {
        LogSuperUtil.i("cnkiarticles", "msgContent=" + msgContent);
        String fieldValue = JsonUtil.getFieldValue(msgContent, "article");
        ArticleContentBean bean = new ArticleContentBean();
        try {
            bean = GsonUtils.parse2Class(new JSONObject(fieldValue), ArticleContentBean.class);
        } catch (Exception e) {
            LogSuperUtil.i("cnkiarticles", "e=" + e);
        }
        return bean;
    }


    /**
     * Builds message content in the shape getArticleBean reads, e.g.
     * {"type":"article","article":{"Title":...,"Id":...}}. The inner JSON from JsonUtil is
     * inserted as an object, not as a quoted string.
     */
    public String getAritcleContent(CNKIArticleBean bean) {
        String articleJsonStr = JsonUtil.toJson("Title", bean.Title, "Source", bean.Source, "Year", bean.Year, "Issue", bean.Issue, "Type", bean.Type, "Id", bean.Id);
        return "{\"type\":\"article\",\"article\":" + articleJsonStr + "}";
    }

    /**
     * Shows the time header on the first row always, and on later rows only when more than five
     * minutes (300000 ms) passed since the previous message. With times in milliseconds, a gap of
     * exactly 300000 hides it and 300001 shows it. tvTime's parent must be a LinearLayout in all
     * six layouts for the layout-params cast to hold.
     */
    private void renderTimeView(TextView tvTime, RoundImageView ivAvatar, boolean isMine, int position) {
        MessageContentBean mesageContentBean = mDataList.get(position);
        // Time is compared with the message just above in the list, so the list is expected to be
        // in time order; an earlier time below gives a negative gap and hides the header.
        if (position > 0) {
            MessageContentBean messageContentBeanBefore = mDataList.get(position - 1);
            long timeBefore = messageContentBeanBefore.time;
            long timeCurrent = mesageContentBean.time;
            if (timeCurrent - timeBefore > 5 * 60 * 1000) { //两条消息超过5分钟
                tvTime.setVisibility(View.VISIBLE);
                String threeDayFormatString = DateUtil.getThreeDayFormatString(mesageContentBean.time, 2);
                tvTime.setText(threeDayFormatString);
            } else {
                tvTime.setVisibility(View.GONE);
            }
            // Reset to 0 because a reused view may have been the first row and still have the 15dp
            // margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
            params.topMargin = 0;
        } else {
            tvTime.setVisibility(View.VISIBLE);
            String threeDayFormatString = DateUtil.getThreeDayFormatString(mesageContentBean.time, 2);
            tvTime.setText(threeDayFormatString);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
            params.topMargin = margin_top;
        }


        // With no avatar URL the default portrait is shown. Otherwise the avatar is loaded from the
        // URL, with '@' in the stored path replaced by a backslash.
        String avatarUrl = isMine ? mMyAvatarUrl : mChatAvatarUrl;
        if (TextUtils.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.mipmap.person_portrait);
        } else {
            String url = CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?href=" + avatarUrl.replace("@", "\\");
            LogSuperUtil.i("message_chat", "url=" + url);
            // The load is tied to mContext through Glide.with, and addHeader supplies the user
            // name and token for the download endpoint.
            Glide.with(mContext).load(addHeader(url)).into(ivAvatar);
        }
    }

    /**
     * Only a non-empty URL redraws the list. Setting null or empty stores it, but rows already on
     * screen keep their avatar until the next redraw.
     */
    public void setChatAvatarUrl(String chatAvatarUrl) {
        mChatAvatarUrl = chatAvatarUrl;
        if (!TextUtils.isEmpty(mChatAvatarUrl)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setChatAvatarUrl, but for the current user's avatar used on the user's own rows.
     */
    public void setMyAvatarUrl(String myAvatarUrl) {
        mMyAvatarUrl = myAvatarUrl;
        if (!TextUtils.isEmpty(mMyAvatarUrl)) {
            notifyDataSetChanged();
        }
    }

    private String getRefreshCountDesc() {
        return "";
    }


    /**
     * Six pools, one for each code 0 to 5 from getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Child views of the other party's text row. Each holder below is tagged on its own layout, so
     * holders are never shared across view types.
     */
    private class OtherTextViewHolder {
        public TextView tvTime;
        public RoundImageView ivAvatar;
        public TextView tvContent;
    }


    private class OtherImageViewHolder {
        public TextView tvTime;
        public RoundImageView ivAvatar;
        public RoundRectImageView ivImage;
        public TextView tvContent;
    }


    private class OtherArticleViewHolder {
        public TextView tvTime;
        public RoundImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvSource;
        public TextView tvYearIssue;
        public RelativeLayout rlContent;
    }


    /**
     * The user's own rows add ivLoading and ivFail, which the update methods toggle by send state.
     */
    private class MineTextViewHolder {
        public TextView tvTime;
        public RoundImageView ivAvatar;
        public LoadingImageView ivLoading;
        public ImageView ivFail;
        public TextView tvContent;
    }


    private class MineImageViewHolder {
        public TextView tvTime;
        public RoundImageView ivAvatar;
        public RoundRectImageView ivImage;
        public TextView tvPercent;
        public ImageView ivFail;
    }


    private class MineArticleViewHolder {
        public TextView tvTime;
        public RoundImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvSource;
        public TextView tvYearIssue;
        public LoadingImageView ivLoading;
        public ImageView ivFail;
        public RelativeLayout rlContent;
    }


    /**
     * Opens the full-image screen with the list copied at bind time and the tapped row's index in
     * that copy.
     */
    private class ImageClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPos;
        private ArrayList<MessageContentBean> mMessageBeanList;


        public ImageClickListener(Context context, int pos, List<MessageContentBean> dataList) {
            mContext = context;
            mPos = pos;
            // Because of the copy, messages added after binding are missing from the screen this
            // listener opens until the row is bound again.
            mMessageBeanList = new ArrayList<>(dataList);
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MessageImgDetailActivity.class);
            // There is no putExtra overload for ArrayList as such, so the list goes in as a
            // Serializable extra, and startActivity only succeeds if MessageContentBean can be
            // serialized.
            intent.putExtra("key_message_list", mMessageBeanList);
            intent.putExtra("key_position", mPos);
            mContext.startActivity(intent);
        }
    }


    /**
     * The capitalized field names match the JSON keys that getAritcleContent writes and
     * getArticleBean parses back.
     */
    public static class ArticleContentBean {
        public String Title;
        public String Source;
        public String Year;
        public String Issue;
        public String Type;
        public String Id;
    }
}
