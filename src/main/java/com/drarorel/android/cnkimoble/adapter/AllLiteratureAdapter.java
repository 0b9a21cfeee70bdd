/*
 * Fills a list of followed subjects for MySubjectFragment and lets the user unfollow one through a
 * popup menu opened from each row's operation icon. getItemView builds each row from a
 * SubjectDataBean, and tapping the icon calls showMenuPopup with that row's position.
 * showMenuPopup shows a single shared PopupWindow and dims the activity window until it closes.
 * Its cancel entry hands the subject code to a CommonCancelAttentionManager whose callbacks either
 * remove the cached subject, drop the bean from mDataList, ask the fragment to refresh and post a
 * sticky SubjectAttentionEvent, or only show a no-network notice.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.SubjectAttentionEvent;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.fragment.MySubjectFragment;
import com.drarorel.android.cnkimoble.manager.AttentionManager;
import com.drarorel.android.cnkimoble.manager.CommonCancelAttentionManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AllLiteratureAdapter extends CommonBaseAdapter<SubjectDataBean> {

    private Context context;

    public boolean isShow = false;
    private Map<Integer, Boolean> mIndexMap;

    private Activity mActivity;
    private MySubjectFragment mFragment;
    private boolean mIsEditable = false;
    /**
     * Created on the first menu tap and then reused for every row; its cancel listener is replaced
     * on each show so it acts on the row that opened it.
     */
    private PopupWindow mOperaPopup;

    private List<SubjectDataBean> list;

    /**
     * The activity serves both as the context and as the window whose alpha is dimmed while the
     * popup is open; the fragment is told to refresh after a removal.
     */
    public AllLiteratureAdapter(Activity context, MySubjectFragment fragment, List<SubjectDataBean> list) {
        super(context, list);
        this.mActivity = context;
        this.context = context;
        this.mFragment = fragment;
        this.list = list;
        mIndexMap = new HashMap<>();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and fills it from the bean read from the list passed to the
        // constructor.
        SubjectDataBean bean = list.get(position);

        View view = View.inflate(context, R.layout.adapter_all_literature, null);

        TextView tv_name_item_subject = (TextView) view.findViewById(R.id.tv_name_item_subject);
        TextView tv_source_item_subject = (TextView) view.findViewById(R.id.tv_source_item_subject);
        TextView tv_child_item_subject = (TextView) view.findViewById(R.id.tv_child_item_subject);
        TextView tv_update_count_item_subject = (TextView) view.findViewById(R.id.tv_update_count_item_subject);
        TextView tv_total_count_item_subject = (TextView) view.findViewById(R.id.tv_total_count_item_subject);

        ImageView ivOpera = (ImageView) view.findViewById(R.id.iv_opera_item_subject);
        // position is captured here so the popup acts on this row's index when the icon is tapped.
        ivOpera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenuPopup(v, position);
            }
        });

        tv_name_item_subject.setText(ignoreEmpty(bean.getName()));
        tv_source_item_subject.setText(getMyString(R.string.source_subject_) + " " + ignoreEmpty(bean.getPathname()));
        // The child-subject line is hidden entirely when there is no child text, so no bare label
        // is shown.
        if (TextUtils.isEmpty(bean.child)) {
            tv_child_item_subject.setVisibility(View.GONE);
        } else {
            tv_child_item_subject.setVisibility(View.VISIBLE);
            tv_child_item_subject.setText(getMyString(R.string.child_subject_) + " " + bean.child);
        }
        tv_update_count_item_subject.setText(getMyString(R.string.today_update) + bean.updateCount);
        tv_total_count_item_subject.setText(getMyString(R.string.total_literature_) + " " + bean.totalCount);

        return view;
    }



    /**
     * 显示菜单的popup
     * @param parent
     */
    private void showMenuPopup(View parent, final int position) {
        // The popup is built once; a transparent background drawable together with focusable and
        // outside-touchable settings lets a tap outside the menu close it.
        if (mOperaPopup == null) {
            View menuView = View.inflate(mContext, R.layout.popup_opera_subject, null);
            mOperaPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
            mOperaPopup.setBackgroundDrawable(dw);
            mOperaPopup.setFocusable(true);
            mOperaPopup.setOutsideTouchable(true);
            // Restores full window opacity whenever the popup closes, undoing the dimming applied
            // after showAsDropDown.
            mOperaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //设置背景色变亮
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    mActivity.getWindow().setAttributes(lp);
                }
            });
            // Consumes the back key to close only the popup, returning true so the key is not
            // handled further; other keys return false and pass through.
            menuView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return false;
                }
            });

        }
        // The listener is set on every show, not only at creation, because the popup is shared and
        // each tap must bind the position of the row that opened it.
        LinearLayout linCancelAttention = (LinearLayout) mOperaPopup.getContentView().findViewById(R.id.lin_cancel_attention_popup);
        linCancelAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean is looked up when the entry is tapped and captured as final so the
                // success callback can remove that exact object.
                final SubjectDataBean bean = mDataList.get(position);
                String code = bean.getCode();
                // Each override closes the popup. They differ in whether the subject is first
                // cancelled through AttentionManager, removed only from the local cache, or left
                // untouched with a no-network message.
                CommonCancelAttentionManager commonCancelAttentionManager = new CommonCancelAttentionManager() {
                    @Override
                    public void cancelLoginedItemData(int adapterIndex, final String code) {
                        AttentionManager manager = new AttentionManager();

                        manager.cancelSubject(code, new AttentionManager.AttentionCallBack() {
                            @Override
                            public void onAttentionSucc(String msg) {
                                // The cached copy is deleted only after cancelSubject reports
                                // success; on failure the list and cache stay as they were.
                                MyLibraryCacheDataManager.delItemSubject(code);
                                try {
                                    mOperaPopup.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The captured item is removed, so earlier removals from the
                                // list do not shift which item is removed.
                                mDataList.remove(bean);
                                // After the list changes, the fragment is asked to refresh, and
                                // then the sticky event tells other subscribers that a subject was
                                // unfollowed.
                                mFragment.notifyDataChanged();
                                triggerCancelEvent();
                                CommonUtils.show(context, getMyString(R.string.cancle_success));
                            }

                            @Override
                            public void onAttentionFail(String msg) {
                                try {
                                    mOperaPopup.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                CommonUtils.show(context, getMyString(R.string.cancle_failure));
                            }
                        });
                    }

                    @Override
                    public void cancelVisitorItemData(int adapterIndex, String code) {
                        // This path removes the subject from the local cache only, without calling
                        // AttentionManager, and then removes the row at the stored position.
                        MyLibraryCacheDataManager.delItemSubject(code);

                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDataList.remove(position);
                        mFragment.notifyDataChanged();
                        triggerCancelEvent();
                        CommonUtils.show(context, getMyString(R.string.cancle_success));
                    }

                    @Override
                    public void cancelOutlineItemData(int adapterIndex, String code) {
                        // Nothing is removed here; the user sees the no-network notice and the
                        // menu closes.
                        CommonUtils.showNoNetwork(mContext);
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // cancelItem receives the row position and the subject code and dispatches to one
                // of the overrides above.
                commonCancelAttentionManager.cancelItem(position, code);

            }
        });
        // Offsets are converted from dp to pixels, so on any screen density the popup sits 107 dp
        // left of and 5 dp above the anchor icon's drop-down position.
        ScreenInfomationLoader dpi = ScreenInfomationLoader.getInstance();
        int xoff = dpi.dpToPx(107);
        int yoff = dpi.dpToPx(5);
        mOperaPopup.showAsDropDown(parent, -xoff, -yoff, Gravity.LEFT);

        // 设置背景色变暗
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // The activity is dimmed to 80% opacity while the menu is shown; onDismiss resets it to
        // 1.0.
        lp.alpha = 0.8f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * postSticky keeps the last SubjectAttentionEvent in EventBus, so a subscriber that registers
     * after the cancellation still receives it.
     */
    private void triggerCancelEvent() {
        EventBus.getDefault().postSticky(new SubjectAttentionEvent());
    }

}
