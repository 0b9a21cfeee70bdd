/*
 * Shows the user's notes in a RecyclerView, ordered by one of three modes that the user picks from
 * a popup and that is saved under the OrderBy preference. Notes load on the CnkiTastExecute task
 * executor: preMark runs at start and onReadEnd runs when the read-end callback fires. Each load
 * replaces list_total_org and posts message 1, which closes the progress dialog and, through the
 * handler, relabels the header and calls refreshdata to push the list to the adapter. A mode
 * change posts message 0, which does the same without touching the dialog. onCreate registers two
 * named functions with FunctionManager and passes their names to CnkiBooks add functions, and
 * onDestroy passes the same names to the matching remove functions.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTastExecute;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.adapter.Adapter_Mymark;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;
import com.drarorel.android.cnkimoble.util.SPUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class Activity_MyMark extends BaseMarkActivity {

    /**
     * Header controls: back closes the screen, rearch_from shows the current ordering and opens
     * the picker, and mark_search opens the search screen.
     */
    ImageView back;
    TextView rearch_from;
    ImageView mark_search;

    /**
     * Created on first use by showDialogAutoDismiss and reused; it is dismissed when message 1
     * reaches the handler.
     */
    ProgressDialog mProgressDialog;

    /**
     * Ordering modes. The chosen value is stored under the OrderBy key, given to the adapter and
     * passed to the search screen as the "type" extra.
     */
    public static final int FROMCONTENT_TYPE = 0;
    public static final int FROMAIRTLE_TYPE = 1;
    public static final int FROMTIME_TYPE = 2;

    private static final String OrderBy = "OrderBy";
    PopupWindow mPopup;
    private TextView tv_airtle;
    private TextView tv_time;
    private TextView tv_content;
    private Adapter_Mymark adapter_mymark;
    private RecyclerView recycle;
    /**
     * Holds this default only until onCreate replaces it with the stored preference.
     */
    private int type = FROMAIRTLE_TYPE;
    private View mContainer;
    /**
     * The background loads replace this reference rather than add to it, and refreshdata hands
     * whatever it points to at that moment to the adapter.
     */
    List<MyNoteObject> list_total_org = new ArrayList<>();

    /**
     * Names under which this screen's two callbacks are registered; each is prefixed with the full
     * class name.
     */
    private static final String THIS = Activity_MyMark.class.getName();
    private static final String DISMISS_DIALOG = THIS+"dismiss_dialog";
    private static final String ON_FINISH_READ = THIS+"on_finish_read";

    /**
     * Message 1 comes from a finished background load and also closes the dialog, and message 0
     * comes from a mode change. Both then relabel rearch_from for the current mode and refresh the
     * list.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                // If the dialog was never created or its window is gone, the exception is
                // swallowed so the relabel and refresh below still run.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
            }

            if (type == FROMAIRTLE_TYPE) {
                rearch_from.setText(mContext.getString(R.string.from_aircle));
            } else if (type == FROMTIME_TYPE) {
                rearch_from.setText(mContext.getString(R.string.from_time));
            } else {
                rearch_from.setText(mContext.getString(R.string.from_content));
            }
            refreshdata();
        }
    };
    /**
     * Builds the non-cancelable dialog once and then reuses it. While mContext is null nothing is
     * shown, and a failure to show is only logged.
     */
    private void showDialogAutoDismiss() {
        try {
            if(mProgressDialog==null){
                if(mContext==null)
                    return;
                mProgressDialog=new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__my_mark);
        mContainer=findViewById(R.id.container);
        // Restores the last ordering picked in the popup. It is read before the adapter is built
        // so the adapter starts in that mode.
        type = SPUtil.getInstance().getInt(OrderBy);
        back = (ImageView) findViewById(R.id.back);
        rearch_from = (TextView) findViewById(R.id.rearch_from);
        mark_search = (ImageView) findViewById(R.id.mark_search);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rearch_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

        mark_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_SearchMark.class);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
        recycle = (RecyclerView) findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with the still-empty list, and data arrives later through
        // refreshdata.
        adapter_mymark = new Adapter_Mymark(list_total_org, mContext, type);
        recycle.setAdapter(adapter_mymark);
        emptyview = findViewById(R.id.emptyview);
        // The dialog stays up until preMark's load posts message 1.
        showDialogAutoDismiss();
        preMark();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(adapter_mymark.getListen(mContainer));


        // Registers DISMISS_DIALOG, then passes that name to the function found under
        // CnkiBooks.FUN_ADD_PROGRESS_FUN2LIST, if one is registered. When invoked, it asks the
        // adapter to dismiss its dialog.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this,DISMISS_DIALOG) {
            @Override
            public <Result> Result runFunction(Object... objects) {
                dismissDialog();
                return null;
            }
        });
        FunctionEx o = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ADD_PROGRESS_FUN2LIST);
        if(o!=null){
            o.runFunction(DISMISS_DIALOG);
        }

        // ON_FINISH_READ acts only when its first argument is a CnkiTreeMap. A null or missing
        // argument returns at once, and a failed cast leaves map null, so the call is ignored.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this,ON_FINISH_READ) {
            @SuppressWarnings("unchecked")
            @Override
            public <Result> Result runFunction(Object... objects) {
                if(objects!=null&&objects.length>=1){
                    if(objects[0]==null)
                        return null;
                    CnkiTreeMap<String, Object> map=null;
                    try{
                        map= CnkiTreeMap.class.cast(objects[0]);
                    }catch (Exception ignore){

                    }
                    if(map==null)
                        return null;
                    onReadEnd(map);
                }
                return null;
            }
        });
        o = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ADD_ON_READ_END2LIST);
        if(o!=null){
            o.runFunction(ON_FINISH_READ);
        }
    }

    /**
     * The map is not read: the event only triggers a reload that rebuilds the list from the
     * adapter's current data through getUpNote, then posts message 1.
     */
    private void onReadEnd(CnkiTreeMap<String, Object> map) {
        CnkiTastExecute.getInstance().addRunable(new Runnable() {
            @Override
            public void run() {
                list_total_org = CnkiBooks.GetBooksManager().getUpNote(adapter_mymark.getmTotalDatas());
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void dismissDialog() {
        adapter_mymark.dismissDialog();
    }

    /**
     * An empty list hides the RecyclerView and shows the empty view, and a non-empty list does the
     * reverse. INVISIBLE keeps both views in the layout.
     */
    private void refreshdata() {
        adapter_mymark.setNewData(list_total_org, type);
        if (list_total_org.size() == 0) {
            recycle.setVisibility(View.INVISIBLE);
            emptyview.setVisibility(View.VISIBLE);
        } else {
            emptyview.setVisibility(View.INVISIBLE);
            recycle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the notes off the main thread, then posts message 1 so the view updates happen on
     * the handler.
     */
    private void preMark() {
        CnkiTastExecute.getInstance().addRunable(new Runnable() {
            @Override
            public void run() {
                list_total_org = CnkiBooks.GetBooksManager().getTotalNote1();
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so a load that ends after destruction does not update this
        // screen's views.
        handler.removeCallbacksAndMessages(null);
        // Passes both names to the remove functions, mirroring the add calls in onCreate, and then
        // unregisters this activity from FunctionManager.
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REMOVE_PROGRESS_FUN2LIST);
        if(functionEx!=null){
            functionEx.runFunction(DISMISS_DIALOG);
        }
        functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REMOVE_ON_READ_ENDLIST);
        if(functionEx!=null){
            functionEx.runFunction(ON_FINISH_READ);
        }
        FunctionManager.getInstance().unregister(this);
    }

    /**
     * Builds a new popup on every open. Each label is tinted from_time when it is the current mode
     * and text_normal otherwise.
     */
    private void showPopWindow() {

        mPopup = new PopupWindow(mContext);
        View inflate = View.inflate(mContext, R.layout.pop_mark_type, null);
        tv_airtle = (TextView) inflate.findViewById(R.id.from_airtle);
        tv_airtle.setTextColor(type == FROMAIRTLE_TYPE ? context.getResources().getColor(R.color.from_time) : context.getResources().getColor(R.color.text_normal));
        tv_time = (TextView) inflate.findViewById(R.id.from_time);
        tv_time.setTextColor(type == FROMTIME_TYPE ? context.getResources().getColor(R.color.from_time) : context.getResources().getColor(R.color.text_normal));
        tv_content = (TextView) inflate.findViewById(R.id.from_content);
        tv_content.setTextColor(type == FROMCONTENT_TYPE ? context.getResources().getColor(R.color.from_time) : context.getResources().getColor(R.color.text_normal));
        tv_airtle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the current mode only closes the popup. A new mode is saved first, then
                // message 0 relabels the header and refreshes the list with the new type.
                if (type != FROMAIRTLE_TYPE) {
                    type = FROMAIRTLE_TYPE;
                    SPUtil.getInstance().putInt(OrderBy, type);
                    handler.sendEmptyMessage(0);
                }
                try {
                    mPopup.dismiss();
                } catch (Exception ex) {

                }

            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != FROMTIME_TYPE) {
                    type = FROMTIME_TYPE;
                    SPUtil.getInstance().putInt(OrderBy, type);
                    handler.sendEmptyMessage(0);
                }
                try {
                    mPopup.dismiss();
                } catch (Exception ex) {

                }
            }
        });

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != FROMCONTENT_TYPE) {
                    type = FROMCONTENT_TYPE;
                    SPUtil.getInstance().putInt(OrderBy, type);
                    handler.sendEmptyMessage(0);
                }
                try {
                    mPopup.dismiss();
                } catch (Exception ex) {

                }
            }
        });

        mPopup.setContentView(inflate);
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        mPopup.setTouchable(true);
        // Focusable and outside-touchable with a transparent background, so a tap outside the
        // popup closes it.
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.showAsDropDown(rearch_from, 0, 0, 5);// 显示
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    }

    /**
     * Sorts newest first: the earlier date compares as greater. Equal strings give 0, a missing or
     * unparsable date sorts after every valid one, and any other failure returns 1.
     */
    public static class TimeComparator implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            try {
                String date1 = ((MyNoteObject) o1).getTime();
                String date2 = ((MyNoteObject) o2).getTime();
                if (date1 != null && date1.equals(date2)) {
                    return 0;
                }
                Date d1 = date1 == null ? null : stringToDate(date1);
                Date d2 = date2 == null ? null : stringToDate(date2);
                if (d1 == null || d2 == null) {
                    return d1 == null ? (d2 == null ? 0 : 1) : -1;
                }
                return d2.compareTo(d1);
            } catch (Exception e) {
                return 1;
            }
        }

        /**
         * A string that does not match "yyyy-MM-dd HH:mm:ss" gives null, which compare sorts
         * last.
         */
        public Date stringToDate(String dateStr) {
            ParsePosition position = new ParsePosition(0);
            // A new formatter is made on each call, so no formatter state is shared between
            // compare calls.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            return formatter.parse(dateStr, position);
        }
    }

}
