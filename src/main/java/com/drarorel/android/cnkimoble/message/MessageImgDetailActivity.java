/*
 * Shows the image messages of a chat in a swipeable ViewPager, opened at the picture that was
 * tapped. The caller passes a serializable message list and a position in it. initData removes
 * messages that are not images, then looks up the tapped message's new index. The view must be
 * bound before initData, which sets the pager's adapter.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.List;

public class MessageImgDetailActivity extends BaseActivity {
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_MESSAGE_LIST = "key_message_list";
    private ViewPager mViewPager;
    private MessageImgDetailAdapter mAdapter;
    private List<MessageContentBean> mMessageList;
    private int mPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_img_detail);
        initView();
        initData();
        initListener();


    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_message_img_detail);
    }

    private void initData() {
        Intent intent = getIntent();
        mPos = intent.getIntExtra(KEY_POSITION,0);
        mMessageList = (List<MessageContentBean>) intent.getSerializableExtra(KEY_MESSAGE_LIST);
        // The tapped message's ids are read before filtering, because removals shift indexes. For
        // example, position 5 with two text messages before it ends up at index 3.
        long messageLocalId = mMessageList.get(mPos).msgLocalId;
        String messageId = mMessageList.get(mPos).msgId;

        // Walks backwards so that removing an element does not skip the one after it.
        for (int i = mMessageList.size()-1 ; i>=0 ;i-- ){
            if(!mMessageList.get(i).msgType.equals(MessageType.MESSAGE_IMAGE.type)){
                mMessageList.remove(i);
            }
        }
        for (int i = 0; i < mMessageList.size(); i++) {
            // Matches by msgId when the tapped message has one, otherwise by msgLocalId. If
            // nothing matches, mPos keeps the original position.
            if (!TextUtils.isEmpty(messageId)) {
                if (messageId.equals(mMessageList.get(i).msgId)) {
                    mPos = i;
                    break;
                }
            } else {
                if (messageLocalId == mMessageList.get(i).msgLocalId) {
                    mPos = i;
                    break;
                }
            }
        }
        mAdapter = new MessageImgDetailAdapter(this, mMessageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mPos);
    }

    private void initListener() {
    }

    public void close() {
        this.finish();
    }
}
