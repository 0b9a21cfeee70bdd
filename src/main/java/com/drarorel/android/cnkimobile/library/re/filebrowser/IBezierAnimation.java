/*
 * Contract for starting a Bézier path animation once its callback is set.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

/**
 * 贝塞尔抛物线动画接口
 */

public interface IBezierAnimation {

    void startAnination();

    void setAnimationCallBack(IOnBezierCallBack mCallBack);

}
