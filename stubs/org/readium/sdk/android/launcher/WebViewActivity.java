// Stand-in for the Readium launcher's org.readium.sdk.android.launcher.WebViewActivity (the
// reading screen of the native EPUB renderer, extended by this project's reader actions). No
// renderer exists here: the screen shows the title of the container named by the "container_id"
// extra, reports a book of one spine item with one page, has no selection, note or image to act
// on and nothing to share or comment on.
package org.readium.sdk.android.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drarorel.android.epub3.GeneralAction;
import com.drarorel.android.epub3.ImageSelectionAction;
import com.drarorel.android.epub3.Note;
import com.drarorel.android.epub3.NoteToolbarAction;
import com.drarorel.android.epub3.TextSelectionAction;

import org.readium.sdk.android.Container;
import org.readium.sdk.android.launcher.model.ViewerSettings;

import java.io.Serializable;

public class WebViewActivity extends Activity {

    private static WebViewActivity instance;

    private final ViewerSettings viewerSettings = new ViewerSettings();

    public static WebViewActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Container container = ContainerHolder.getInstance().get(getIntent().getLongExtra("container_id", 0));
        TextView page = new TextView(this);
        if (container != null && container.getDefaultPackage() != null) {
            page.setText(container.getDefaultPackage().getTitle());
        }
        setContentView(page);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public ViewerSettings getViewerSettings() {
        return viewerSettings;
    }

    public boolean isFirstSpine() {
        return true;
    }

    public boolean isLastSpine() {
        return true;
    }

    public boolean isFirstPage() {
        return true;
    }

    public boolean isLastPage() {
        return true;
    }

    public int getPageCount() {
        return 1;
    }

    public int getCurPageIndex() {
        return 0;
    }

    public void pageLeft() {
    }

    public void pageRight() {
    }

    public void chapterLeft() {
    }

    public void chapterRight() {
    }

    public Serializable getShareObject() {
        return null;
    }

    public Serializable getCommentObject() {
        return null;
    }

    public void doGeneralAction(GeneralAction.GACODE code) {
    }

    public void doTextSelectionAction(TextSelectionAction.ACTION_TYPE type) {
    }

    public void doImageSelectionAction(ImageSelectionAction.ACTION_TYPE type) {
    }

    public void doNoteToolbarAction(NoteToolbarAction.ACTION_TYPE type, Object... args) {
    }

    public void editNote(Note note) {
    }
}
