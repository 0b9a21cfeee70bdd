/*
 * Shows the account-and-security screen: a three-row list (masked phone number, related
 * organisation, change password) and a logout button. initView builds the rows and registers a
 * receiver for the "logout" broadcast. Tapping logout shows a progress dialog and calls
 * PersonFragment.LogOut. When the broadcast arrives, the receiver posts LOGOUT to MyHandler, which
 * dismisses the dialog and finishes the activity. Row taps work only while logged in, and either
 * ask the parent PersonAccountSecurity to switch view or open RelateOrganActivity.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.PersonAccountSecurity;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.RelateOrganActivity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.view.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 帐号与安全
 */
public class PersonAccountSecurityFragment extends PersonBaseFragment implements AdapterView.OnItemClickListener, Watcher {
    /**
     * Static join point describing onClick, built once in ajc$preClinit and handed to the
     * click-logging aspect on each click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    // 手机号长度
    private final int phoneLen = 11;
    // 退出按钮
    private Button mButton;
    // 列表视图
    private ListView mListView;
    // 退出提示框
    private ProgressDialog mProgress;
    private MyHandler mHandler;
    /**
     * Message code posted by LogoutBroadCastReceiver and handled by MyHandler.
     */
    public static final int LOGOUT = 0;
    // 自定义BroadCast
    private PersonAccountSecurityFragment.LogoutBroadCastReceiver logoutReceiver;
    private PersonAccountSecurityFragment.PersonAccountAdapter mAccountAdapter;
    /**
     * Backing list shared with mAccountAdapter, so update changes row content in place and then
     * notifies the adapter.
     */
    private List<MylistViewCell> mylistViewCells = new ArrayList<>();

    static {
        ajc$preClinit();
    }

    // 点击日志切面的连接点
    private static void ajc$preClinit() {
        // Describes onClick(View) of this class as a method-execution join point for the aspect.
        Factory factory = new Factory("PersonAccountSecurityFragment.java", PersonAccountSecurityFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.drarorel.android.cnkimobile.person.fragment.PersonAccountSecurityFragment", "android.view.View", "v",
                        "", "void"), 104);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_person_account_security, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs the base class's init hook first, and the list and listeners
        // are set up afterwards in initView.
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The handler must exist before the receiver is created, because the receiver is given it
        // to post LOGOUT.
        mHandler = new MyHandler(this);
        // 注册BroadCast
        logoutReceiver = new LogoutBroadCastReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("logout");
        getActivity().registerReceiver(logoutReceiver, filter);
        // 退出提示框
        mProgress = new ProgressDialog(getContext());
        // Not cancelable, so the user cannot dismiss the waiting dialog before the logout
        // broadcast arrives.
        mProgress.setCancelable(false);
        View backv = mRootView.findViewById(R.id.person_account_backv);
        backv.setOnClickListener(this);
        //按钮
        mButton = (Button) mRootView.findViewById(R.id.person_account_ok);
        mButton.setOnClickListener(this);
        // Logout can be pressed only while an account is signed in.
        mButton.setEnabled(MainActivity.getMyCnkiAccount()
                .isLogin());
        // 列表
        mListView = (ListView) mRootView.findViewById(R.id.person_account_listview);
        mListView.setOnItemClickListener(this);
        // 列表数据


