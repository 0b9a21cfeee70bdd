// Stand-in for AndPermission's com.yanzhenjie.permission.Rationale: explains a permission the
// user refused before it is asked for again.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
