/*
 * Shows a list of fundable projects in which each row's icon is selected when that project is
 * followed, and tapping the icon toggles the follow. setAttentionedList fills a list of followed
 * codes and a code-to-id map. getItemView reads the list to pick the icon state, and
 * handleAttention reads the map for the id a cancel request needs. handleAttention branches on
 * account state: a logged-in user goes through network requests, an offline user only gets a tip,
 * and a visitor edits the local cache. Each successful change updates the shared code list and
 * redraws the rows so the icons follow the new state.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONTokener;

/**
 * 自定义资助项目 关注界面 适配器
 */
public class ProjectAttentionAdapter extends CommonBaseAdapter<ProjectAttentionItemBean>
{

  // 已关注项目的 code 集合
  private List<String> mAttentionCodeList = new ArrayList<String>();
  // 要删除时候用的id
  private Map<String, String> mIdMap = new HashMap<>();
  // 所有已经关注的 列表实体
  private List<ProjectAttentionTitleBean> mAttentionedBeanList = new ArrayList<>();

  /**
   * Hands the unparameterised item list to the base adapter, where it becomes the mDataList that
   * getItemView indexes by position.
   */
  public ProjectAttentionAdapter(Context context, List data)
  {
    super(context, data);
  }

  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent)
  {
    // Final because the click listener below captures it; it stays bound to this row's item when
    // the listener fires.
    final ProjectAttentionItemBean bean = mDataList.get(position);
    ViewHolder holder = null;
    // A new row view and holder are built only when there is no recycled view; otherwise the
    // holder stored in the view's tag is reused, so views are never looked up twice.
    if (null == convertView)
    {
      convertView = View.inflate(mContext, R.layout.item_listview_project_attention, null);
      holder = new ViewHolder();
      holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_projection_attention);
      holder.tvRequestCount = (TextView) convertView.findViewById(R.id.tv_request_count_item_project_attention);
      holder.tvMarkedCount = (TextView) convertView.findViewById(R.id.tv_marked_count_item_project_attention);
      holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_projection_attention);
      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.tvName.setText(ignoreEmpty(bean.name));
    // Concatenating with "" turns the counts into text before ignoreEmpty is applied.
    holder.tvRequestCount.setText(ignoreEmpty((bean.declaringCount + "")));
    holder.tvMarkedCount.setText(ignoreEmpty((bean.createdCount + "")));

    // 传入的list 中有相同的项目编号 则证明此项目已经收藏
    final boolean isAttentioned = mAttentionCodeList.contains(bean.code);

    // The listener is replaced on every bind because recycled views would otherwise keep a
    // listener for another row; isAttentioned is fixed at bind time, so each change must redraw
    // for the next tap to see the new state.
    holder.iv.setSelected(isAttentioned);
    holder.iv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        handleAttention(isAttentioned, bean);

      }
    });
    return convertView;
  }

  /**
   * 设置 已经收藏的内容
   * <p>
   * 此时可以获取到要删除时的id
   * 
   * @param datas
   */
  public void setAttentionedList(List<ProjectAttentionTitleBean> datas)
  {
    // Both collections are cleared before refilling so entries from an earlier call do not
    // survive; if two beans share a sortcode, the list holds it twice and the map keeps the later
    // id.
    mAttentionedBeanList.clear();
    mAttentionedBeanList.addAll(datas);
    mAttentionCodeList.clear();
    mIdMap.clear();

    for (int i = 0; i < mAttentionedBeanList.size(); i++)
    {
      // Followed beans are matched by sortcode, which getItemView compares with each item's code.
      mAttentionCodeList.add(mAttentionedBeanList.get(i).sortcode);
      mIdMap.put(mAttentionedBeanList.get(i).sortcode, mAttentionedBeanList.get(i).id);
    }
    // Rebinds every row so the icons reflect the new followed set.
    notifyDataSetChanged();

  }

  /**
   * 根据code 获取id
   * 
   * @param code
   * @return
   */
  public String getIdByCode(String code)
  {
    // Returns null for a code with no recorded id; the visitor add path never records one.
    return mIdMap.get(code);
  }

  class ViewHolder
  {

    public TextView tvName;
    public TextView tvRequestCount;
    public TextView tvMarkedCount;
    public ImageView iv;

  }

  /**
   * 发消息EventBus 刷新 已经收藏 界面
   */
  private void triggerEvent()
  {
    ProjectAttentionEvent event = new ProjectAttentionEvent();
    // Posted sticky, so a subscriber that registers after this call still receives the most recent
    // event.
    EventBus.getDefault().postSticky(event);
  }

  /**
   * 处理 【 关注】 按钮事件
   * 
   * @param isAttentioned
   *          是否已经关注
   * @param bean
   *          点击的项目
   */
  private void handleAttention(boolean isAttentioned, final ProjectAttentionItemBean bean)
  {

    final String code = bean.code;
    // Three account states are handled: logged in, offline, and anything else, which is treated as
    // a visitor.
    if (MainActivity.getMyCnkiAccount().isLogin())
    {
      // 如果已经关注 , 则取消关注
      if (isAttentioned)
      {
        // The id comes from setAttentionedList or from the response of an earlier successful add
        // in this adapter.
        String id = mIdMap.get(code);
        MyLibraryAttentionRequestUtil.cancleProjectAttentioned(id, new MyLibraryAttentionRequestUtil.XCommonCallback() {

          @Override
          public void onSucc(String response)
          {
            LogSuperUtil.i("project_attention", "response=" + response);
            // Success is judged only by the response's result field equalling the string "true";
            // any other value takes the failure tip.
            String result = JsonUtil.getFieldValue(response, "result");
            // result: true
            if ("true".equals(result))
            {
              // Dropping the code from both collections makes the next bind show the row as not
              // followed.
              mIdMap.remove(code);
              mAttentionCodeList.remove(code);
              // [-10060]取消关注成功
              TipManager.getInstance().show(mContext, "-10060");
              // A logged-in cancel redraws this list but does not post the event; an add posts the
              // event and redraws here.
              notifyDataSetChanged();

            } else
            { // 如果失败
              TipManager.getInstance().show(mContext, "-10061");

            }

          }

          @Override
          public void onFail(String msg)
          {
            LogSuperUtil.i("project_attention", "msg=" + msg);
            // [-10061]取消关注失败
            TipManager.getInstance().show(mContext, "-10061");

          }
        });
      } else
      { // 如果没有关注 , 则添加关注
        MyLibraryAttentionRequestUtil.addProjectAttentioned(code, new MyLibraryAttentionRequestUtil.XCommonCallback() {

          @Override
          public void onSucc(String response)
          {
            LogSuperUtil.i("project_attention", "response=" + response);
            String result = JsonUtil.getFieldValue(response, "result");
            // result: true
            if ("true".equals(result))
            {
              // Recording the code makes the redraw below show the row as followed.
              mAttentionCodeList.add(code);

              new ProjectAttentionTitleBean();

              // Keeps the id the server returned so a later cancel on this row can send it.
              mIdMap.put(code, JsonUtil.getFieldValue(response, "id"));

              TipManager.getInstance().show(mContext, "-10059");
              triggerEvent();
              notifyDataSetChanged();
            } else
            { // 如果失败
              // The failing result is handed to TipManager as a tokener; show reports whether it
              // displayed a message, and the generic failure tip is shown only when it did not.
              JSONTokener jsonTokener = new JSONTokener(result);
              // 错误码信息反馈
              boolean isCodeShow = TipManager.getInstance().show(mContext, jsonTokener);
              if (!isCodeShow)
              {
                // [-10063]关注失败
                TipManager.getInstance().show(mContext, "-10063");
              }
            }
          }

          @Override
          public void onFail(String msg)
          {
            LogSuperUtil.i("project_attention", "msg=" + msg);

            TipManager.getInstance().show(mContext, "-10063");

          }
        });
      }
    } else if (MainActivity.getMyCnkiAccount().isOutLine())
    { // 如果是离线状态
      // Offline users only see a tip; neither the cache nor the lists change.
      TipManager.getInstance().show(mContext, "-10158");
    } else
    { // 如果是游客状态

      if (isAttentioned)
      { // 从本地缓存中删除

        // A visitor cancel touches only the local cache and the code list; mIdMap is left as it
        // is.
        MyLibraryCacheDataManager.delItemProjct(code);
        mAttentionCodeList.remove(code);
        TipManager.getInstance().show(mContext, "-10060");
        triggerEvent();
        notifyDataSetChanged();
      } else
      { // 加入本地缓存中
        // Builds the same title-bean shape that setAttentionedList receives, copying the item's
        // code into sortcode so the two stay matched.
        ProjectAttentionTitleBean bean2 = new ProjectAttentionTitleBean();
        bean2.sortcode = bean.code;
        bean2.name = bean.name;
        bean2.createdCount = bean.createdCount;
        bean2.declaringCount = bean.declaringCount;
        MyLibraryCacheDataManager.addProject2Cache(bean2);
        mAttentionCodeList.add(code);
        TipManager.getInstance().show(mContext, "-10059");

        triggerEvent();
        notifyDataSetChanged();
      }

    }
  }

}
