// Stand-in for the RxPermissions companion com.tbruyelle.rxpermissions.view.VisibleSubcribe: the
// trigger of a permission request, an Observable source that emits once (null) and completes.
package com.tbruyelle.rxpermissions.view;

import rx.Observable;
import rx.Subscriber;

public class VisibleSubcribe implements Observable.OnSubscribe<Void> {

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }
}
