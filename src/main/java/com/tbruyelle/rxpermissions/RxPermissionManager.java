/*
 * Requests Android runtime permissions through RxPermissions and turns each result into one of
 * three callback outcomes: granted, denied but still askable, or denied with never ask again. Both
 * request methods skip the request below Android 6.0 and report granted at once. From 6.0 on, they
 * compose ensureEach onto the source observable from execute and branch on the flags of each
 * Permission. For the never-ask-again case, showPermissionSettingDialog offers to open the app's
 * system settings page, built by getAppDetailSettingIntent, and finishes the activity whichever
 * button is pressed.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.tbruyelle.rxpermissions.view.VisibleSubcribe;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * <pre>
 * Desrb  申请权限
 * </pre>
 */

public class RxPermissionManager {

    /**
     * 申请所需权限
     */
    public static void executePermission(final Activity activity, final String permission, final RxPermissionRequestCallback callBack) {
        // Runtime permissions exist only from API 23 (Marshmallow); below that they are granted at
        // install, so the callback gets granted with the requested name and no dialog is shown.
        boolean needsRuntimeRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        LogSuperUtil.i("permission_request", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (!needsRuntimeRequest) {
            if (callBack != null) {
                callBack.granted(permission);
            }
            return;
        }

        // A new RxPermissions instance is made for each call and bound to this activity; logging
        // is switched on for its request tracing.
        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.setLogging(true);
        // ensureEach makes the emission from execute() start the request and delivers a Permission
        // result per requested permission; a null callBack only suppresses reporting, the request
        // still runs.
        execute().compose(rxPermission.ensureEach(permission))
                .subscribe(new Action1<Permission>() {
                               @Override
                               public void call(Permission permission) {

                                   String permissionName = permission.name;
                                   // Order matters: granted is checked first, and after a denial a
                                   // true shouldShowRequestPermissionRationale means the user can
                                   // still be asked, while false means never ask again was chosen.
                                   if (permission.granted) {
                                       LogSuperUtil.i("mycamera", "granted");
                                       if (callBack != null) {
                                           callBack.granted(permissionName);
                                       }
                                   } else if (permission.shouldShowRequestPermissionRationale) {
                                       // Denied permission without ask never again
                                       LogSuperUtil.i("mycamera", "Denied permission once");

                                       if (callBack != null) {
                                           callBack.deniedOnce(permissionName);
                                       }
                                   } else {
                                       // The request dialog will not appear again here;
                                       // showPermissionSettingDialog is the route offered in this
                                       // class to reach the settings page.
                                       LogSuperUtil.i("mycamera", "Denied permission with ask never again");
                                       if (callBack != null) {
                                           callBack.deniedWithNeverAskAgain(permissionName);
                                       }

                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            // Errors are only logged and no callback method is called, so the
                            // caller hears nothing on failure.
                            @Override
                            public void call(Throwable t) {
                                LogSuperUtil.i("mycamera", "t=" + t);
                            }
                        }
                        , new Action0() {
                            // Completion is only logged.
                            @Override
                            public void call() {
                                LogSuperUtil.i("mycamera", "call");
                            }
                        });
    }

    /**
     * 申请多个权限
     */
    public static void executeMultiPermission(final Activity activity, final String[] permission, final RxMultiPermissionRequestCallback callBack) {
        // Same version gate as executePermission, but before API 23 granted receives the whole
        // array in a single call.
        boolean needsRuntimeRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        LogSuperUtil.i("permission_request", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (!needsRuntimeRequest) {
            if (callBack != null) {
                callBack.granted(permission);
            }
            return;
        }

        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.setLogging(true);
        // From API 23 ensureEach reports each permission separately, so each callback call carries
        // a single name; for example, two requested permissions can produce one granted call and
        // one deniedOnce call.
        execute().compose(rxPermission.ensureEach(permission))
                .subscribe(new Action1<Permission>() {
                               @Override
                               public void call(Permission permission) {

                                   // Same three-way branching as in executePermission, keyed on
                                   // the flags of this one Permission.
                                   String permissionName = permission.name;
                                   if (permission.granted) {
                                       LogSuperUtil.i("mycamera", "granted");
                                       if (callBack != null) {
                                           callBack.granted(permissionName);
                                       }
                                   } else if (permission.shouldShowRequestPermissionRationale) {
                                       // Denied permission without ask never again
                                       LogSuperUtil.i("mycamera", "Denied permission once");

                                       if (callBack != null) {
                                           callBack.deniedOnce(permissionName);
                                       }
                                   } else {
                                       LogSuperUtil.i("mycamera", "Denied permission with ask never again");
                                       if (callBack != null) {
                                           callBack.deniedWithNeverAskAgain(permissionName);
                                       }

                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                LogSuperUtil.i("mycamera", "t=" + t);
                            }
                        }
                        , new Action0() {
                            @Override
                            public void call() {
                                LogSuperUtil.i("mycamera", "call");
                            }
                        });
    }

    /**
     * <pre>
     * Desrb  权限状态的接口
     * </pre>
     */

    public interface RxPermissionRequestCallback {
        /**
         * 同意
         */
        void granted(String permissionName);

        /**
         * 点击了拒绝仍然有效,可以重新对话框
         */
        void deniedOnce(String permissionName);


        /**
         * 拒绝了并始不再提示,需要去设置界面
         */
        void deniedWithNeverAskAgain(String permissionName);

    }


    /**
     * <pre>
     * Desrb  权限状态的接口
     * </pre>
     */

    public interface RxMultiPermissionRequestCallback {
        /**
         * 同意
         *
         * @param permissionName(一组权限中的一个)
         */
        void granted(String... permissionName);

        /**
         * 点击了拒绝仍然有效,可以重新对话框
         *
         * @param permissionName(一组权限中的一个)
         */
        void deniedOnce(String... permissionName);


        /**
         * 拒绝了并始不再提示,需要去设置界面
         *
         * @param permissionName(一组权限中的一个)
         */
        void deniedWithNeverAskAgain(String... permissionName);

    }

    /**
     * 显示需要访问权限的弹出框
     */
    public static void showPermissionSettingDialog(final Activity activity, String message) {
        // Builds the prompt from the app's dialog style and layout; message fills the text view
        // that explains the denied permission.
        final Dialog dialog = new Dialog(activity, R.style.style_dialog_add_pic);
        View view = View.inflate(activity, R.layout.dialog_set_permission, null);
        dialog.setContentView(view);
        // Touching outside dismisses the dialog without finishing the activity, unlike both
        // buttons.
        dialog.setCanceledOnTouchOutside(true);
        TextView tvDeniedPermissionDialog = (TextView) view.findViewById(R.id.tv_denied_permission_dialog_set_permission);
        tvDeniedPermissionDialog.setText(message);
        ((TextView) view.findViewById(R.id.tv_cancel_dialog_set_permission)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A failure to dismiss is printed and ignored, so the activity still finishes.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_ok_dialog_set_permission)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //引导用户到设置中去进行设置
                Intent intent = getAppDetailSettingIntent(activity);
                // Settings is started before finish, so the user lands on the app details page as
                // this activity closes.
                activity.startActivity(intent);
                activity.finish();
            }
        });
        dialog.show();

    }

    /**
     * 获取设置界面的搞定
     */
    private static Intent getAppDetailSettingIntent(Context context) {
        // NEW_TASK opens the settings screen in its own task, apart from this activity, which is
        // about to finish.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up use the app details action with a package: URI; the FROYO branch covers
        // every lower level, so one of the two branches always applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // Older releases lack that action, so the settings app's installed-app details
            // activity is targeted by class name, with the package name passed as an extra.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    /**
     * Source observable built from VisibleSubcribe; ensureEach starts the permission request when
     * this source emits, so the request's timing follows that subscriber.
     */
    private static Observable<Void> execute() {
        return Observable.create(new VisibleSubcribe());
    }

}
