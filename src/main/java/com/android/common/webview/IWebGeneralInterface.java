package com.android.common.webview;

/**
 * @ClassName: IWebGeneralInterface
 * @Description: WebView 通用接口
 */
public interface IWebGeneralInterface {
    /**
     * Name under which the handler is exposed to page scripts; the page must use exactly this
     * name.
     */
    String WEBVIEW_HANDLER = "bestvWebGeneralInterface";
    /**
     * 1. Detail 碎片
     */
    int TYPE_DETAIL = 1;
    /**
     * 2. 导航碎片
     */
    int TYPE_CATEGORY = 2;
    /**
     * 3. 打开App
     */
    int TYPE_OPEN_APP = 3;

    /**
     * 处理来自网页的请求
     */
    boolean handle(int style, String elementId, String elementUrl);
}
