/*
 * Requests Android runtime permissions through AndPermission and reports only success: granted
 * permissions invoke the callback, denied ones show a short toast unless the user chose never to
 * be asked again.
 */
package com.android.app.manager;

import android.content.Context;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 统一权限管理器
 */
public class PermissionManager {

	/**
	 * Invoked only after the requested permissions are granted; no callback fires on denial.
	 */
	public interface OnPermissionCallback {
		void onPermissionGranted();
	}

	/**
	 * 请求权限
	 */
	public static void request(Context context, String[] permissions, final OnPermissionCallback callback) {
		//request permission
		AndPermission.with(context).runtime()
				.permission(permissions)
				.rationale(new Rationale<List<String>>() {
					@Override
					public void showRationale(Context context, List<String> data, RequestExecutor executor) {
						// Continues the request at once without showing any explanation to the
						// user.
						executor.execute();
					}
				})
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						if (callback != null){
							callback.onPermissionGranted();
						}
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						// When any permission was denied permanently, no toast is shown, so the
						// failure stays silent.
						boolean alwaysDeny = AndPermission.hasAlwaysDeniedPermission(context, data);
						if (!alwaysDeny) {
							Toast.makeText(context, "权限开启失败", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.start();
	}
}
