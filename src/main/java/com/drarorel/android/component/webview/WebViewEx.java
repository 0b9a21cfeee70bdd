/*
 * Extends the platform WebView into a reader page that hosts a bundled frame page, tracks text
 * selection and reads paragraphs aloud. A selection helper injects script into the page and
 * reports back through a listener. A selection change stores the text and shows the selection
 * popup, while paragraph results are queued and passed to a Handler that drives speech. Speech
 * state is shared between those callbacks, the TTS listener and the start, stop and toggle
 * methods: the paragraph queue, the current paragraph, its unread tail and two flags. The nested
 * WebViewClient answers requests for an article stylesheet and for local font files itself, and
 * the context given to every constructor must be an Activity.
 */
package com.drarorel.android.component.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarorel.android.component.EpubBase;
import com.drarorel.android.component.PopupPanel;
import com.drarorel.android.component.R;
import com.drarorel.android.component.TTSBase;
import com.drarorel.android.component.listener.ExplainListener;
import com.drarorel.android.component.listener.TranslateListener;
import com.drarorel.android.component.webview.webviewmaker.TextSelectionSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebViewEx extends WebView {
    private final String TAG = getClass().getSimpleName();
    private TextSelectionSupport mTextSelectionSupport;
    /**
     * Latest selected text as reported by the selection listener; copy, translate and explain all
     * act on this value, and nothing here resets it when the selection ends.
     */
    private String mText;
    private GestureDetector mGestureScanner;
    private TextSelectionPopup mTSToolbar;
    private TextToSpeechPopup mTTSToolbar;
    /**
     * Set true on each selection change and false when the helper reports the end of selection,
     * both from runnables posted to the UI thread.
     */
    private boolean mInSelectionMode = false;
    private Context mContext;
    /**
     * Every constructor stores the context before initSetUp, because setup casts it to Activity
     * for the selection helper, the popups and UI-thread posting.
     */
    public WebViewEx(Context context) {
        super(context);
        this.mContext = context;
        initSetUp();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initSetUp();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initSetUp();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initSetUp();
    }

    // CSS injected into the HTML head for local font selection
    private final static String INJECT_CUSTOM_FONT =
            "<style type=\"text/css\">\n" +
                    "@font-face {\n" +
                    "    font-family: HGB1_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGB1X_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGBS_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGH2_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGHT_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGKT_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGSS_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: HGXBS_ZW;\n" +
                    "    src: url(\"%s\")\n" +
                    "}\n" +
                    "</style>";

    // A list of local font file names
    private final static String LocalFont = "HGB1_ZW.ttf, HGB1X_ZW.ttf, HGBS_ZW.ttf, HGH2_ZW.ttf, HGHT_ZW.ttf, HGKT_ZW.ttf, HGSS_ZW.ttf, HGXBS_ZW.ttf";

    private static String getInjectCustomFont() {
        if (EpubBase.getInstance() == null) {
            return null;
        }

        // Builds a file URL for the font folder and makes sure it ends with a slash.
        String path = String.format("file://%s", EpubBase.getInstance().getFontPath());
        final char lastChar = path.charAt(path.length() - 1);
        if (lastChar != '/') {
            path += '/';
        }

        return String.format(INJECT_CUSTOM_FONT,
                "HGB1_ZW.ttf", "HGB1X_ZW.ttf", "HGBS_ZW.ttf", "HGH2_ZW.ttf", "HGHT_ZW.ttf", "HGKT_ZW.ttf",
                "HGSS_ZW.ttf", "HGXBS_ZW.ttf");
    }

    /**
     * The selection helper is given the url before loading. The page shown is the asset frame, and
     * url serves only as its base URL.
     */
    public void loadUrlEx(String url)
    {
        mTextSelectionSupport.setUrl(url);
        // The frame is loaded as a page of the content's own site, so its script reaches the
        // content's frame with no access from file URLs.
        final String MASTER = "payloads/readerframe.html";
        // Reads the asset in 1 KB chunks into memory and decodes it as UTF-8; on an IOException
        // the failure is only logged and nothing is loaded.
        try {
            InputStream is = getAssets().open(MASTER);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int read;
            while ((read = is.read(b)) != -1) {
                baos.write(b, 0, read);
            }
            is.close();
            super.loadDataWithBaseURL(url, baos.toString("utf-8"), "text/html", "utf-8", null);
        } catch (IOException e) {
            Log.e(TAG, "FAIL: " + MASTER + " -- " + e.getMessage(), e);
        }
    }

    public boolean isInSelectionMode() { return mInSelectionMode; }

    /**
     * Only clears the selection in the page; mInSelectionMode goes back to false when the helper
     * later reports endSelection.
     */
    public void endSelectionMode() {
        mTextSelectionSupport.clearSelection();
    }

    /**
     * initWebView must run before the selection helper is attached, because the listener's
     * callbacks use the two toolbars it creates.
     */
    private void initSetUp() {
        mGestureScanner = new GestureDetector(mContext, onGestureListener);
        mGestureScanner.setOnDoubleTapListener(doubleTapListener);
        initWebView();
        // The cast fails with a ClassCastException if the view was built with a non-Activity
        // context.
        mTextSelectionSupport = TextSelectionSupport.support((Activity)mContext, this);
        mTextSelectionSupport.setSelectionListener(new TextSelectionSupport.SelectionListener() {
            @Override
            public void selectionChanged(final String text, final Rect rect) {
                ((Activity)(mContext)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mText = text;
                        showPopAtLocation(rect);
                        mInSelectionMode= true;
                    }
                });
            }
            @Override
            public void startSelection() {
            }
            @Override
            public void endSelection() {
                ((Activity)(mContext)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInSelectionMode= false;
                    }
                });
            }
            // May be called for each paragraph found. The result is queued under the mParas lock,
            // then a message makes speech run on the Handler's thread rather than the caller's.
            @Override
            public void getParaResult(String text, String cfi) {
                ParaPackage pp = new ParaPackage(cfi, text);

                synchronized (mParas) {
                    mParas.add(pp);
                }
                mHandler.sendEmptyMessage(PARA_DATA_ARRIVED);
            }
            // Paragraph enumeration has run out, so speech stops and the finish toast is shown.
            @Override
            public void endEnumPara() {
                stopTTS(true);
            }
        });
    }

    private void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        // Lets media in the page start without a user tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot reach content from other origins.
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());

        mTSToolbar = new TextSelectionPopup();
        mTTSToolbar = new TextToSpeechPopup();
    }

    /**
     * The dismiss callbacks decide whether the selection survives the popup closing.
     */
    private void showPopAtLocation(Rect rect) {

        mTSToolbar.setPanelInfo((Activity)mContext, this, new PopupPanel.OnDismissListener() {
            @Override
            public void onDismiss(int x, int y) {
                Log.d(TAG, "onDismiss x=" + x + ", y=" + y);

                // A dismiss caused by a touch on a selection handle keeps the selection; a touch
                // anywhere else clears it.
                if (mTextSelectionSupport.hitSelectionHandle(x, y) == TextSelectionSupport.HandleType.UNKNOWN)
                    mTextSelectionSupport.clearSelection();
            }

            @Override
            public void onDismiss() {
                mTextSelectionSupport.clearSelection();
            }
        });
        mTSToolbar.show_(this, rect);
    }

    public String getSelectionText() {
        return mText;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private AssetManager getAssets() {
        return mContext.getAssets();
    }

    private void runOnUiThread(Runnable runnable) {
        ((Activity)mContext).runOnUiThread(runnable);
    }

    /**
     * Routes navigation and resource requests, serving fonts locally and rewriting the article
     * stylesheet.
     */
    public final class MyWebViewClient extends WebViewClient {
        private static final String HTTP = "http";
        private static final String UTF_8 = "utf-8";

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap b) {
            Log.d(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            Log.d(TAG, "onPageFinished: " + url);
        }

        @Override
        public void onLoadResource(WebView webview, String url) {
            Log.d(TAG, "onLoadResource: " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
            if (url.startsWith(HTTP + "://")) {
                return true;
            }
            return false;
        }


        /**
         * Always runs on the UI thread. From KitKat on it uses evaluateJavascript and logs the
         * returned value. Older versions wrap the script in a function and run it through a
         * javascript: URL.
         */
        private void evaluateJavascript(final String script) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "WebView evaluateJavascript: " + script);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        Log.d(TAG, "WebView evaluateJavascript KitKat+ API");
                        WebViewEx.this.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String arg) {
                                Log.d(TAG, "WebView evaluateJavascript RETURN: " + arg);
                            }
                        });

                    } else {

                        Log.d(TAG, "WebView loadUrl() API");
                        loadUrl("javascript:var exec = function(){\n" + script + "\n}; exec();");

                    }

                }
            });
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {

            final String url = request.getUrl().toString();
            Log.d(TAG, "-------- shouldInterceptRequest: " + url);

            final String filename = request.getUrl().getLastPathSegment();
            Log.d(TAG, "-------- shouldInterceptRequest: " + filename);

            // The stylesheet is downloaded again directly with caches off and the font style is
            // injected into its head. It is then served as application/xsl with no encoding. Any
            // exception is logged, and the request falls through to default loading.
            if (url.endsWith("article.xsl")) {


                try {

                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setUseCaches(false);

                    byte[] b = new byte[1024];
                    InputStream is = conn.getInputStream();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int read = 0;
                    // Loops until read returns -1; a zero-length read writes nothing and loops
                    // again.
                    while (read != -1) {
                        read = is.read(b);
                        if (read > 0) {
                            baos.write(b, 0, read);
                        }
                    }

                    // Inject desired font VIA HTML
                    byte[] fetchedHtmlData = HTMLUtil.htmlByInjectingIntoHead(baos.toByteArray(), WebViewEx.getInjectCustomFont());

                    return new WebResourceResponse("application/xsl",
                            null,
                            new ByteArrayInputStream(fetchedHtmlData));

                } catch (Exception eor) {
                    Log.e(TAG, "FAIL: " + url + " -- " + eor.getMessage(), eor);
                }

            } else {
                // Is the request for one of the local font files?
                if (LocalFont.contains(filename)) {

                    // Without a font folder the response is an empty body, so the font request
                    // never goes to the network.
                    if (EpubBase.getInstance() == null || EpubBase.getInstance().getFontPath() == null) {
                        return new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
                    }

                    FileInputStream fis;
                    try {
                        // The file is looked up under the font folder by the request's last path
                        // segment. A missing file raises FileNotFoundException, an IOException,
                        // which yields the same empty response.
                        File file = new File(EpubBase.getInstance().getFontPath(), filename);
                        fis = new FileInputStream(file);
                    } catch (IOException ex) {
                        Log.e(TAG, "local file fail!");
                        return new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
                    }
                    return new WebResourceResponse("application/octet-stream", UTF_8, fis);
                }
            }
            Log.d(TAG, "RESOURCE FETCH ... " + url);
            // The default WebViewClient returns null, which makes the WebView load the resource
            // itself.
            return super.shouldInterceptRequest(view, url);
        }


    }


    /**
     * Empty subclass, so all chrome behaviour is the platform default.
     */
    public class MyWebChromeClient extends WebChromeClient {
    }

    //doubletap,touch
    GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps and double taps are consumed here and only logged; nothing acts on them.
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap ");
            return true;
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    };

    private MyOnGestureListener onGestureListener = new MyOnGestureListener();
    public class MyOnGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown ");
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(TAG, "onShowPress ");
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onSingleTapUp ");
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            Log.d(TAG, "onScroll ");
            return true;
        }
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress ");
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.d(TAG, "onFling ");
            return true;
        }
    }

    /**
     * The detector gets the event only when the selection toolbar is hidden or the touch lies
     * outside it, and only while the speech toolbar is hidden. Hit tests use raw screen
     * coordinates.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(TAG, ev.toString());
        if (!mTSToolbar.isShowing() || !mTSToolbar.hitTest((int)ev.getRawX(), (int)ev.getRawY())) {
            if (!mTTSToolbar.isShowing()) {
                mGestureScanner.onTouchEvent(ev);
            }
        }
        // A press outside the selection toolbar hides it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mTSToolbar != null && !mTSToolbar.hitTest((int) ev.getRawX(), (int) ev.getRawY())) {
                mTSToolbar.hide_();
            }
        }
        mGestureScanner.onTouchEvent(ev);

        // The event always reaches WebView as well, so scrolling and native handling continue
        // whatever the detector did.
        return super.onTouchEvent(ev);
    }

    public boolean canSelectText() {
        return true;
    }

    public void updateFontSize(long font_size) {
        // The long is written with %d, e.g. 18 becomes "android.updateHtmlFontInfo(18);".
        mTextSelectionSupport.loadJS(String.format("android.updateHtmlFontInfo(%d);", font_size));
    }

    public void showCatalog() {
        mTextSelectionSupport.loadJS("showMenu();");
    }

    public void setDayNight(String bgColor, String textColor) {
        // Each value is placed inside a single-quoted script string, so ('#000000', '#ffffff')
        // becomes android.updateHtmlColor('#000000', '#ffffff'); a value containing a single quote
        // breaks the script.
        mTextSelectionSupport.loadJS(String.format("android.updateHtmlColor('%s', '%s');",
                bgColor, textColor));
    }

    //////////////////////////// Speech Segment ////////////////////////////
    boolean tts_test = false;
    /**
     * The tts_test flag forces true; otherwise a TTSBase instance must exist and report successful
     * initialisation.
     */
    public boolean isTTSEnable() {
        if (tts_test)
            return true;

        TTSBase tts = TTSBase.getInstance();
        return tts != null && tts.isInitSuccess();
    }

    /**
     * Only used when tts_test is set: calls speech again five seconds later instead of waiting for
     * the engine's finish callback.
     */
    private void testGetNextParagraph() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speech();
            }
        }, 5000);
    }

    /**
     * Reads the next chunk aloud. It returns without effect unless a session is active and nothing
     * is currently speaking, and synchronization keeps the handler and TTS callbacks from
     * advancing it twice at once.
     */
    private synchronized void speech() {
        Log.d(TAG, "speech:" + mSpeeching);
        if (!mInSpeech)
            return;
        if (mSpeeching)
            return;

        TTSBase tts = TTSBase.getInstance();

        String txt;
        // A null or empty tail means the current paragraph is used up and the next queued one must
        // be taken.
        if (TextUtils.isEmpty(mCurParaContent)) {
            synchronized (mParas) {
                if (mParas.size() == 0) {
                    // With nothing queued, the next paragraph is requested and speech returns; its
                    // arrival sends PARA_DATA_ARRIVED, which calls speech again.
                    mTextSelectionSupport.getNextParagraph();
                    return;
                } else {
                    if (mCurPara != null) {
                        // Before moving on, the paragraph just finished becomes mPrevCfi. The new
                        // paragraph is then marked in the page and removed from the queue.
                        mPrevCfi = mCurPara.mParaCFI;
                    }
                    mCurPara = mParas.get(0);
                    mTextSelectionSupport.setMarkPara(mCurPara.mParaCFI);
                    mParas.remove(0);
                }
            }
            mCurParaContent = mCurPara.mParaContent;
        }

        // Text longer than the engine limit is sent in pieces. With a limit of 300, a
        // 700-character paragraph is spoken as 300, 300 and 100 characters over three calls, and
        // the empty tail then triggers the next dequeue.
        if (mCurParaContent.length() > tts.maxSpeech()) {
            txt = mCurParaContent.substring(0, tts.maxSpeech());
            mCurParaContent = mCurParaContent.substring(tts.maxSpeech());
        } else {
            txt = mCurParaContent;
            mCurParaContent = "";
        }
        Log.d(TAG, "speech:" + txt);
        // Blocks further speech calls until the TTS listener clears the flag.
        mSpeeching = true;
        tts.speech(txt);
        if (tts.isPlaying() && tts_test)
            testGetNextParagraph();
    }

    /**
     * Does nothing when TTS is unavailable. Otherwise it stops the engine, clears both flags,
     * re-registers the listener and notifies the hosting HtmlReadActivity, if that is the context.
     */
    private void stopSpeech() {
        if (!isTTSEnable())
            return;

        TTSBase tts = TTSBase.getInstance();
        tts.stop();
        mSpeeching = false;
        mInSpeech = false;
        tts.setListener(mTTSListener);
        if (mContext instanceof HtmlReadActivity) {
            ((HtmlReadActivity)mContext).onStopSpeech();
        }
    }

    private String mPrevCfi;
    /**
     * Holds the cfi given to startTTS until a second paragraph begins; after that it is the cfi of
     * the paragraph before the one being read.
     */
    public String getCurParaCfi() {
        return mPrevCfi;
    }

    public boolean isInSpeech() { return mInSpeech; }
    /**
     * Stops speech, removes the page's speech marking, optionally shows the finish toast and hides
     * the speech toolbar.
     */
    public void stopTTS(boolean toast) {
        stopSpeech();
        mTextSelectionSupport.clearTTS();
        if (toast)
            Toast.makeText(mContext, R.string.tts_finish, Toast.LENGTH_SHORT).show();
        mTTSToolbar.hide_();
    }

    /**
     * Ignored while a session is running. Otherwise it resets the queue and the current paragraph,
     * starts the session, shows the speech toolbar in its playing state and requests the first
     * paragraph from cfi.
     */
    public void startTTS(String cfi) {
        if (mInSpeech)
            return;

        mCurPara = null;
        mCurParaContent = null;
        synchronized (mParas) {
            mParas.clear();
        }
        mPrevCfi = cfi;
        mInSpeech = true;

        mTTSToolbar.setPanelInfo((Activity)mContext, this, null);
        TTSBase tts = TTSBase.getInstance();

        mTTSToolbar.show_(this, 0, 0);
        mTTSToolbar.update(true);

        // Reading begins only when this paragraph comes back through getParaResult, not here.
        mTextSelectionSupport.getFirstParagraph(cfi);
        if (tts != null) {
            tts.play();
            tts.setListener(mTTSListener);
        }

        if (tts_test)
            testGetNextParagraph();
    }

    /**
     * Pauses or resumes the engine and returns the resulting playing state, which also updates the
     * toolbar; it expects a TTSBase instance to exist.
     */
    public boolean toggleTTS() {
        TTSBase tts = TTSBase.getInstance();
        if (tts.isPlaying()) {
            tts.pause();
        } else {
            tts.resume();
            if (tts_test)
                testGetNextParagraph();
        }
        mTTSToolbar.update(tts.isPlaying());

        return tts.isPlaying();
    }

    private final int PARA_DATA_ARRIVED = 1;
    /**
     * Pairs a paragraph's CFI with its text as delivered by the selection helper.
     */
    public class ParaPackage {
        ParaPackage(String cfi, String content) {
            mParaCFI = cfi;
            mParaContent = content;
        }
        public String mParaCFI;
        public String mParaContent;
    }
    private ParaPackage mCurPara;
    /**
     * Unspoken remainder of mCurPara; it is null or empty when the next paragraph must be fetched.
     */
    private String mCurParaContent;
    /**
     * Built with no Looper argument, so messages run on the thread that constructed this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    };

    private void handleMsg(Message msg) {
        switch(msg.what) {
            case PARA_DATA_ARRIVED:
                speech();
                break;
        }
    }


    private boolean mSpeeching = false;
    private boolean mInSpeech = false;
    /**
     * Shared between the selection helper's callback and speech, and guarded by synchronizing on
     * the list itself.
     */
    private List<ParaPackage> mParas = new ArrayList<>();
    private TTSBase.Listener mTTSListener = new TTSBase.Listener() {
        @Override
        public void onError(String s, int errCode) {
            // An error only clears the speaking flag; speech does not continue until another
            // paragraph arrives or speech is called again.
            mSpeeching = false;
        }

        @Override
        public void onFinish(String s) {
            Log.d(TAG, "onFinish:" + s);
            mSpeeching = false;
            // A finished chunk leads straight to the next chunk or paragraph, which chains the
            // whole session.
            speech();
        }
    };

    /**
     * Puts the text on the system clipboard as plain text labelled "text".
     */
    private void setTextToClipbord(String text) {
        ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
    }
    public void copy() {
        setTextToClipbord(mText);
        // Copies the last reported selection, even if the page selection has since been cleared.
        Toast.makeText(mContext, R.string.text_copytext_prompt , Toast.LENGTH_SHORT).show();
    }

    public void translate() {
        // Does nothing when no translate listener is registered; otherwise it passes the last
        // selected text.
        if (TranslateListener.getInstance() != null)
            TranslateListener.getInstance().translate((Activity)mContext, this, mText);
    }

    public void explain() {
        // Does nothing when no explain listener is registered; otherwise it passes the last
        // selected text.
        if (ExplainListener.getInstance() != null)
            ExplainListener.getInstance().explain((Activity)mContext, this, mText);
    }
}
