/*
 * Looks up a message for a tip code and fills in its placeholders. getTipByCode clears the shared
 * mMsg field and calls initMsgByCode. That method finds the code in mTipsBean.errorcode, picks the
 * Chinese or English text, substitutes or strips "{n}" markers, and stores the result in mMsg.
 * getTipByCode then joins mMsg into one string, or returns the code itself when no message was
 * found.
 */
package com.drarorel.android.cnkimobile.tip;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.TipsBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.regex.Pattern;

/**
 * 提示码管理类
 */
public abstract class AbsTipManager {

    /**
     * Output slot that initMsgByCode fills and getTipByCode reads straight afterwards; it holds at
     * most one element, the finished message.
     */
    protected Object[]  mMsg;

    /**
     * Until this is set with a non-null errorcode map, every lookup falls back to returning the
     * code.
     */
    protected TipsBean  mTipsBean;

    public     String   getTipByCode(String code, Object[] replace) {

        // The reset matters because initMsgByCode leaves mMsg untouched for an unknown code, so a
        // stale message would otherwise be returned.
        mMsg = null;
        initMsgByCode(code, replace);

        if (mMsg != null) {

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < (mMsg.length); i++) {
                builder.append(mMsg[i]);
            }

            return builder.toString();
        } else {
            // An unknown or empty-text code yields the code itself, and a null code yields "".
            if (code == null)
                code = "";
            return code;
        }

    }

    public String     getTipByCode(String code) {
        return getTipByCode(code, null);
    }

    /**
     * Matches a brace pair around exactly one digit, such as "{3}"; "{12}" does not match.
     */
    protected final static String reg = "\\{[\\d]{1}\\}";

    protected TipsBean.MsgBean           initMsgByCode(String code, Object[] replace) {

        if (mTipsBean != null && mTipsBean.errorcode != null && mTipsBean.errorcode.containsKey(code)) {
            TipsBean.MsgBean _bean = mTipsBean.errorcode.get(code);
            // Uses the ch text when CommonUtils.isChinese() is true and the en text otherwise; an
            // empty choice leaves mMsg null.
            String           msg   = CommonUtils.isChinese() ? _bean.ch : _bean.en;
            if (!TextUtils.isEmpty(msg)) {

                if (replace != null) {
                    // Argument i fills marker "{i+1}", so for "{1} of {2}" with {"3", 5} the
                    // result is "3 of 5"; markers without an argument stay.
                    for (int index = 0; index < replace.length; index++) {
                        msg = msg.replace("{" + (index + 1) + "}", "" + replace[index]);
                    }
                } else {
                    // With no arguments, every single-digit marker is removed, so "Saved {1}"
                    // becomes "Saved ".
                    Pattern p = Pattern.compile(reg);
                    msg = p.matcher(msg).replaceAll("");
                }
                mMsg = new Object[] { msg };
            } else {
                mMsg = null;
            }
            // Returns the matched entry even when its text was empty, and null only when the code
            // was not found.
            return _bean;
        }

        return null;

    }

}
