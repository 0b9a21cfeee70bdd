/*
 * Shows the images of a list of messages in a swipeable pager, one zoomable PhotoView per page,
 * and closes the activity on a tap. Each page picks its source when it is instantiated. A failed
 * send shows its local image path. Any other message uses a cached file in the account's download
 * directory if that file is non-empty. Otherwise it uses the server download URL with the
 * message's href appended, which Glide loads with user name and token headers built by addHeader.
 */
package com.drarorel.android.cnkimoble.message;

import android.app.Service;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MessageImgDetailAdapter extends PagerAdapter {

    private List<MessageContentBean> mMessageBeanList;
    private MessageImgDetailActivity mActivity;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * The display's pixel size is read once here. The list is kept as given, so the pager only
     * sees changes to it after notifyDataSetChanged.
     */
    public MessageImgDetailAdapter(MessageImgDetailActivity activity, List<MessageContentBean> messageBeanList) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Service.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mActivity = activity;
        mMessageBeanList = messageBeanList;

    }


    @Override
    public int getCount() {
        return mMessageBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page's root view itself, so identity
        // comparison is enough to match a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent; container.addView below attaches it.
        View view = View.inflate(mActivity, R.layout.item_viewpager_message_img_detail, null);
        PhotoView ivImgDetail = (PhotoView) view.findViewById(R.id.iv_item_message_img_detail);
        // A tap anywhere on the image calls mActivity.close().
        ivImgDetail.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                mActivity.close();
            }
        });

        MessageContentBean bean = mMessageBeanList.get(position);
        String url;
        // A message whose msgState is STATE_FAIL's code is shown from imgUrlLocal, and all other
        // states go through the href in the JSON content.
        if (MessageState.STATE_FAIL.state.equals(bean.msgState)) {
            url = bean.imgUrlLocal;
        } else {
            String href = JsonUtil.getFieldValue(bean.content, "href");
            // The cache name comes from MessageUtil.getFormatPicName(href), so the same href
            // always maps to the same file.
            File file = new File(MainActivity.getMyCnkiAccount().getUserMessageImgDownloadDir(), MessageUtil.getFormatPicName(href));
            // A zero-length file counts as not cached. For example, href "a.png" with no usable
            // file gives URL_DOWNLOAD_PIC + "a.png".
            if (!file.exists() || file.length() <= 0) {
                url = MessageServerUrl.URL_DOWNLOAD_PIC + href;
            } else {
                url = file.getAbsolutePath();
            }
        }
        // The picture is loaded here first, then the URL is stored as a tag.
        if (url.startsWith(MessageServerUrl.URL_DOWNLOAD_PIC)) {
            Glide.with(mActivity).load(addHeader(url)).into(ivImgDetail);
        } else {
            Glide.with(mActivity).load(url).into(ivImgDetail);
        }
        ivImgDetail.setTag(url);
        LogSuperUtil.i("message_chat", "url=" + url);

        // PagerAdapter requires the page to be in the container before instantiateItem returns.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    /**
     * 设置请求头
     */
    private GlideUrl addHeader(String imgUrl) {
        // The name and token are read each time a page is created, so a page created later picks
        // up the current values.
        String chatUserName = MainActivity.getMyCnkiAccount().getChatUserName();
        String userToken = UserInfoUtil.getUserToken();
        return new GlideUrl(imgUrl, new LazyHeaders.Builder()
                .addHeader("UserName", chatUserName)
                .addHeader("UserToken", userToken)
                .build());
    }
}