        mylistViewCells.clear();
        String text = "";
        String num = MainActivity.getMyCnkiAccount().getPhoneNum();
        // Numbers of 11 or more characters keep the first three and everything from index 7, with
        // four stars between, so "12345678901" becomes "123****8901". Null or shorter numbers show
        // empty text.
        if (num != null && !num.isEmpty() && num.length() >= phoneLen) {
            text = num.substring(0, 3) + "****" + num.substring(7);
        }
        // This order fixes the positions that onItemClick and update rely on: 0 is phone, 1 is
        // organisation, 2 is password.
        mylistViewCells.add(new MylistViewCell(getActivity().getString(R.string.telephone_num), text));
        mylistViewCells.add(new MylistViewCell(getActivity().getString(R.string.text_organ), ""));
        mylistViewCells.add(new MylistViewCell(getActivity().getString(R.string.modify_pass), ""));
        // 适配器
        mAccountAdapter = new PersonAccountSecurityFragment.PersonAccountAdapter(getActivity(), mylistViewCells);
        mListView.setAdapter(mAccountAdapter);


    }

    @Override
    public void onClick(View v) {
        // The join point is built before the work, so the finally block reports the click even if
        // handling throws.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            int id = v.getId();
            if (id == R.id.person_account_backv) {
                getActivity().finish();

            } else if (id == R.id.person_account_ok) {
                // 退出帐号，并重绘当前界面
                mProgress.show();
                // Logout finishes asynchronously, and the dialog stays up until the logout
                // broadcast reaches MyHandler. Meanwhile update refreshes the phone row.
                PersonFragment.LogOut();
                update();
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A signed-out user gets no navigation from any row.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            return;
        }
        switch (position) {
            // The phone row asks the parent, which must be a PersonAccountSecurity, to switch to
            // view 2. The password row asks it for view 1.
            case 0:
                ((PersonAccountSecurity) mParent).switchView(2);
                break;
            case 1:
                //关联单位
                Intent intent = new Intent(getActivity(), RelateOrganActivity.class);
                // REORDER_TO_FRONT brings an existing RelateOrganActivity forward instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
                break;
            case 2:
                ((PersonAccountSecurity) mParent).switchView(1);
                break;
        }

    }

    @Override
    public void update(int type) {

    }

    @Override
    public void update() {
        if (mylistViewCells == null) {
            return;
        }
        // 设置联系方式
        if (mylistViewCells.size() > 1) {
            String text = "";
            String num = MainActivity.getMyCnkiAccount().getPhoneNum();
            if (num != null && !num.isEmpty() && num.length() >= phoneLen) {
                text = num.substring(0, 3) + "****" + num.substring(7);
            }
            mylistViewCells.get(0).setContent(text);
            mAccountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * BroadCast
     *
     */
    private class LogoutBroadCastReceiver extends BroadcastReceiver {
        private Handler mHandler;

        public LogoutBroadCastReceiver(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no handler, the broadcast is dropped.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGOUT);
            }
        }

    }

    /**
     * 退出事件处理
     *
     */
    public static class MyHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a destroyed fragment alive. Once the fragment
         * is collected, messages are ignored.
         */
        private WeakReference<Fragment> reference;

        public MyHandler(Fragment fragment) {
            reference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes the handler was built for a PersonAccountSecurityFragment, as
            // initView does.
            PersonAccountSecurityFragment fragmentContainer = (PersonAccountSecurityFragment) reference
                    .get();
            if (fragmentContainer == null) {
                return;
            }
            switch (msg.what) {
                // 退出完成
                case LOGOUT: {

                    // 关闭等待框
                    if (fragmentContainer.mProgress != null
                            && fragmentContainer.mProgress.isShowing()) {
                        DialogUtil.Dismiss(fragmentContainer.mProgress);
                    }

                    // getActivity returns null once the fragment is detached, so finishing is
                    // skipped in that case.
                    if (fragmentContainer.getActivity() != null) {
                        fragmentContainer.getActivity().finish();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * ListView-cell
     *
     */
    private class MylistViewCell {
        private String title;
        private String content;

        public MylistViewCell(String title, String content) {
            super();
            this.title = title;
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

    }

    private class PersonAccountAdapter extends BaseAdapter {
        private Context mContent;
        private List<MylistViewCell> mData;
        private LayoutInflater mInflater;

        public PersonAccountAdapter(Context mContent, List<MylistViewCell> mData) {
            super();
            this.mContent = mContent;
            this.mData = mData;
            mInflater = LayoutInflater.from(this.mContent);
        }

        @Override
        public int getCount() {


            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View oldView, ViewGroup parent) {

            View myview;
            ViewHolder holder = null;
            // Inflates only when no recycled view is offered. The two TextViews are cached in a
            // ViewHolder tag so that recycled rows skip findViewById.
            if (oldView == null) {
                myview = mInflater.inflate(
                        R.layout.person_security_listview_cell3, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) myview
                        .findViewById(R.id.person_security_text1);
                holder.content = (TextView) myview
                        .findViewById(R.id.person_security_version);
                myview.setTag(holder);
            } else {
                myview = oldView;
                holder = (ViewHolder) myview.getTag();
            }
            // Both texts are set on every call, because a recycled view still shows the previous
            // row's text.
            holder.title.setText(mData.get(position).getTitle());
            holder.content.setText(mData.get(position).getContent());
            return myview;
        }

        private class ViewHolder {
            public TextView title;
            public TextView content;
        }
    }
}
