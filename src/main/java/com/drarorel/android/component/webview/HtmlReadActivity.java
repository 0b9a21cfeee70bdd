/*
 * Shows the page named by the launching intent's "url" extra in a WebViewEx, with a popup menu for
 * the catalog, text-to-speech, day/night colours and font size. Font size and day mode are read
 * from the "html_read_activity" preferences in onCreate and written back in onDestroy, together
 * with a saved speech position (cfi) stored under the SHA-1 of the URL. contentReady re-applies
 * font size and colours on the UI thread, and onStopSpeech captures the current paragraph
 * position. Visible time is summed between onResume and onPause and returned as "ReadDuration"
 * seconds in the result intent.
 */
package com.drarorel.android.component.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.drarorel.android.component.ActivityBase;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.component.R;

public class HtmlReadActivity extends ActivityBase {
    public static final String REQUEST_URL = "url";
    public static final String TOOLBAR_BACKGROUND = "toolbar_background";
    /**
     * Milliseconds of visible time summed over every resume/pause cycle; mStartTime holds the
     * timestamp of the latest onResume.
     */
    private long mDurTime = 0;
    private long mStartTime = 0;
    private WebViewEx mWebview;
    /**
     * Value handed to updateFontSize; starting from the default 100, the menu moves it in steps of
     * 10 and keeps it between 20 and 300.
     */
    private long fontSize = 100;
    private boolean mDay = true;
    /**
     * Saved speech position; null or empty means none, which hides the resume options and removes
     * the stored entry on destroy.
     */
    private String cfi;
    /**
     * Preference key for this URL's position; stays null when no URL was given, so nothing per-URL
     * is saved.
     */
    private String url_sha1;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.component_activity_html_read);

        mWebview = findViewById(R.id.webview);

        if (Build.VERSION.SDK_INT >= 21) {
            // Keeps an HTTPS page from loading HTTP subresources; the setting exists only from API 21.
            mWebview.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
        }

        // Same preference file onDestroy writes, so settings survive across launches.
        SharedPreferences sp = getSharedPreferences("html_read_activity", MODE_PRIVATE);
        fontSize = sp.getLong("fontSize", 100);
        mDay = sp.getBoolean("day", true);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton more = findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is not offered while speech is running.
                if (mWebview.isInSpeech())
                    return;
                final PopupMenu popupMenu = new PopupMenu(HtmlReadActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.component_webview_option_menu, popupMenu.getMenu());
                // With a saved position, the plain TTS item is hidden in favour of
                // start-from-head, resume-from-latest and clear-record items.
                if (!TextUtils.isEmpty(cfi)) {
                    MenuItem item = popupMenu.getMenu().findItem(R.id.tts);
                    if (item != null) {
                        item.setVisible(false);
                    }
                    item = popupMenu.getMenu().findItem(R.id.tts_from_head);
                    if (item != null) {
                        item.setVisible(true);
                    }
                    item = popupMenu.getMenu().findItem(R.id.tts_from_latest);
                    if (item != null) {
                        item.setVisible(true);
                    }
                    item = popupMenu.getMenu().findItem(R.id.tts_clear_record);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
                // Only the item that switches to the other mode is made visible.
                if (mDay) {
                    popupMenu.getMenu().findItem(R.id.night).setVisible(true);
                } else {
                    popupMenu.getMenu().findItem(R.id.day).setVisible(true);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        if (i == R.id.toc) {
                            mWebview.showCatalog();
                        } else if (i == R.id.tts || i == R.id.tts_from_head) {
                            mWebview.startTTS(null);
                        } else if (i == R.id.tts_from_latest) {
                            mWebview.startTTS(cfi);
                        } else if (i == R.id.tts_clear_record) {
                            // Clearing to empty makes onDestroy remove the stored entry for this
                            // URL.
                            cfi = "";
                        } else if (i == R.id.day || i == R.id.night) {
                            mDay = !mDay;
                            setDayNight();
                        } else if (i == R.id.inc) {
                            // For example 290 becomes 300, and a further tap leaves it at 300.
                            if (fontSize < 300) {
                                fontSize += 10;
                                mWebview.updateFontSize(fontSize);
                            }
                        } else if (i == R.id.dec) {
                            if (fontSize > 20) {
                                fontSize -= 10;
                                mWebview.updateFontSize(fontSize);
                            }
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(REQUEST_URL);
        // Without a URL nothing loads and url_sha1 stays null.
        if (!TextUtils.isEmpty(url)) {
            url_sha1 = GeneralUtil.SHA1(url);
            cfi = sp.getString(url_sha1, "");

            mWebview.loadUrlEx(url);
        }

        // -1 means no colour was passed, leaving the layout's toolbar background.
        int color = bundle.getInt(TOOLBAR_BACKGROUND, -1);
        if (color != -1) {
            View toolbar = findViewById(R.id.top_toolbar);
            toolbar.setBackgroundColor(color);
        }
    }

    private void setDayNight() {
        String bgColor, textColor;
        // Colours come from a separate preference file; both modes read the same keys, so a stored
        // colour overrides either mode and only the defaults differ.
        SharedPreferences sp = getSharedPreferences("epub_html_reading_setting", MODE_PRIVATE);

        if (mDay) {
            bgColor = sp.getString("background_color", "#f9f9f9");
            textColor = sp.getString("text_color", "");
        } else {
            bgColor = sp.getString("background_color", "#303030");
            textColor = sp.getString("text_color", "#fcfcfc");
        }
        mWebview.setDayNight(bgColor, textColor);
    }

    public void contentReady() {
        // The update is posted to the UI thread, so callers on other threads can use this.
        HtmlReadActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWebview) {
                    mWebview.updateFontSize(fontSize);
                    setDayNight();
                }
            }
        });
    }

    public void onStopSpeech() {
        // Remembered so the menu can offer resuming and onDestroy can persist it.
        cfi = mWebview.getCurParaCfi();
    }

    protected void setResultData() {
        Intent intent = getIntent();
        // Whole seconds, truncated: 65,400 ms gives 65.
        intent.putExtra("ReadDuration", (int) (mDurTime / 1000));
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onPause() {
        long curTime = System.currentTimeMillis();
        // Adds the time since the latest onResume before the result is refreshed.
        mDurTime += (curTime - mStartTime);
        setResultData();

        super.onPause();
        // WebView.onPause and onResume exist only from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11) {
            mWebview.onResume();
        }

        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWebview.stopTTS(false);

        SharedPreferences sp = getSharedPreferences("html_read_activity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("fontSize", fontSize);
        editor.putBoolean("day", mDay);
        // Position is kept only for a loaded URL; an empty position deletes any older entry.
        if (!TextUtils.isEmpty(url_sha1)) {
            if (!TextUtils.isEmpty(cfi))
                editor.putString(url_sha1, cfi);
            else
                editor.remove(url_sha1);
        }
        editor.apply();

        ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        mWebview.removeAllViews();

        mWebview.clearCache(true);
        mWebview.clearHistory();

        mWebview.destroy();
    }
}
