// Stand-in for AndPermission's com.yanzhenjie.permission.Action: told the outcome of a request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
