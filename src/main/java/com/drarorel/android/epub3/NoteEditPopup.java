/*
 * Lets the user edit a note's annotation text and color in a popup view. show_ takes the note as
 * its first argument, rebuilds the panel from it, adds the panel to the given parent at a position
 * from getLocation, and registers itself as the active popup. The color picker changes only a
 * pending color kept in the popup. The Done button copies the text and color into the note, passes
 * the note to WebViewActivity.editNote and hides the popup.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drarorel.android.component.MyPopupWindow;
import com.drarorel.android.component.ambilwarna.AmbilWarnaDialog;

import org.readium.sdk.android.launcher.WebViewActivity;

public class NoteEditPopup extends Epub3Entity.MyPopupPanel {
    public static final String ID = "NoteEditPopup";
    private String TAG = getClass().getSimpleName();

    private ViewGroup	mParent;
    private Note mCurNote;
    private View mView;
    /**
     * Pending color from the picker, written to the note only when Done is pressed.
     */
    private int mWarna;

    NoteEditPopup() {}

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void show_(ViewGroup vg, int x, int y, Object... args) {
        int[] pos = new int[2];
        // args[0] must be a Note, and it has to be set before createControlPanel, which reads it.
        mCurNote = (Note) args[0];
        Activity activity = myActivity;
        if (activity != null) {
            createControlPanel(activity, myRoot);
        }

        if (mView != null) {
            this.mParent = vg;
            // The view is added to vg before it is measured; hide_ later removes it from this same
            // parent.
            vg.addView(mView);
            mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int viewWidth = mView.getMeasuredWidth();
            int viewHeight = mView.getMeasuredHeight();
            // getLocation fills pos with the position to show at; the inflated root must be a
            // MyPopupWindow for the cast that follows.
            getLocation(activity, viewWidth, viewHeight, pos);
            ((MyPopupWindow) mView).show(pos[0], pos[1]);
            Epub3Entity.Instance().setActivePopup(this);
        }
    }

    @Override
    public boolean isShowing() {
        // Checks only the view's visibility flag, not whether the view is attached.
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide_() {
        if (mView != null) {
            ((MyPopupWindow) mView).hide();
            if (mParent != null)
                mParent.removeView(mView);

            Epub3Entity.Instance().setActivePopup(null);
        }
    }

    @Override
    public synchronized void update(Object... args) {
        if (myWindow == null)
            return;
    }

    @Override
    public synchronized void createControlPanel(Activity activity, ViewGroup root) {
        // A new view is inflated on each call, so every show starts from the note's current
        // values.
        mView = activity.getLayoutInflater().inflate(R.layout.epub3_note_edit, null);
        EditText etNote = (EditText) mView.findViewById(R.id.et_note);
        etNote.setText(mCurNote.getAnnotText());
        Button btnDone = (Button) mView.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            @ViewClick
            public void onClick(View v) {
                EditText etNote = (EditText) mView.findViewById(R.id.et_note);
                mCurNote.setAnnotText(etNote.getText().toString());
                // setAnnotText and setColor both update the note's modified time.
                mCurNote.setColor(mWarna);
                WebViewActivity.getInstance().editNote(mCurNote);
                hide_();
            }
        });

        mWarna = mCurNote.getColor();
        // Text gets the inverse RGB at full opacity for contrast: yellow 0xFFFFFF00 gives
        // 0xFF0000FF (blue), and a bookmark's -1 (white) gives black.
        etNote.setTextColor(~(mWarna & 0xffffff) | 0xff000000);

        Button btnSetColor = (Button) mView.findViewById(R.id.btn_set_color);
        btnSetColor.setOnClickListener(new View.OnClickListener() {

            @ViewClick
            @Override
            public void onClick(View v) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(myActivity, mWarna, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    // Cancelling leaves the pending color unchanged.
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        mWarna = color;
                        mView.setBackgroundColor(mWarna);
                        EditText etNote = (EditText) mView.findViewById(R.id.et_note);
                        etNote.setTextColor(~(mWarna & 0xffffff) | 0xff000000);
                    }
                }, myActivity.getResources().getString(R.string.generic_ok), myActivity.getResources().getString(R.string.generic_cancel));
                dialog.show();
            }
        });

        mView.setBackgroundColor(mWarna);
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (mView != null) {
            int[] pos = new int[2];
            mView.getLocationInWindow(pos);
            // Window coordinates are used, so the point must be in the same window space.
            Rect dlgRect = new Rect(pos[0], pos[1], pos[0] + mView.getWidth(), pos[1] + mView.getHeight());
            Log.d(TAG, dlgRect.toShortString());
            if (dlgRect.contains(x, y) == true) return true;
        }
        return false;
    }

}
