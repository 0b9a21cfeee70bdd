/*
 * Shows a praise count and icon for the item named by type and id_2, and lets the signed-in user
 * praise it once. handlePrize fetches the count and draws it in the default gray style. Only when
 * the count is above zero does it ask, with the user token, whether this user has already praised,
 * and if so it switches to the red selected style and sets bHasPrized. onPrize reads that flag:
 * when it is set it shows a tip, otherwise it sends a praise with mTitle and applies the returned
 * count. Subclasses must assign prize, prize_count, type and id_2 before either call.
 */
package com.drarorel.android.cnkimobile.detail;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.DetailParentActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbsHandlePrize extends DetailParentActivity implements IhandlePrize{

    protected ImageView prize;
    protected TextView prize_count;
    protected String id_2;
    protected String type;
    protected int praiseCount;
    /**
     * Set only inside the network callbacks, and it decides whether onPrize sends a request. It
     * starts false, so a tap before handlePrize's check returns still sends a praise.
     */
    private boolean bHasPrized = false;
    /**
     * Passed unchanged to the praise request, and null if setTitle was never called.
     */
    protected String mTitle;

    protected void setTitle(String title) {

        this.mTitle = title;
    }




    @Override
    public void handlePrize() {
        // type and id_2 must already be set, since they are sent as given to identify the item.
        PersonRequestUtil.getPraiseCount(type, id_2, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag",result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("data")) {
                        // "data" is read as text and parsed again as an array, and only its first
                        // element is used. The element is cast straight to int, so it must parse
                        // as an Integer: for example, "[12]" gives 12.
                        String data = object.getString("data");
                        JSONArray array = new JSONArray(data);
                        praiseCount = (int) array.get(0);

                        // The default look is applied first, so a selected state left from an
                        // earlier load is cleared before the check below can apply it again.
                        prize_count.setTextColor(getResources().getColor(R.color.gray_66));
                        prize.setBackgroundResource(R.mipmap.likes_default);

                        prize_count.setText(String.valueOf(praiseCount));

                        // With a count of zero the membership check is skipped and bHasPrized
                        // keeps whatever value it already had.
                        if (praiseCount > 0) {
                            PersonRequestUtil.hasPraise(UserInfoUtil.getUserToken(), type, id_2, new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result){
                                    if (TextUtils.isEmpty(result)) {
                                        return;
                                    }
                                    try {
                                        // nextValue returns whatever top-level JSON value the body
                                        // holds. An array or a bare string fails the cast below,
                                        // becomes null and ends the callback quietly.
                                        Object value = new JSONTokener(result).nextValue();
                                        if (value == null) {
                                            return;
                                        }
                                        JSONObject obj;
                                        try {
                                            obj = JSONObject.class.cast(value);
                                        } catch (Exception pE) {
                                            pE.printStackTrace();
                                            obj = null;
                                        }

                                        if (obj == null) {
                                            return;
                                        }
                                        if (!obj.has("result")) {
                                            return;
                                        }
                                        // The style changes only when both flags are true. A
                                        // missing "isexist" counts as false, so {"result":true} on
                                        // its own clears bHasPrized.
                                        boolean bResult = obj.getBoolean("result");
                                        boolean bIsExist = false;
                                        if (obj.has("isexist")) {
                                            bIsExist = obj.getBoolean("isexist");
                                        }
                                        if (bResult && bIsExist) {
                                            prize_count.setTextColor(getResources().getColor(R.color.red_pri));
                                            prize.setBackgroundResource(R.mipmap.cnki_likes_selected);
                                            bHasPrized = true;
                                        } else {
                                            bHasPrized = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(String result) {

                                }
                            });
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed count request leaves the views untouched and only shows a fixed tip through
            // mContext.
            @Override
            public void onFail(String e) {
                LogSuperUtil.i("Tag",e);
                TipManager.getInstance().show(mContext, "-10213");
            }
        });
    }

    @Override
    public void onPrize() {
        // Once the user has praised, the request is not sent again and a tip is shown instead.
        if (bHasPrized) {
            TipManager.getInstance().show(this, "-10215");
        } else {
            // 点赞
            PersonRequestUtil.praise(UserInfoUtil.getUserToken(),
                    type, id_2, mTitle, new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String result) {

                            try {
                                JSONObject obj = new JSONObject(result);
                                if (obj.has("result")) {
                                    // The value is read as a string and compared with "true", so
                                    // the response may carry it either as a JSON boolean or as the
                                    // text "true".
                                    String bRes = obj.getString("result");
                                    if (bRes.equals("true")) {

                                        // Without "count" the success tip still shows, but the
                                        // icon and bHasPrized stay unchanged, so a later tap sends
                                        // the praise again.
                                        if (obj.has("count")) {

                                            String count = obj.getString("count");
                                            prize_count.setText(String.valueOf(count));

                                            prize_count.setTextColor(getResources().getColor(R.color.red_pri));
                                            prize.setBackgroundResource(R.mipmap.cnki_likes_selected);
                                            bHasPrized = true;
                                        }
                                        TipManager.getInstance().show(AbsHandlePrize.this, "-10052");
                                    } else {
                                        // Any result other than "true" is passed whole to
                                        // TipManager as a tokener over the response body.
                                        JSONTokener jsonTokener = new JSONTokener(result);
                                        TipManager.getInstance().show(AbsHandlePrize.this, jsonTokener);
                                    }
                                } else {
                                    JSONTokener jsonTokener = new JSONTokener(result);
                                    TipManager.getInstance().show(AbsHandlePrize.this, jsonTokener);
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only printed, and no tip is
                                // shown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String e) {
                            TipManager.getInstance().show(mContext, "-10213");
                        }
                    });
        }

    }



    /**
     * Left to subclasses, and not called anywhere in this class.
     */
    protected abstract void initPrize();

}
