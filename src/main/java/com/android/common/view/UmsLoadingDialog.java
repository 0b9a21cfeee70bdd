/*
 * Shows a loading dialog that the user cannot cancel, with a message and a width of half the
 * screen. newInstance puts the message in the arguments bundle. onAttach reads it back, and
 * onCreateDialog shows it, falling back to a default text when it is null or empty. onStart sizes
 * the window after the dialog exists. show(Activity) adds the fragment under the fixed tag "tag"
 * and swallows any exception, and dismiss(Activity) does the same while allowing state loss.
 */
package com.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import wd.android.common.R;

public class UmsLoadingDialog extends DialogFragment {


    private static final String TAG = "UmsLoadingDialog";
    private Context mContext;
    private String message = "";
    private static final String KEY_PARAMS = "message";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for inflating in onCreateDialog; show(Activity) also sets it before the fragment
        // is added.
        this.mContext = context;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is absent this yields null, which onCreateDialog's isEmpty check replaces
            // with the default text.
            message = bundle.getString(KEY_PARAMS);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.LoadingDialogStyle);
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base onActivityCreated works with the dialog only while showsDialog is true, so
        // turning it off when no dialog was created keeps it from working on a null dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    // 配置dialog宽度
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // Null when showsDialog is false, in which case no sizing is done.
        if (dialog != null) {
            // 实例化DisplayMetrics
            DisplayMetrics dm = new DisplayMetrics();
            // 获取Window尺寸
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            //设置为屏幕宽度的0.5倍
            window.setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static UmsLoadingDialog newInstance(String massage) {
        final UmsLoadingDialog df = new UmsLoadingDialog();
        Bundle args = new Bundle();
        args.putString(KEY_PARAMS, massage);
        df.setArguments(args);
        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(mContext, R.layout.layout_loading_dialog, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_loading_message);
        if (TextUtils.isEmpty(message)) {
            // Covers both an empty string and a null from a missing argument.
            message = "正在加载";
        }
        textView.setText(message);
        // Uses the same style as onCreate's setStyle, so the dialog's look does not depend on the
        // fragment's style.
        Dialog dialog = new Dialog(mContext, R.style.LoadingDialogStyle);
        dialog.setContentView(v);
        return dialog;
    }

    public void show(Activity activity) {
        try {
            mContext = activity;
            show(activity.getFragmentManager(), "tag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(Activity activity) {
        try {
            // The state-loss variant lets dismissal go through even after the activity has saved
            // its state, and any exception is ignored.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

}
