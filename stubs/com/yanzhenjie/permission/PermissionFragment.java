// Part of the stand-in for AndPermission: a headless fragment that asks Android for runtime
// permissions and hands the answer back.
package com.yanzhenjie.permission;

import android.app.Fragment;

public class PermissionFragment extends Fragment {

    interface Callback {
        void onResult();
    }

    private Callback callback;

    void request(String[] permissions, Callback callback) {
        this.callback = callback;
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback c = callback;
        callback = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (c != null) {
            c.onResult();
        }
    }
}
