/*
 * Lists scholars the user has claimed, binding each ScholarInfoBean's name, unit, research field
 * and counts into a row. The row's appeal text opens a confirm dialog, and confirming sends an
 * un-claim request with the bean's code and this adapter's handler. The handler parses the reply
 * and, on success, calls unClaimLayout on the hosting ScholarClaimManageActivity. The context is
 * cast to Activity on click and to ScholarClaimManageActivity on success, so it must be that
 * activity for the whole flow to work.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.ScholarClaimManageActivity;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成果已认领学者界面的adapter
 */
public class Adapter_Claimed_Scholar extends BaseAdapter {
    private Context context;
    private ArrayList<ScholarInfoBean> list;

    public Adapter_Claimed_Scholar(Context context, ArrayList<ScholarInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        TextView name;
        TextView unit;
        TextView researchField;
        TextView publication;
        TextView download;
        TextView cited;
        TextView tv_appeal;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate adapter_unclaim and cache their views in a tagged ViewHolder; recycled
        // rows reuse it.
        if (convertView ==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_unclaim,null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.researchField = (TextView) convertView.findViewById(R.id.tv_research_field);
            holder.publication = (TextView) convertView.findViewById(R.id.tv_publication);
            holder.download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.cited = (TextView) convertView.findViewById(R.id.tv_cited);
            holder.tv_appeal = (TextView) convertView.findViewById(R.id.tv_appeal);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ScholarInfoBean bean = list.get(position);
        // With a null bean the texts are left untouched, so a recycled row keeps the values from
        // its previous position.
        if (bean!=null){
            holder.name.setText(bean.expertName);
            // The unit is wrapped in parentheses; a null unit prints as "(null)" through string
            // concatenation.
            holder.unit.setText("("+bean.unit+")");
            // Label text comes from the application's resources, followed by a full-width colon
            // and the field value.
            holder.researchField.setText(CnkiApplication.getInstance().getResources().getString(R.string.research_field)+"："+bean.researchFiled);
            holder.publication.setText(bean.articelCNT);
            holder.download.setText(bean.downloadCNT);
            holder.cited.setText(bean.citedCNT);

        }

        // onClick reads bean fields, so it relies on a non-null bean.
        holder.tv_appeal.setOnClickListener(new MyOnClickListener(bean));
        return convertView;
    }


    private class MyOnClickListener implements View.OnClickListener {
        private ScholarInfoBean bean;
        public MyOnClickListener(ScholarInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (CommonUtils.isActivityExist((Activity)context)){
                // Only the right button sends the request; the left one just closes the dialog
                // with no further action.
                CommonUtils.showAchieveLibUnClaimDialog(context, bean.expertName,
                        bean.unit,
                        new CommonUtils.DialogListener() {
                    @Override
                    public void rightClick(View v) {
                        // Sends the token, the bean's code and 0; the reply arrives at the handler
                        // field below.
                        AchieveLibData.unClaimScholar(handler,MainActivity.GetSyncUtility().getToken(),
                                bean.code,0);
                    }

                    @Override
                    public void leftClick(View v) {
                    }
                });

            }

        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Built with the no-argument Handler constructor, which binds to the Looper of the thread
     * creating the adapter, so the adapter must be created on a thread that has one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            MyLog.v("authentication","unClaim result = " + result);
            if (!TextUtils.isEmpty(result)){
                try {
                    JSONObject sourceObject = new JSONObject(result);
                    // A missing "result" is printed and ignored, and false changes nothing; only
                    // true refreshes the activity's layout.
                    boolean isSuccess = sourceObject.getBoolean("result");
                    if (isSuccess){
                        ((ScholarClaimManageActivity)context).unClaimLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
