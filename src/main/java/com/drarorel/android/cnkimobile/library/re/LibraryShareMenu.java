/*
 * Shows a bottom popup listing the share formats recorded for one library book, and turns a tapped
 * row into a send intent. A caller passes a book id, and BooksManager supplies the rows. The
 * private showShareMenu builds the PopupWindow, its list adapter and its dismiss handlers. The
 * default row listener, PopShareListener, may run the CAJ-to-PDF function, then runs the share
 * function to get a file path and title. openShareFileApp copies that file into the user's DocTmp
 * folder and fires ACTION_SEND, with the popup and progress dialog held as instance state across
 * these steps.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class LibraryShareMenu {
    /**
     * Recreated on every show with the context passed in, so it belongs to the most recent caller;
     * it is only shown around the PDF conversion.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Null whenever no popup exists: it is built on first show and set back to null by the dismiss
     * listener, so the next show builds a new window with the new rows and listener.
     */
    private PopupWindow mShareMenu;

    /**
     * Not cancelable, so the back key cannot hide the dialog while a conversion runs.
     */
    private void initProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows nothing when the book has no rows; the caller's listener receives the taps instead of
     * the default PopShareListener.
     */
    public void showShareMenu(String id, Context c, View v, OnItemClickListener listener) {
        ArrayList<Pair<Integer, Integer>> items = BooksManager.getTypeDownloadStatusById(id);
        if (items == null || items.size() < 1)
            return;
        showShareMenu(items, c, v, listener);
    }

    /**
     * Same as the overload above, but taps go to a PopShareListener bound to this id.
     */
    public void showShareMenu(String id, Context c, View v) {
        ArrayList<Pair<Integer, Integer>> items = BooksManager.getTypeDownloadStatusById(id);
        if (items == null || items.size() < 1)
            return;
        showShareMenu(items, c, v, new PopShareListener(id));
    }

    /**
     * Does nothing when no popup exists or it is already hidden; any exception from dismissing is
     * printed and swallowed.
     */
    public void dismiss() {
        if (mShareMenu == null)
            return;
        if (mShareMenu.isShowing()) {
            try {
                mShareMenu.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showShareMenu(ArrayList<Pair<Integer, Integer>> list, Context c, View v,
                               OnItemClickListener listener) {
        // Runs before the null check, so every call replaces the progress dialog, even when an
        // existing popup is only being toggled.
        initProgressDialog(c);

        if (mShareMenu == null) {
            mShareMenu = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View popView = LayoutInflater.from(c).inflate(R.layout.library_share_pop, null, false);
            // half-transparent black backdrop
            ColorDrawable drawable = new ColorDrawable(0x80000000);
            mShareMenu.setBackgroundDrawable(drawable);
            mShareMenu.setContentView(popView);
            // Outside touches together with focus let a tap outside the window or the back key
            // dismiss it.
            mShareMenu.setOutsideTouchable(true);
            mShareMenu.setFocusable(true);

            // Rows and listener are bound only here, at creation; a popup reused by the else
            // branch keeps the rows it was built with.
            LibraryPopShareAdapter adapter = new LibraryPopShareAdapter(c, list);
            ListView popList = (ListView) popView.findViewById(R.id.library_pop_share);
            popList.setOnItemClickListener(listener);
            popList.setAdapter(adapter);

            mShareMenu.setAnimationStyle(R.style.AnimBottom);
            // Clearing the field is what makes the next show rebuild the window.
            mShareMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mShareMenu == null)
                        return;
                    mShareMenu = null;
                }
            });

            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The popup fills the width from the bottom, and the area above the header's
                    // top edge counts as outside. Example: with the header top at 300 px, a finger
                    // lifted at y 120 dismisses the menu.
                    int height = v.findViewById(R.id.library_share_pop_head).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            try {
                                mShareMenu.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Consumes every touch on the content view, including touches below the
                    // header.
                    return true;
                }
            });

            TextView cancelBtn = (TextView) popView.findViewById(R.id.library_pop_share_list_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mShareMenu.isShowing()) {
                        try {
                            mShareMenu.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Anchored to the bottom of the window that holds v, with no offset.
            mShareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        } else {
            // Calling show again while the popup is still visible toggles it closed.
            if (mShareMenu.isShowing()) {
                try {
                    mShareMenu.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
                mShareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * The message comes from the application resources, not the dialog's context. A dialog already
     * showing is dismissed first, and nothing happens if no dialog was created.
     */
    private void showConvertingDialog() {
        String message = CnkiApplication.getInstance().getResources().getString(R.string.converting);
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions while dismissing are printed and swallowed.
     */
    private void dissMissConvertDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default row handler, holding the book id the rows were built for.
     */
    private class PopShareListener implements OnItemClickListener {
        private String mId;

        public PopShareListener(String id) {
            mId = id;
        }

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The menu closes before any work starts, so the popup is gone while the conversion
            // dialog shows.
            LibraryShareMenu.this.dismiss();
            // Each adapter item is a pair whose first value is a string resource id naming the
            // format; it is compared with R.string.cpdf below and passed on to the share function.
            Pair<Integer, Integer> pair = (Pair<Integer, Integer>) parent.getAdapter().getItem(position);
            if (pair == null)
                return;

            // The PDF row hands the CAJ-to-PDF conversion to a CnkiTask job, which shares the PDF
            // when it is done, so the dialog is shown and hidden around that hand-off. An empty id
            // ends the tap with no share.
            if(pair.first==R.string.cpdf){
                if(TextUtils.isEmpty(mId))
                    return;

                // If no function is registered under CONVERT_CAJ2_PDF, the dialog is shown and
                // hidden with nothing run in between. Either way the tap continues to the general
                // share step below.
                showConvertingDialog();
                FunctionEx convertCaj2Pdf = FunctionManager.getInstance().getFunctionEx(LibraryModel.CONVERT_CAJ2_PDF);
                if (convertCaj2Pdf != null) {
                    convertCaj2Pdf.runFunction(mId);
                }

                dissMissConvertDialog();
            }

            // Empty builders go to the share function and are read back after it returns: the
            // appended path picks the file, and the title names the copy.
            StringBuilder bodyPath = new StringBuilder();
            StringBuilder fileTitle = new StringBuilder();
            FunctionEx share = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHARE);
            if (share != null) {
                share.runFunction(mId, pair.first, bodyPath, fileTitle, v.getContext());
            }

            // An empty path, including the case where no share function is registered, ends the
            // tap without an intent.
            if (TextUtils.isEmpty(bodyPath.toString())) {
                return;
            }

            // Casts the row's context to Activity, so the list must sit in an Activity context.
            openShareFileApp((Activity) v.getContext(), bodyPath.toString(),
                    fileTitle.toString());
        }

    }

    /**
     * Stops silently when the account has no user directory; any failure while copying or starting
     * the activity is printed and swallowed.
     */
    public static void openShareFileApp(Activity activity, String filePath, String fileTitle) {
        try {
            String userDir = MyCnkiAccount.getInstance().getUserDir();
            if (TextUtils.isEmpty(userDir))
                return;
            // Created on demand; the copy is written here under the display title instead of the
            // stored name.
            File docTmpDir = new File(userDir, "DocTmp");
            if (!docTmpDir.exists())
                docTmpDir.mkdirs();
            // The source extension, taken from the last dot, is appended to the title. Example:
            // path books/ab12.caj with title Paper gives DocTmp/Paper.caj, and a path without a
            // dot leaves the title bare.
            int format = filePath.lastIndexOf(".");
            if (format > -1)
                fileTitle = fileTitle + filePath.substring(format);
            File destFile = new File(docTmpDir, fileTitle);
            String destPath=destFile.getAbsolutePath();
            CommonUtils.copyFile(filePath, destPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is looked up from the copy's path, so it follows the appended
            // extension.
            intent.setType(CommonUtils.getMimeType(destPath));
            if (!TextUtils.isEmpty(fileTitle)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, fileTitle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destFile));
        activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
