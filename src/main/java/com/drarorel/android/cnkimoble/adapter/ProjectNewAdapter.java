/*
 * Lists followed projects; each row's menu icon opens one shared popup whose option cancels the
 * follow for that row. The popup is built on first use and reused. While it is shown the activity
 * window is dimmed, and its dismiss listener restores the window. Cancelling runs through an
 * anonymous CommonCancelAttentionManager whose overrides handle a logged-in user (server request,
 * then cache and list removal), an offline user (tip only) and a visitor (cache and list removal).
 * After any removal the fragment is asked to refresh.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.fragment.ProjectAttentionFragment;
import com.drarorel.android.cnkimoble.manager.AttentionManager;
import com.drarorel.android.cnkimoble.manager.CommonCancelAttentionManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.List;

/**
 * 【资助项目】Adapter
 */
public class ProjectNewAdapter extends CommonBaseAdapter<ProjectAttentionTitleBean>
{

  /**
   * Created lazily by showMenuPopup and shared by all rows; its cancel listener is replaced on
   * every show.
   */
  private PopupWindow mOperaPopup;
  /**
   * Needed for the window whose alpha is dimmed and restored, and for showing result messages.
   */
  private Activity mActivity;
  private View mAnchor;
  /**
   * Told to refresh through notifyDataChanged after an item is removed from the list.
   */
  private ProjectAttentionFragment mFragment;

  public ProjectNewAdapter(Activity act, ProjectAttentionFragment container, List<ProjectAttentionTitleBean> data)
  {
    super(act, data);
    mActivity = act;
    mFragment = container;
  }

  @Override
  protected View getItemView(final int position, View convertView, ViewGroup parent)
  {
    ProjectAttentionTitleBean item = mDataList.get(position);
    ViewHolder holder = null;
    if (null == convertView)
    {
      convertView = View.inflate(mContext, R.layout.item_listview_project, null);
      holder = new ViewHolder();
      holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_project);
      holder.tvSubjectSource = (TextView) convertView.findViewById(R.id.tv_subject_source_item_project);
      holder.tvDeclaringCount = (TextView) convertView.findViewById(R.id.tv_declaring_count_item_project);
      holder.tvCreatedCount = (TextView) convertView.findViewById(R.id.tv_created_count_item_project);
      holder.ivOpera = (ImageView) convertView.findViewById(R.id.iv_opera_item_project);

      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    // The name is set without ignoreEmpty, unlike the subject source on the next line.
    holder.tvName.setText(item.name);
    holder.tvSubjectSource.setText(getMyString(R.string.source_subject_) + ignoreEmpty(item.pathName));
    holder.tvDeclaringCount.setText(getMyString(R.string.declaring_) + " " + item.declaringCount);
    holder.tvCreatedCount.setText(getMyString(R.string.created_) + " " + item.createdCount);
    // Rebound on every bind so the captured position matches the row this recycled view now shows.
    holder.ivOpera.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        showMenuPopup(v, position);

      }
    });
    return convertView;
  }

  class ViewHolder
  {
    TextView tvName, tvSubjectSource, tvDeclaringCount, tvCreatedCount;
    ImageView ivOpera;
  }

  /**
   * 显示 关注 选项
   * 
   * @param v
   */
  private void showMenuPopup(View v, final int position)
  {
    // Built only on the first call; every later call reuses this window and its listeners.
    if (mOperaPopup == null)
    {
      View content = View.inflate(mContext, R.layout.popup_opera_subject, null);
      mOperaPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // A background plus focusable and outside-touchable settings lets a tap outside the popup
      // dismiss it.
      mOperaPopup.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
      // 设置可以获取焦点
      mOperaPopup.setFocusable(true);
      mOperaPopup.setOutsideTouchable(true);
      // Undoes the 0.8 alpha set at the end of showMenuPopup whenever the popup closes, whatever
      // closed it.
      mOperaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss()
        {
          WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
          lp.alpha = 1.0f;
          mActivity.getWindow().setAttributes(lp);
        }
      });
      content.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent)
        {
          // The back key dismisses the popup and is consumed; every other key is passed on.
          if (i == KeyEvent.KEYCODE_BACK)
          {
            try
            {
              mOperaPopup.dismiss();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            return true;
          }
          return false;
        }
      });

    }
    // The listener is set again on each show because the shared popup must act on the row that was
    // just tapped.
    LinearLayout linCancel = (LinearLayout) mOperaPopup.getContentView().findViewById(R.id.lin_cancel_attention_popup);
    linCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        // The item is captured when the option is tapped, so the logged-in callback later works on
        // that same bean.
        final ProjectAttentionTitleBean bean = mDataList.get(position);
        String id = bean.id;
        new CommonCancelAttentionManager() {

          @Override
          public void cancelLoginedItemData(int index, String id)
          {
            // A logged-in cancel first asks the server, and the local cache and list are changed
            // only on success.
            new AttentionManager().cancelProject(id, new AttentionManager.AttentionCallBack() {

              @Override
              public void onAttentionSucc(String response)
              {
                // The local cache entry is removed by sortcode too, so the cache and the server
                // agree.
                MyLibraryCacheDataManager.delItemProjct(bean.sortcode);
                try
                {
                  mOperaPopup.dismiss();
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                // Removing the captured item stays correct even if the list has changed since the
                // popup was opened.
                mDataList.remove(bean);
                mFragment.notifyDataChanged(false);
                CommonUtils.show(mActivity, getMyString(R.string.cancle_success));

              }

              @Override
              public void onAttentionFail(String msg)
              {
                try
                {
                  mOperaPopup.dismiss();
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                // On failure the popup closes and the list stays as it was.
                CommonUtils.show(mActivity, getMyString(R.string.cancle_failure));

              }
            });

          }

          @Override
          public void cancelOutlineItemData(int position, String id)
          {
            // Offline users only get a prompt to log in; nothing is removed.
            CommonUtils.show(mActivity, getMyString(R.string.outline_please_login));
            try
            {
              mOperaPopup.dismiss();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }

          }

          @Override
          public void cancelVisitorItemData(int position, String id)
          {
            // The visitor path reads and removes by position, so it relies on the list being
            // unchanged since the popup was opened.
            MyLibraryCacheDataManager.delItemProjct(mDataList.get(position).sortcode);
            try
            {
              mOperaPopup.dismiss();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            // remove(int) removes by index here, unlike the object removal in the logged-in path.
            mDataList.remove(position);
            mFragment.notifyDataChanged(false);
            CommonUtils.show(mActivity, getMyString(R.string.cancle_success));

          }
        }.cancelItem(position, id);

      }
    });
    // The popup is shifted 107 dp left and 5 dp up from the icon's lower edge, converted to pixels
    // for the current screen.
    int scrw = ScreenInfomationLoader.getInstance().dpToPx(107);

    int dis = ScreenInfomationLoader.getInstance().dpToPx(5);

    mOperaPopup.showAsDropDown(v, -scrw, -dis, Gravity.LEFT);

    // Dims the whole activity window while the popup is visible; the dismiss listener sets alpha
    // back to 1.0.
    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
    lp.alpha = 0.8f;
    mActivity.getWindow().setAttributes(lp);
  }

}
