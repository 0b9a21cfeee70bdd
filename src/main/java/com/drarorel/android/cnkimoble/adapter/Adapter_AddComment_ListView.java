/*
 * Shows up to three comments as rows, each a JSONObject with username, time and content fields. A
 * row has a rounded default avatar, the author, the time and an ExpandableTextView for the body.
 * Each row's text view is tagged with its position and reports expand and shrink back to this
 * adapter. The adapter records that state per position, so a recycled view restores the right
 * state. Tapping an avatar opens a chat with that comment's author when the user is logged in and
 * the comment is not their own.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.message.MessageChatActivity;
import com.drarorel.android.cnkimoble.message.MessageUserBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ExpandableTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_AddComment_ListView extends BaseAdapter implements ExpandableTextView.OnExpandListener {

    /**
     * Caps getCount, so entries past the third are never shown even when the list holds more.
     */
    private final int LIST_MAX_SIZE = 3;
    private Context context;
    private MyCnkiAccount mCnkiAccout;
    List<JSONObject> list;
    private int etvWidth;
    /**
     * Positions that were never expanded or shrunk have no entry and are treated as state 0 in
     * getView.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();// 用于记录每个position的状态

    public Adapter_AddComment_ListView(List<JSONObject> list, Context context) {
        this.list = list;
        this.context = context;
        mCnkiAccout = MainActivity.getMyCnkiAccount();
    }

    @Override
    public int getCount() {
        int ss = 0;
        if (list != null) {
            ss = list.size();
            if (ss > LIST_MAX_SIZE) {
                ss = LIST_MAX_SIZE;
            }
        }
        return ss;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        TextView creator, time;
        ExpandableTextView etv;
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        final JSONObject jsonObject = list.get(position);
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.adapter_commentdetaillistview, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            //圆角处理
            Bitmap bitmapDefaultImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.scholar_claim);
            // Done only when a view is first inflated, so the decode and rounding cost is paid
            // once per row view, not on every bind.
            holder.imageView.setImageBitmap(toRoundBitmap(bitmapDefaultImage));
            holder.creator = (TextView) view.findViewById(R.id.creator);
            holder.etv = (ExpandableTextView) view.findViewById(R.id.etv);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        }
        //点击图片跳转至聊天页面
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login is checked at tap time; logged-out users only get a please-log-in toast.
                if (mCnkiAccout.isLogin()) {
                    Intent intent = new Intent(context, MessageChatActivity.class);
                    MessageUserBean peer = new MessageUserBean();
                    LogSuperUtil.i("message_chat", "jsonObject=" + jsonObject);
                    LogSuperUtil.i("Tag", "jsonObject=" + jsonObject);
                    try {
                        // The chat peer's id and name both come from the comment's username; a
                        // missing field throws JSONException, which the catch below logs, and the
                        // tap then does nothing.
                        peer.userId = jsonObject.getString("username");
                        peer.userName = jsonObject.getString("username");
                        //如果点击的不是自己的头像
                        if (!MainActivity.getMyCnkiAccount().getUserName().equals(peer.userName)) {
                            // Reached only when the comment's author differs from the signed-in
                            // user name, so tapping your own avatar opens nothing.
                            intent.putExtra("key_user_data", peer);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        LogSuperUtil.i("message_chat", "跳转到聊天界面失败=" + e + ",context=" + context);
                        LogSuperUtil.i("Tag", "跳转到聊天界面失败=" + e + ",context=" + context);

                    }
                } else {
                    CommonUtils.show(context, R.string.please_log_in);
                }
            }
        });

        String content = null;
        try {
            // If any field is missing, the exception is printed and content may stay null; every
            // row object needs a content string for the update call below.
            content = list.get(position).getString("content");// 内容
            holder.creator.setText(list.get(position).getString("username"));
            holder.time.setText(list.get(position).getString("time"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text view's width is unknown until layout, so it is read in a posted runnable and
        // shared by all rows; rows bound before that runnable runs pass a width of 0.
        if (etvWidth == 0) {
            //计算展开文字的所占位置
            holder.etv.post(new Runnable() {
                @Override
                public void run() {
                    etvWidth = holder.etv.getWidth();
                }
            });
        }
        // The tag is how onExpand and onShrink map a callback back to this row's position.
        holder.etv.setTag(position);
        holder.etv.setExpandListener(this);
        // Looks up the saved state for this position; null means the row was never toggled, and it
        // is drawn with state 0.
        Integer integer = mPositionsAndStates.get(position);
        holder.etv.updateForRecyclerView(content.toString(), etvWidth, integer == null ? 0 : integer);

        return view;
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        Object object = view.getTag();
        //将展开和收起的位置及状态存放到数组中
        if (object != null && object instanceof Integer) {
            mPositionsAndStates.put((Integer) object, view.getExpandState());
        }

    }

    @Override
    public void onShrink(ExpandableTextView view) {
        Object object = view.getTag();
        if (object != null && object instanceof Integer) {
            mPositionsAndStates.put((Integer) object, view.getExpandState());
        }
    }

    /**
     * 将多边形圆角化
     *
     * @param bitmap 原图像
     * @return Bitmap  1:1 的长宽
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops a centered square from the image, using the shorter side as its edge, and draws it
        // through a rounded-rectangle mask into a square bitmap half that edge long.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            dst_left = 2;
            dst_top = 2;
            dst_right = roundPx;
            dst_bottom = roundPx;
        } else {
            roundPx = height / 2;
            // Example: a 100x60 image gives roundPx 30 and clip 20, so the source square spans x
            // 20 to 80 and y 0 to 60, and width becomes 60 for the output size.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 2;
            dst_top = 2;
            dst_right = roundPx;
            dst_bottom = roundPx;
        }
        // 输出图为短边的一半
        Bitmap output = Bitmap.createBitmap(width / 2, width / 2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        // The destination box runs from 2 to roundPx on each axis; in the 100x60 case that is 2 to
        // 30 inside a 30 by 30 output.
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the image's pixels only where the rounded shape was painted, which produces
        // the rounded avatar.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
