package com.android.common.webview;

/**
 * @ClassName: IWebVideoInterface
 * @Description: 视频
 */
public interface IWebVideoInterface {
    /**
     * Name under which the video handler is exposed to page scripts.
     */
    String WEBVIEW_HANDLER = "bestvWebVideoInterface";

    /**
     * 1. 请求加载视图
     */
    int TYPE_LOADVIDEOVIEW = 1;
    /**
     * 2. 加载视图成功后，调用返回的函数
     */
    int TYPE_HANDLEVIDEO = 2;
    /**
     * 1. 打开视频
     */
    int ACTION_OPEN = 1;
    /**
     * 2. 播放视频
     */
    int ACTION_START = 2;
    /**
     * 3. 暂停播放视频
     */
    int ACTION_PAUSE = 3;
    /**
     * 4. 停止 (关闭)视频
     */
    int ACTION_STOP = 4;

    /**
     * 加载视图
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    void loadVideoView(int left, int top, int right, int bottom);

    /**
     * 操作视频
     * @param actionFiled
     * @param playUrl
     * 例如 bestv.handleVideo(1,"http://example.com");
     */
    void handleVideo(int actionFiled, String playUrl);
}
