/*
 * Picks what an ImageView shows as an avatar. When a non-empty URL is found, the view is handed to
 * the async image manager; otherwise a bundled drawable is set. The overloads differ only in where
 * the URL comes from: a map key ("avatar", "icon" or "senderIcon"), ContactBean.getAvatar,
 * UserInfo.getAddress or BizConversation.getIcon. Where gender is known it chooses the fallback
 * drawable. The class holds no state, so its methods are independent of each other.
 */
package com.android.app.manager;

import android.widget.ImageView;

import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.model.ContactBean;
import com.android.custom.MyManager;
import com.android.jmessage.model.BizConversation;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

public class AvastarManager {

	/**
	 * 设置图标
	 * @param _userLogo 用户头像
	 * 必须包含avatar属性
	 */
	public void setPersonAvastar(ImageView _userLogo,Map<String,String> _data) {
		// With a null view or null map nothing is changed, and the view keeps whatever image it
		// had before.
		if(_data!=null&&_userLogo!=null){
			String avatar=MapUtil.getString(_data, "avatar");
			String sex=MapUtil.getString(_data, "gender");
			if (!"".equals(avatar)) {
				MyManager.getAsyncImageManager().loadImage(avatar,_userLogo);
			}else{
				// The fallback is "M" → head_man and "F" → head_woman. Any other value, including
				// an absent gender, gives head_human.
				if("M".equals(sex)){
					_userLogo.setImageResource(R.drawable.head_man);
				}else if("F".equals(sex)){
					_userLogo.setImageResource(R.drawable.head_woman);
				}else{
					_userLogo.setImageResource(R.drawable.head_human);
				}
			}
		}
	}
	
	/**
	 * 设置@人员图标
	 * @param _userLogo 用户头像
	 * 必须包含icon属性
	 */
	public void setAtPersonAvastar(ImageView _userLogo,Map<String,String> _data){
		if(_data!=null&&_userLogo!=null){
			// This matches setPersonAvastar except that the URL is read from the "icon" key.
			String avatar=MapUtil.getString(_data, "icon");
			String sex=MapUtil.getString(_data, "gender");
			if (!"".equals(avatar)) {
				MyManager.getAsyncImageManager().loadImage(avatar,_userLogo);
			}else{
				if("M".equals(sex)){
					_userLogo.setImageResource(R.drawable.head_man);
				}else if("F".equals(sex)){
					_userLogo.setImageResource(R.drawable.head_woman);
				}else{
					_userLogo.setImageResource(R.drawable.head_human);
				}
			}
		}
	}

	/**
	 * 设置图标
	 * @param _userLogo 用户头像
	 * 必须包含icon属性
	 */
	public void setAvatar(ImageView _userLogo,Map<String,Object> _data) {
		if(_data!=null&&_userLogo!=null){
			// This variant takes an Object-valued map and reads the URL from "icon", with the same
			// gender fallback.
			String avatar=MapUtil.getString(_data, "icon");
			String sex=MapUtil.getString(_data, "gender");
			if (!"".equals(avatar)) {
				MyManager.getAsyncImageManager().loadImage(avatar,_userLogo);
			}else{
				if("M".equals(sex)){
					_userLogo.setImageResource(R.drawable.head_man);
				}else if("F".equals(sex)){
					_userLogo.setImageResource(R.drawable.head_woman);
				}else{
					_userLogo.setImageResource(R.drawable.head_human);
				}
			}
		}
	}
	
	/**
	 * 设置聊天会话图标
	 * @param _userLogo 用户头像
	 * 必须包含senderIcon属性
	 */
	public void setChatAvastar(ImageView _userLogo,Map<String,Object> _data) {
		String avatar=MapUtil.getString(_data, "senderIcon");
		if (!"".equals(avatar)) {
			// This is the only method here that checks whether the async image manager exists. If
			// it does not, the view is left unchanged.
			if (MyManager.getAsyncImageManager() == null) {
				return;
			}
			MyManager.getAsyncImageManager().loadImage(avatar,_userLogo);
		}else{
			String sex=MapUtil.getString(_data, "gender");
			if("M".equals(sex)){
				_userLogo.setImageResource(R.drawable.head_man);
			}else if("F".equals(sex)){
				_userLogo.setImageResource(R.drawable.head_woman);
			}else{
				_userLogo.setImageResource(R.drawable.head_human);
			}
		}
	}
	
	/**
	 * 设置图标
	 * @param _userLogo 部门头像
	 * 必须包含avatar属性
	 */
	public void setPartAvastar(ImageView _userLogo,Map<String,String> _data){
		if(_userLogo==null || _data==null){
			return;
		}
		
		String avatar=MapUtil.getString(_data, "avatar");
		// Departments have a single fallback drawable, with no gender branch.
		if ("".equals(avatar)) {
			_userLogo.setImageResource(R.drawable.head_department);
		}else{
			MyManager.getAsyncImageManager().loadImage(avatar,_userLogo);
		}
	}
	
	/**
	 * 设置人员图标
	 * @param _userLogo 人员头像
	 * 必须包含 avatar 和 sex属性!
	 */
	public void setPersonAvastar(ImageView _userLogo,ContactBean _data) {
		if(_data==null || _userLogo==null){
			return;
		}
		
		String avatar=_data.getAvatar();
		if (!"".equals(avatar)) {
			MyManager.getAsyncImageManager().loadImage(avatar,_userLogo);
		}else{
			int defaultId=_data.getSex();
			// The integer sex codes map as follows: 1 → head_man, 0 → head_woman, 7 →
			// group_add_sel, 8 → group_delete_sel, anything else → head_human.
			if(defaultId==1){
				_userLogo.setImageResource(R.drawable.head_man);
			}else if(defaultId==0){
				_userLogo.setImageResource(R.drawable.head_woman);
			}else if(defaultId==7){
				_userLogo.setImageResource(R.drawable.group_add_sel);
			}else if(defaultId==8){
				_userLogo.setImageResource(R.drawable.group_delete_sel);
			}else{
				_userLogo.setImageResource(R.drawable.head_human);
			}
		}
	}
	
	/**
	 * 设置极光消息人员头像
	 * @param _userLogo
	 * @param _data
	 */
	public void setPersonAvastar(ImageView _userLogo,UserInfo _data){
		if(_data==null || _userLogo == null){
			return;
		}
		// The image URL for this overload is taken from UserInfo.getAddress.
		String avatar = _data.getAddress();
		if(!"".equals(avatar)){
			MyManager.getAsyncImageManager().loadImage(avatar, _userLogo);
		}else{
			_userLogo.setImageResource(R.drawable.head_human);
		}
	}
	
	/**
	 * 设置业务消息图片
	 * @param _userLogo
	 * @param _data
	 */
	public void setBusinessAvastar(ImageView _userLogo,BizConversation _data){
		if(_data==null || _userLogo == null){
			// A null conversation with a non-null view still sets the trans drawable, so the view
			// does not keep an earlier image.
			if(_userLogo != null){
				_userLogo.setImageResource(R.drawable.trans);
			}
			return;
		}
		String avatar = _data.getIcon();
		if(!"".equals(avatar)){
			MyManager.getAsyncImageManager().loadImage(avatar, _userLogo);
		}else{
			// An empty icon also falls back to trans, the same drawable used for a null
			// conversation.
			_userLogo.setImageResource(R.drawable.trans);
		}
	}
}
