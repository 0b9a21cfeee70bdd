/*
 * Builds a popup menu at runtime from a list of maps with "icon", "text" and "action" keys. Each
 * entry is inflated from an item layout, its icon is loaded asynchronously with a placeholder, and
 * it is appended to the root layout in list order. Clicking an entry forwards its action string to
 * requestTOJs on the hosting activity, so the Context must be a MyBaseActivity, or the click
 * throws ClassCastException.
 */
package com.android.app.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.MyManager;
import com.android.logger.aspectj.ViewClicked;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * Description ： 菜单弹出框
 */
public class AddConfigMenuPopWindow extends PopupWindow {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list itself, without copying it.
     */
    List<Map<String, Object>> menuItems = ObjectFactory.newArrayList();


    public AddConfigMenuPopWindow(Context context, List<Map<String, Object>> menuItems) {
        super(context);
        this.mContext = context;
        this.menuItems = menuItems;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.l_menu_bar, null);

        this.setContentView(root);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth((int) context.getResources().getDimension(R.dimen.notice_send_select_width));
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(
                android.R.color.transparent));
        this.setOutsideTouchable(true);

        initView(root);
    }

    private void initView(ViewGroup root) {

        //循环动态生成子菜单视图
        for (int i = 0; i < menuItems.size(); i++) {
            Map<String, Object> menuDataMap = menuItems.get(i);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.l_menu_bar_item, null);
            // The item is detached from its inflated parent so it can be added to root; adding a
            // view that still has a parent throws IllegalStateException.
            View view = contentView.findViewById(R.id.menu_item);
            contentView.removeAllViews();

            String icon = MapUtil.getString(menuDataMap, "icon");
            String text = MapUtil.getString(menuDataMap, "text");
            String action = MapUtil.getString(menuDataMap, "action");

            ImageView menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
            TextView menuText = (TextView) view.findViewById(R.id.menu_text);
            View menuLine = view.findViewById(R.id.menu_line);
            // Until the async load finishes, or if it fails, the view shows drop_ico_talk.
            MyManager.getAsyncImageManager().loadImage(icon, menuIcon, R.drawable.drop_ico_talk);
            menuText.setText(text);
            // Only the last entry hides its divider, so with three items only i == 2 loses it.
            if (i == menuItems.size()-1) {
                menuLine.setVisibility(View.GONE);
            }

            // Each listener captures its own iteration's action, so every entry sends its own
            // string.
            view.setOnClickListener(new View.OnClickListener() {
                @ViewClicked
                @Override
                public void onClick(View v) {
                    ((MyBaseActivity) mContext).requestTOJs(action, "");
                }
            });
            // An empty list adds nothing, leaving root with only the children from l_menu_bar.
            root.addView(view);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
