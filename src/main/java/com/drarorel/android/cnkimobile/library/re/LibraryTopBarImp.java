/*
 * Runs the library screen's top bar: it binds the bar's views from the root view, toggles between
 * the normal bar and the edit (selection) bar, and opens four popups, namely the overflow menu,
 * the category list, the sort sheet and the display-mode sheet. User actions from these views are
 * handled here and then forwarded to the listener passed to setListener. That listener is also
 * used as the more-menu, mode and item-click callback when it implements those interfaces.
 * setListener must run before the user can tap, because edit, select-all, mode and local actions
 * use the stored callbacks without a null check. Sort and mode choices are written into the static
 * UserData fields and saved there.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.ILibraryTopBar;
import com.drarorel.android.cnkimobile.library.re.adapter.ClassListAdapter;
import com.drarorel.android.cnkimobile.library.re.view.ILibraryMoreMenu;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.manager.UserDataManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.List;

public class LibraryTopBarImp extends Library implements ILibraryTopBar, View.OnClickListener, ILibraryMoreMenu, IModeListener {

    /**
     * Main callback. Edit-mode and select-all events go here with no null check, so it must be set
     * through setListener first.
     */
    private ILibraryTopBar mLibraryTopBar;
    private IOnItemClickListener mOnItemClickListener;
    private PopupWindow mPopupClassify;
    private RelativeLayout mBarComPlete;
    private PopupWindow mPopupMode;
    private PopupWindow mPopupSort;
    private RelativeLayout mBarEdit;
    private ClassListAdapter mGroupAdapter;
    private ImageView mTopBarTriangle;
    private TextView mComplete;
    private TextView mSelectAll;
    private TextView mClassify;
    private TextView mSelCount;
    private TextView mEdit;
    private ImageView mMenu;
    private LinearLayout mClassifyLayout;
    private PopupWindow mPopupMore;
    /**
     * Value to pass on the next select-all tap. It is reset to true on entering edit mode and
     * flipped after each tap, so the taps alternate select-all and deselect-all.
     */
    private boolean mSelAll;
    private ILibraryMoreMenu mLibraryMoreMenu;
    private ProgressBar mSyncProgressBar;
    /**
     * Local-only filter state, starting as on. It is flipped by the "local" item in the more
     * popup, and its text colour and icon are repainted from this value.
     */
    private boolean mLocalBook = true;
    private IModeListener mModeListener;
    private Context mContext;
    /**
     * A single instance is shared by every sort sheet built, because the sheet is rebuilt after
     * each dismiss.
     */
    private OnSortCheckedListener mOnSortCheckedListener = new OnSortCheckedListener();
    /**
     * A single instance is reused for every category popup; its data list is replaced through
     * setData each time the popup is built.
     */
    private OnClassifyItemClickLitener mClassifyItemClickListener = new OnClassifyItemClickLitener();

    public LibraryTopBarImp(Context context, View rootView) {
        super(context, rootView);
        mContext = context;
        init();
    }

    @Override
    public void setListener(ILibraryTopBar listener) {
        mLibraryTopBar = listener;
        if (mLibraryTopBar instanceof IModeListener) {
            mModeListener = (IModeListener) mLibraryTopBar;
        }
        if (mLibraryTopBar instanceof ILibraryMoreMenu) {
            mLibraryMoreMenu = (ILibraryMoreMenu) mLibraryTopBar;
        }
        if (mLibraryTopBar instanceof IOnItemClickListener) {
            mOnItemClickListener = (IOnItemClickListener) mLibraryTopBar;
        }
    }

    /**
     * Looks up every top-bar view from the root view and routes their clicks to onClick. The
     * category adapter is created here once and refilled each time the category popup opens.
     */
    private void init() {
        mEdit = (TextView) getViewById(R.id.fragment_library_re_edit);
        mMenu = (ImageView) getViewById(R.id.fragment_library_re_menu);
        mClassify = (TextView) getViewById(R.id.fragment_library_re_classify);
        mClassifyLayout = (LinearLayout) getViewById(R.id.fragment_library_re_classify_layout);
        mTopBarTriangle = (ImageView) getViewById(R.id.fragment_library_re_classify_triangle);
        mComplete = (TextView) getViewById(R.id.fragment_library_re_complete);
        mSelCount = (TextView) getViewById(R.id.fragment_library_re_sel_count);
        mSelectAll = (TextView) getViewById(R.id.fragment_library_re_select);
        mBarEdit = (RelativeLayout) getViewById(R.id.fragment_library_re_bar_edit);
        mBarComPlete = (RelativeLayout) getViewById(R.id.fragment_library_re_bar_complete);
        mSyncProgressBar = (ProgressBar) getViewById(R.id.library_sync_progress);
        mEdit.setOnClickListener(this);
        mClassifyLayout.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mGroupAdapter = new ClassListAdapter(mContext);
    }

    @Override
    public void onClick(View v) {
        // Chooses an action from the view id. The selected-count view has an empty branch, so a
        // tap on it does nothing.
        int id = v.getId();
        if (id == R.id.fragment_library_re_edit) {
            // The edit button is only reachable while the normal bar is visible, so this is true.
            // onEdit(true) then swaps to the complete bar, and the next select-all tap selects
            // everything.
            mSelAll = mBarEdit.getVisibility() == View.VISIBLE;
            onEdit(mSelAll);
        } else if (id == R.id.fragment_library_re_menu) {
            showMoreWindow();
        } else if (id == R.id.fragment_library_re_classify_layout) {
            showClassifyWindow();
        } else if (id == R.id.fragment_library_re_complete) {
            // When the complete button is tapped, the normal bar is GONE, so this passes false and
            // onEdit restores the normal bar.
            onEdit(mBarEdit.getVisibility() == View.VISIBLE);
        } else if (id == R.id.fragment_library_re_sel_count) {
        } else if (id == R.id.fragment_library_re_select) {
            // The current value is sent first and flipped afterwards. Starting from true, the
            // first tap selects all, the second deselects, and so on.
            onSelectAll(mSelAll);
            mSelAll = !mSelAll;
            LogSuperUtil.v("selbook", "onSelectAll,mSelAll = " + mSelAll);
        }
    }

    private void showMoreWindow() {
        // Builds the overflow popup only once. It has no dismiss listener that clears it, so later
        // calls only toggle it and the "local" item keeps the colour set by its own click handler.
        if (mPopupMore == null) {
            mPopupMore = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_re_more, null, false);
            // Measuring with unspecified sizes gives the content a measured width before it is
            // shown, which the x offset below needs.
            view.measure(0, 0);
            mPopupMore.setContentView(view);
            // Sets a transparent background drawable, which lets a touch outside the popup dismiss
            // it.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupMore.setBackgroundDrawable(dw);
            mPopupMore.setOutsideTouchable(true);
            mPopupMore.setFocusable(true);
            setMoreOnClickListener(view);
            TextView local = (TextView) view.findViewById(R.id.library_re_more_local);
            local.setTextColor(mLocalBook ? 0xffff7500 : 0xff333333);
            // The x offset lines up the popup's right edge with the menu icon's right edge. For
            // example, a 60px icon and a 300px popup give an offset of -240. The popup is also
            // raised by 14dp so it overlaps the bar.
            mPopupMore.showAsDropDown(mMenu, mMenu.getWidth() - view.getMeasuredWidth(), -ViewUtils.dip2px(mContext, 14));
        } else {
            // Repeated taps on the menu icon alternate between closing and reopening the same
            // popup.
            if (mPopupMore.isShowing()) {
                try {
                    mPopupMore.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                View view = mPopupMore.getContentView();
                mPopupMore.showAsDropDown(mMenu, mMenu.getWidth() - view.getMeasuredWidth(), -ViewUtils.dip2px(mContext, 14));
            }
        }
    }

    /**
     * Opens or closes the category dropdown under the bar. Its dismiss listener sets
     * mPopupClassify to null, so after each close the next call rebuilds the content and reloads
     * the category list.
     */
    private void showClassifyWindow() {
        if (mPopupClassify == null) {
            mPopupClassify = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_re_clasify_menu, null, false);
            final View bottomBlank = view.findViewById(R.id.library_re_classify_list_bottom);
            view.measure(0, 0);
            final ListView listViewClassifyMenu = (ListView) view.findViewById(R.id.library_re_classify_list);
            MyLog.v("group", "view.w = " + view.getMeasuredWidth() + ",view.H = " + view.getMeasuredHeight());
            // After layout, the content is checked against the 406dp cap. The bottom spacer is
            // shown once the content reaches the cap, and the listener then removes itself; if the
            // cap is never reached it stays attached.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    MyLog.v("group", "view.w = " + view.getMeasuredWidth() + ",view.H = " + view.getMeasuredHeight());
                    int totalHeight = ViewUtils.dip2px(view.getContext(), 406);
                    if (view.getMeasuredHeight() >= totalHeight) {
                        bottomBlank.setVisibility(View.VISIBLE);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // A single inflated list cell is measured to estimate the full list height without
            // laying out the ListView.
            View classifyListCell = LayoutInflater.from(mContext).inflate(R.layout.library_re_classify_list_cell, null, false);
            classifyListCell.measure(0, 0);
            mGroupAdapter.initial(BooksManager.getVersion2ClassWithOutAll());
            listViewClassifyMenu.setAdapter(mGroupAdapter);
            // The click listener gets the adapter's list so that a clicked position can be turned
            // back into a ClassListCell.
            mClassifyItemClickListener.setData(mGroupAdapter.getData());
            int cellHeight = classifyListCell.getMeasuredHeight();
            int totalHeight = ViewUtils.dip2px(view.getContext(), 406);
            // Caps the list at 406dp including the spacer. For example, with 48px cells and 406dp
            // = 1218px, 26 categories need 1248px, so the list is fixed at 1218 minus the spacer's
            // height and the spacer is shown. With 20 categories (960px) the spacer is hidden and
            // the list wraps its content.
            if (mGroupAdapter.getCount() * cellHeight >= totalHeight) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViewClassifyMenu.getLayoutParams();
                params.height = totalHeight - bottomBlank.getMeasuredHeight();
                listViewClassifyMenu.setLayoutParams(params);
                bottomBlank.setVisibility(View.VISIBLE);
            } else {
                bottomBlank.setVisibility(View.GONE);
            }
            listViewClassifyMenu.setOnItemClickListener(mClassifyItemClickListener);
            mPopupClassify.setContentView(view);
            ColorDrawable dw2 = new ColorDrawable(0x00000000);
            mPopupClassify.setBackgroundDrawable(dw2);
            mPopupClassify.setOutsideTouchable(true);
            mPopupClassify.setFocusable(true);
            MyLog.v(TAG, "mBarComPlete.getHeight() = " + mBarEdit.getHeight());
            MyLog.v(TAG, "view width = " + view.getMeasuredWidth());
            // Clears the field so the next call takes the build path, and starts the triangle's
            // closing half-turn.
            mPopupClassify.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupClassify = null;
                    mTopBarTriangle.startAnimation(getPopCloseAnimation());
                }
            });
            // Centres the popup horizontally under the edit bar: the offset is half the difference
            // between the bar width and the measured popup width.
            mPopupClassify.showAsDropDown(mBarEdit, (mBarEdit.getWidth() - view.getMeasuredWidth()) / 2, 0);
        } else {
            // This branch only runs while the field is non-null. It refreshes the categories
            // first, and then either closes the popup (which fires the dismiss listener) or shows
            // it again.
            mGroupAdapter.initial(BooksManager.getVersion2ClassWithOutAll());
            mGroupAdapter.notifyDataSetChanged();
            if (mPopupClassify.isShowing()) {
                try {
                    mPopupClassify.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                View view = mPopupClassify.getContentView();
                mPopupClassify.showAsDropDown(mBarEdit, (mBarEdit.getWidth() - view.getMeasuredWidth()) / 2, 0);
            }
        }
        // Starts the triangle's opening half-turn after every branch, including the branch that
        // has just dismissed the popup.
        mTopBarTriangle.startAnimation(getPopAnimation());
    }

    /**
     * Closes the overflow popup if it exists and is showing. Every overflow item calls this before
     * running its own action.
     */
    private void dismissPopupMore() {
        if (mPopupMore != null && mPopupMore.isShowing()) {
            try {
                mPopupMore.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires each overflow item so that it closes the overflow popup first and then runs its
     * action. The sort and mode items open their own bottom sheets; the other items forward to the
     * more-menu callback.
     */
    private void setMoreOnClickListener(View view) {
        try {
            view.findViewById(R.id.library_re_more_synchronize).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    onSynchronize();
                }
            });
            view.findViewById(R.id.library_re_more_sort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    onSort();
                }
            });
            view.findViewById(R.id.library_re_more_wifi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    onWifi();
                }
            });
            view.findViewById(R.id.library_re_more_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    onDownloadList();
                }
            });
            view.findViewById(R.id.library_re_more_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    onMoreGroup();
                }
            });
            view.findViewById(R.id.library_re_more_mode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    onListMode();
                }
            });
            view.findViewById(R.id.library_re_more_local).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupMore();
                    // Flips the local-only flag, then repaints the item's colour and left icon
                    // from the new value before reporting it.
                    mLocalBook = !mLocalBook;
                    TextView textView = (TextView) v;
                    textView.setTextColor(mLocalBook ? 0xffff7500 : 0xff333333);
                    Drawable[] drawables = textView.getCompoundDrawables();
                    // getCompoundDrawables returns left, top, right and bottom, so index 0 is the
                    // left icon. The icon is swapped only when one is already present.
                    if (drawables != null && drawables.length > 3 && drawables[0] != null) {
                        int width = drawables[0].getIntrinsicWidth();
                        int height = drawables[0].getIntrinsicHeight();
                        Rect rect = drawables[0].getBounds();
                        MyLog.v("local_share", "width = " + width + ",height = " + height
                                + ",rect.width = " + rect.width() + ",rect.height = " + rect.height());
                        Drawable leftDrawable = mLocalBook ? CnkiApplication.getInstance().getResources().getDrawable(R.mipmap.only_local_active) : CnkiApplication.getInstance().getResources().getDrawable(R.mipmap.only_local);
                        // Copies the old icon's bounds because setCompoundDrawables draws
                        // drawables with the bounds they already have and does not measure them.
                        leftDrawable.setBounds(rect);
                        textView.setCompoundDrawables(leftDrawable, drawables[1], drawables[2], drawables[3]);
                    }
                    // Reported to the more-menu callback with no null check, so the listener must
                    // implement ILibraryMoreMenu.
                    mLibraryMoreMenu.onLocal(mLocalBook);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setClassifyText() {

    }

    @Override
    public void onEdit(boolean edit) {
        mBarEdit.setVisibility(edit ? View.GONE : View.VISIBLE);
        mBarComPlete.setVisibility(edit ? View.VISIBLE : View.GONE);
        mLibraryTopBar.onEdit(edit);
    }

    @Override
    public void onClassify() {

    }

    @Override
    public void onMenu() {
    }

    @Override
    public void onDone() {

    }

    @Override
    public void dissMissSyncProgressBar() {
        mSyncProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSyncProgressBar() {
        mSyncProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImportLocal() {
        if (mLibraryMoreMenu != null) {
            mLibraryMoreMenu.onImportLocal();
        }
    }

    @Override
    public void onSyncSetting() {
        if (mLibraryMoreMenu != null) {
            mLibraryMoreMenu.onSyncSetting();
        }
    }

    @Override
    public void onSelectAll(boolean mSelectAll) {
        mLibraryTopBar.onSelectAll(mSelectAll);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void setSelectCountText(int selCount) {
        String sel = CnkiApplication.getInstance().getResources().getString(R.string.selected);
        mSelCount.setText(String.format(sel, selCount));
    }

    @Override
    public void onSynchronize() {
        mSyncProgressBar.setVisibility(View.VISIBLE);
        if (mLibraryMoreMenu != null) {
            mLibraryMoreMenu.onSynchronize();
        }
    }

    @Override
    public void onSort() {
        if (mPopupSort == null) {
            mPopupSort = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_list_sort, null, false);
            // A half-transparent black background dims the screen behind the sheet and lets
            // outside touches dismiss it.
            ColorDrawable dw = new ColorDrawable(0x80000000);
            mPopupSort.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupSort.setBackgroundDrawable(dw);
            mPopupSort.setContentView(view);
            mPopupSort.setOutsideTouchable(true);
            mPopupSort.setFocusable(true);
            mPopupSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupSort = null;
                }
            });
            mPopupSort.setAnimationStyle(R.style.AnimBottom);
            // The content view fills the dimmed area above the options. A touch released above the
            // top of the options root closes the sheet. Returning true consumes every touch that
            // reaches the content view itself.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = v.findViewById(R.id.library_re_list_sort_root).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            try {
                                mPopupSort.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            });
            RadioGroup sortGroup = (RadioGroup) view.findViewById(R.id.library_list_sort_group);
            sortGroup.setOnCheckedChangeListener(mOnSortCheckedListener);
            // Loads the saved settings so that UserData.mSortBy holds the stored order before the
            // matching option is checked. Values 3, 4, 0 and 1 select add time, default, recent
            // read and title; any other value leaves no option checked.
            UserDataManager.loadSetting(null);
            switch (UserData.mSortBy) {
                case 3:
                    ((RadioButton) view.findViewById(R.id.library_list_add_time)).setChecked(true);
                    break;
                case 4:
                    ((RadioButton) view.findViewById(R.id.library_list_default_sort)).setChecked(true);
                    break;
                case 0:
                    ((RadioButton) view.findViewById(R.id.library_list_recent_read)).setChecked(true);
                    break;
                case 1:
                    ((RadioButton) view.findViewById(R.id.library_list_title_sort)).setChecked(true);
                    break;
            }
            // The cancel button only closes the sheet, so the sort order stays unchanged.
            view.findViewById(R.id.library_re_sort_canel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimissListSort();
                }
            });
            mPopupSort.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        } else {
            if (mPopupSort.isShowing()) {
                try {
                    mPopupSort.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mPopupSort.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void onWifi() {
        if (mLibraryMoreMenu != null) {
            mLibraryMoreMenu.onWifi();
        }
    }

    @Override
    public void onDownloadList() {
        if (mLibraryMoreMenu != null) {
            mLibraryMoreMenu.onDownloadList();
        }
    }

    @Override
    public void onMoreGroup() {
        if (mLibraryMoreMenu != null) {
            mLibraryMoreMenu.onMoreGroup();
        }
    }

    @Override
    public void onListMode() {
        if (mPopupMode == null) {
            mPopupMode = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.library_list_mode, null, false);
            mPopupMode.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ColorDrawable dw = new ColorDrawable(0x80000000);
            mPopupMode.setBackgroundDrawable(dw);
            mPopupMode.setContentView(view);
            mPopupMode.setOutsideTouchable(true);
            mPopupMode.setFocusable(true);
            setPopModeListener(view);
            mPopupMode.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupMode = null;
                }
            });
            mPopupMode.setAnimationStyle(R.style.AnimBottom);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = v.findViewById(R.id.library_re_list_mode_root).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            try {
                                mPopupMode.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            });
            // When a finger goes down on one mode, the other mode's image is deselected at once.
            // Returning false lets the click handler still run and select the touched mode.
            view.findViewById(R.id.library_re_mode_simple).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.findViewById(R.id.library_img_mode_classic).setSelected(false);
                    }
                    return false;
                }
            });
            view.findViewById(R.id.library_re_mode_classic).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.findViewById(R.id.library_img_mode_simple).setSelected(false);
                    }
                    return false;
                }
            });
            // Reads the saved mode so the sheet opens with the current mode highlighted: 2 marks
            // simple and 3 marks classic. Any other value leaves both images as inflated.
            UserData.readListModeState();
            switch (UserData.mReadMode) {
                case 2:
                    view.findViewById(R.id.library_img_mode_simple).setSelected(true);
                    view.findViewById(R.id.library_img_mode_classic).setSelected(false);
                    break;
                case 3:
                    view.findViewById(R.id.library_img_mode_classic).setSelected(true);
                    view.findViewById(R.id.library_img_mode_simple).setSelected(false);
                    break;
            }
            mPopupMode.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        } else {
            if (mPopupMode.isShowing()) {
                try {
                    mPopupMode.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mPopupMode.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Closes the mode sheet only if it exists and is showing.
     */
    private void dismissListMode() {
        if (mPopupMode != null && mPopupMode.isShowing()) {
            try {
                mPopupMode.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the sort sheet only if it exists and is showing; the cancel button uses this.
     */
    private void dimissListSort() {
        if (mPopupSort != null && mPopupSort.isShowing()) {
            try {
                mPopupSort.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each option closes the sheet first and then marks its own image. The images live in a sheet
     * that is rebuilt after every dismiss, so their state after closing is not kept; the next
     * opening re-reads the saved mode.
     */
    private void setPopModeListener(View view) {
        try {
            view.findViewById(R.id.library_re_mode_simple).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissListMode();
                    view.findViewById(R.id.library_img_mode_simple).setSelected(true);
                    view.findViewById(R.id.library_img_mode_classic).setSelected(false);
                    onSimpleMode();
                }
            });
            view.findViewById(R.id.library_re_mode_classic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissListMode();
                    view.findViewById(R.id.library_img_mode_classic).setSelected(true);
                    view.findViewById(R.id.library_img_mode_simple).setSelected(false);
                    onClassicMode();
                }
            });
            view.findViewById(R.id.library_re_mode_canle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissListMode();
                    // Cancel only closes the sheet, because onCancel has an empty body.
                    onCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSimpleMode() {
        mModeListener.onSimpleMode();
    }

    @Override
    public void onClassicMode() {
        mModeListener.onClassicMode();
    }

    @Override
    public void onLocal(boolean local) {
        mLibraryMoreMenu.onLocal(local);
    }

    /**
     * A 200ms half-turn about the view's centre from 0 to 180 degrees. fillAfter keeps the
     * triangle flipped after the animation ends.
     */
    protected Animation getPopAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Turns from 180 to 360 degrees, continuing from where the opening turn stopped, so the
     * triangle ends upright again.
     */
    protected Animation getPopCloseAnimation() {
        RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Turns a tap on the category list into a ClassListCell for the item-click callback, after
     * closing the popup and highlighting the chosen row.
     */
    private class OnClassifyItemClickLitener implements AdapterView.OnItemClickListener {

        private List<ClassListCell> mData;

        public void setData(List mData) {
            this.mData = mData;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupClassify != null && mPopupClassify.isShowing()) {
                try {
                    mPopupClassify.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ClassListAdapter adapter = (ClassListAdapter) parent.getAdapter();
            // The adapter stores the tapped position as its selection, so the row is highlighted
            // the next time the list is shown.
            adapter.setSelectedId(position);
            adapter.notifyDataSetChanged();
            // Without an item-click callback, or before setData has run, the tap only changes the
            // highlight.
            if (mOnItemClickListener != null) {
                if (mData == null) return;
                ClassListCell cell = mData.get(position);
                mOnItemClickListener.onItemClick(parent, view, cell);
            }
        }
    }

    /**
     * Maps the checked option to a sort key and direction in UserData, tells the more-menu
     * callback to re-sort, then saves the setting and closes the sheet. Title sort uses direction
     * 0; the other three options use direction 1.
     */
    private class OnSortCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.library_list_default_sort) {
                UserData.mSortBy = 4;
                UserData.mSortAs = 1;
                if (mLibraryMoreMenu != null) {
                    mLibraryMoreMenu.onSort();
                }
            } else if (checkedId == R.id.library_list_recent_read) {
                UserData.mSortBy = 0;
                UserData.mSortAs = 1;
                if (mLibraryMoreMenu != null) {
                    mLibraryMoreMenu.onSort();
                }
            } else if (checkedId == R.id.library_list_add_time) {
                UserData.mSortBy = 3;
                UserData.mSortAs = 1;
                if (mLibraryMoreMenu != null) {
                    mLibraryMoreMenu.onSort();
                }
            } else if (checkedId == R.id.library_list_title_sort) {
                UserData.mSortBy = 1;
                UserData.mSortAs = 0;
                if (mLibraryMoreMenu != null) {
                    mLibraryMoreMenu.onSort();
                }
            }
            // Saving runs even when the checked id matches no option, and then the values already
            // in UserData are written.
            UserData.saveSetting();
            try {
                mPopupSort.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
