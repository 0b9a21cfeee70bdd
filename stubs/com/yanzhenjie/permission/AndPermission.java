// Stand-in for AndPermission (com.yanzhenjie.permission.AndPermission) over Android's own
// permission calls: checks with ContextCompat.checkSelfPermission, asks with
// Activity.requestPermissions (through a headless fragment), shows the Rationale first for
// permissions the user refused before, then calls onGranted or onDenied.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Option with(Context context) {
        return new Option(context);
    }

    /** True when one of the permissions is refused and Android will not ask for it again. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static class Option {
        private final Context context;

        Option(Context context) {
            this.context = context;
        }

        public Option runtime() {
            return this;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(context, permissions);
        }
    }

    public static class PermissionRequest implements RequestExecutor {
        private final Context context;
        private final String[] permissions;
        private Rationale<List<String>> rationale;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        PermissionRequest(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequest rationale(Rationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            List<String> missing = denied();
            if (missing.isEmpty()) {
                report();
                return;
            }
            if (rationale != null && context instanceof Activity) {
                for (String permission : missing) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                        rationale.showRationale(context, missing, this);
                        return;
                    }
                }
            }
            execute();
        }

        @Override
        public void execute() {
            // A Context that is not an Activity gets no prompt here and goes straight to the
            // callbacks; AndPermission asks through its own transparent activity, so any Context
            // works.
            if (!(context instanceof Activity)) {
                report();
                return;
            }
            Activity activity = (Activity) context;
            PermissionFragment fragment = new PermissionFragment();
            activity.getFragmentManager().beginTransaction().add(fragment, "AndPermission")
                    .commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
            fragment.request(denied().toArray(new String[0]), new PermissionFragment.Callback() {
                @Override
                public void onResult() {
                    report();
                }
            });
        }

        @Override
        public void cancel() {
            report();
        }

        private List<String> denied() {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
            return list;
        }

        private void report() {
            List<String> missing = denied();
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(missing);
            }
        }
    }
}
