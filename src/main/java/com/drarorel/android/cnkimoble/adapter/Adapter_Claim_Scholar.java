/*
 * Lists ClaimBean rows, each with a claim area and an appeal area, and sends a scholar claim
 * request when the claim area is tapped. The claim tap shows a progress dialog and stores the
 * tapped row's holder in claimHolder. It then sends the request through AchieveLibData with this
 * adapter's handler. The reply string comes back as a Message to MyHandler, which passes it to
 * parseClaimData. That method closes the dialog and shows a success or error prompt; on success it
 * swaps the stored row to show appeal instead of claim. Tapping appeal opens AppealActivity.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.activity.AppealActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.ClaimBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.DialogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成果认领模块  我要认领学者界面的adapter
 */
public class Adapter_Claim_Scholar extends BaseAdapter {
    private Context context;
    private ArrayList<ClaimBean> list;
    /**
     * Written by every getView call, so it only holds the most recently bound row; each listener
     * keeps its own holder reference instead.
     */
    ViewHolder holder;
    /**
     * Created once per adapter; claim requests are sent with it, so every reply lands in
     * parseClaimData.
     */
    private MyHandler handler;
    /**
     * Progress dialog from the latest claim tap, kept so the reply can dismiss it.
     */
    private Dialog dialog;
    /**
     * Holder of the row whose claim was sent last; a second claim tap before the first reply
     * replaces it, so a reply updates the newer row.
     */
    private ViewHolder claimHolder;

    public Adapter_Claim_Scholar(Context context, ArrayList<ClaimBean> list) {
        this.context = context;
        this.list = list;
        handler = new MyHandler(context);
    }

    public MyHandler getHandler() {
        return handler;
    }

    public class MyHandler extends WeakHandler{
        public MyHandler(Object instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj gives a null result, which parseClaimData treats as empty; an obj of
            // another type fails this cast with ClassCastException.
            String result = (String) msg.obj;
            parseClaimData(result);
        }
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
        LinearLayout ll_appeal;
        LinearLayout ll_claim;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows inflate the layout and cache their views in a ViewHolder stored as the tag;
        // recycled rows read it back instead of searching again.
        if (convertView==null){
            holder = new ViewHolder();
            convertView =View. inflate(context, R.layout.adapter_claim, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.researchField = (TextView) convertView.findViewById(R.id.tv_research_field);
            holder.publication = (TextView) convertView.findViewById(R.id.tv_publication);
            holder.download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.cited = (TextView) convertView.findViewById(R.id.tv_cited);
            holder.ll_appeal = (LinearLayout) convertView.findViewById(R.id.ll_appeal);
            holder.ll_claim = (LinearLayout) convertView.findViewById(R.id.ll_claim);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ClaimBean bean = list.get(position);

        // Listeners are replaced on every bind so a recycled view acts on the bean and holder of
        // its current position, not a stale one.
        holder.ll_appeal.setOnClickListener(new MyOnClickListener(context,holder,"appeal",bean));
        holder.ll_claim.setOnClickListener(new MyOnClickListener(context,holder,"claim",bean));

        return convertView;
    }

    private class MyOnClickListener implements View.OnClickListener {
        private Context context;
        private ViewHolder holder;
        private String text;
        private ClaimBean bean;
        public MyOnClickListener(Context context, ViewHolder holder,String text,ClaimBean bean) {
            this.context = context;
            this.holder = holder;
            this.text = text;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The context must be an Activity or this cast throws; the existence check stops
            // dialogs or activity starts on a finished screen.
            if (CommonUtils.isActivityExist((Activity)context)) {
                if ("claim".equals(text)) {
                    dialog = CommonUtils.showClaimingDialog(context, 0);
                    // Stored before the request is sent, because the reply only reaches
                    // parseClaimData, which needs to know which row to switch.
                    claimHolder = holder;
                    // Sends the token from MainActivity's sync utility plus a fixed code and empty
                    // strings; the reply is delivered to handler.
                    AchieveLibData.claimScholar(handler, MainActivity.GetSyncUtility().getToken(), "00000117", "", "",
                            "", "", "", "");
                } else if ("appeal".equals(text)) {
                    if (CommonUtils.isActivityExist((Activity)context)) {
                        Intent intent = new Intent(context, AppealActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the two areas is visible: true shows appeal and hides claim, false does the
     * reverse.
     */
    private void setLayout(ViewHolder holder,boolean isAppeal){
        if (isAppeal){
            holder.ll_appeal.setVisibility(View.VISIBLE);
            holder.ll_claim.setVisibility(View.GONE);
        }else{
            holder.ll_appeal.setVisibility(View.GONE);
            holder.ll_claim.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is dismissed before the result is checked, so an empty or null reply still closes
     * it but shows nothing else.
     */
    private void parseClaimData(String result) {
        if (dialog!=null){
            if (dialog.isShowing())
                DialogUtil.Dismiss(dialog);
        }
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject sourceObject = new JSONObject(result);
                // A missing or non-boolean "result" throws JSONException and ends in the generic
                // error prompt below.
                boolean isSuccess = sourceObject.getBoolean("result");
                if (isSuccess){
                        //显示成功提示dialog
                        CommonUtils.showAchieveLibClaimSuccessDialog(context,new ALSuccessDialog(context));
                   // This acts on the holder of the row whose claim was sent.
                   if (claimHolder != null)
                       setLayout(claimHolder,true);
                }else{
                    // For {"result":false,"errorcode":"E1"} this shows "claim error：E1"; a missing
                    // errorcode throws instead and shows the jsonobject message.
                    CommonUtils.show(context,"claim error："+sourceObject.getString("errorcode"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.show(context,"claim error: jsonobject");
            }
        }
    }

    /**
     * Button callbacks for the claim success dialog, holding the context they need.
     */
    private class ALSuccessDialog implements CommonUtils.DialogListener{
        private Context context;
        public ALSuccessDialog(Context context) {
            this.context = context;
        }

        @Override
        public void rightClick(View v) {
            if (CommonUtils.isActivityExist((Activity)this.context)){
            }
        }

        @Override
        public void leftClick(View v) {

        }
    }
}
