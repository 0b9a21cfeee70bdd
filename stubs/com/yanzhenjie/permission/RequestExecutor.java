// Stand-in for AndPermission's com.yanzhenjie.permission.RequestExecutor: lets a Rationale go on
// with the request or give it up.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
