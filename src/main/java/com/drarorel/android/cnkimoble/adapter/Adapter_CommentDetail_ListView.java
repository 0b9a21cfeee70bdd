/*
 * Shows a list of comment JSON objects, each row with a round default avatar, the author's
 * username, the time and an expandable content text. Expand and shrink callbacks from each
 * ExpandableTextView record its state per list position in mPositionsAndStates. getView passes
 * that state back on every bind, so recycled rows restore it. Tapping an avatar opens a chat with
 * the comment's author when the account is logged in and the author is not the current user.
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

public class Adapter_CommentDetail_ListView extends BaseAdapter implements ExpandableTextView.OnExpandListener {

	/**
	 * Accessed directly by position; getCount calls size() with no null check.
	 */
	List<JSONObject> list;
	private Context context;
	/**
	 * Taken once from MainActivity when the adapter is built; the avatar click checks its
	 * isLogin() each time.
	 */
	private MyCnkiAccount mCnkiAccout;
	public Adapter_CommentDetail_ListView(List<JSONObject> list,Context context) {
		this.list=list;
		this.context=context;
		mCnkiAccout = MainActivity.getMyCnkiAccount();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final JSONObject jsonObject = list.get(position);

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.adapter_commentdetaillistview, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			// The avatar is decoded and rounded only when a row is first inflated. Recycled rows
			// keep the same default image, and no per-comment image is loaded.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.scholar_claim);//默认
			Bitmap toRoundBitmap = toRoundBitmap(bitmap);
			holder.imageView.setImageBitmap(toRoundBitmap);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.etv = (ExpandableTextView) convertView.findViewById(R.id.etv);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}

		// Rebound on each getView so the click uses the JSON object for the current position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCnkiAccout.isLogin()){
					Intent intent = new Intent(context,MessageChatActivity.class);
					MessageUserBean userBean  =new MessageUserBean();
					LogSuperUtil.i("message_chat", "jsonObject="+jsonObject);
					LogSuperUtil.i("Tag","jsonObject="+jsonObject);
					try {
						// Both id and name come from the "username" field. A missing field throws
						// JSONException, the catch below logs it, and no chat opens.
						userBean.userId = jsonObject.getString("username");
						userBean.userName = jsonObject.getString("username");
						String userName = MainActivity.getMyCnkiAccount().getUserName();
                        // Tapping the avatar on one's own comment does nothing.
                        if(!userName.equals(userBean.userName)){
                            intent.putExtra("key_user_data", userBean);
                            context.startActivity(intent);
                        }

					}catch (Exception e){
						LogSuperUtil.i("message_chat", "跳转到聊天界面失败="+e+",context="+context);
						LogSuperUtil.i("Tag", "跳转到聊天界面失败="+e+",context="+context);
					}
				}else {
					CommonUtils.show(context,R.string.please_log_in);
				}
            }
		});

		String string2 = null;
		// Each getString throws on a missing key, which skips the remaining setText calls in this
		// block and leaves those views as the recycled row had them.
		try {
			string2 = list.get(position).getString("content");
			holder.creator.setText(list.get(position).getString("username"));
			holder.time.setText(list.get(position).getString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The text view's width is unknown before layout, so the first bind posts a read of it.
		// Rows bound before that runnable executes receive a width of 0.
		if (etvWidth == 0) {
			holder.etv.post(new Runnable() {
				@Override
				public void run() {
					etvWidth = holder.etv.getWidth();
				}
			});
		}
		// The position tag lets onExpand and onShrink know which row's state to store.
		holder.etv.setTag(position);
		holder.etv.setExpandListener(this);
		// Rows that were never expanded or shrunk have no entry and are passed state 0.
		Integer positionInt = mPositionsAndStates.get(position);
		holder.etv.updateForRecyclerView(string2.toString(), etvWidth, positionInt == null ? 0 : positionInt);
		return convertView;
	}

	/**
	 * Keyed by list position, not by comment, so stored states stay with positions if the list
	 * contents change.
	 */
	private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();
	private int etvWidth;

	@Override
	public void onExpand(ExpandableTextView view) {
		// Views without an Integer tag are ignored. Both callbacks store the view's current state,
		// so the saved value matches the last toggle.
		Object obj = view.getTag();
		if (obj != null && obj instanceof Integer) {
			mPositionsAndStates.put((Integer) obj, view.getExpandState());
		}
	}

	@Override
	public void onShrink(ExpandableTextView view) {
		Object obj = view.getTag();
		if (obj != null && obj instanceof Integer) {
			mPositionsAndStates.put((Integer) obj, view.getExpandState());
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView creator;
		ExpandableTextView etv;
		TextView time;
	}

	/**
	 * 将一个Bitmap现在成圆形
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// The source is cropped to a centred square. For 100x60, clip is 20, src becomes
		// (20,0,80,60) and roundPx is 30. For 60x100, the top 60x60 square is used.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			left = 0;
			bottom = width;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// (width - height) / 2 uses integer division before the float conversion; 101x60 gives
			// a clip of 20.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// The output is half the square's side. A 60-pixel square gives a 30x30 bitmap, and dst
		// spans from (2,2) to (roundPx,roundPx), here (2,2,30,30).
		Bitmap output = Bitmap.createBitmap(width/2,
				height/2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final  int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left+2, (int) dst_top+2, (int) roundPx, (int) roundPx);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The filled rounded rectangle with corner radius roundPx acts as a mask. SRC_IN then
		// keeps bitmap pixels only where the mask was drawn, and the transparent clear above
		// leaves the rest empty.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

}
