package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * 两项选择加「取消」的对话框：点一项即关闭，再交给 onFirstChoice / onSecondChoice；「取消」只关闭。
 * 标题为 null 时不设标题。
 */
public abstract class TwoChoiceDialog extends ItvbBaseDialog {

    private final CharSequence mTitle;
    private final CharSequence mFirstChoice;
    private final CharSequence mSecondChoice;

    protected TwoChoiceDialog(CharSequence title, CharSequence firstChoice, CharSequence secondChoice) {
        mTitle = title;
        mFirstChoice = firstChoice;
        mSecondChoice = secondChoice;
    }

    /** 点了第一项（positive 按钮）。 */
    protected abstract void onFirstChoice();

    /** 点了第二项（middle 按钮）。 */
    protected abstract void onSecondChoice();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTitle != null) {
            setTitles(mTitle);
        }
        setPositiveButton(mFirstChoice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onFirstChoice();
            }
        });
        setMiddleButton(mSecondChoice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSecondChoice();
            }
        });
        setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
