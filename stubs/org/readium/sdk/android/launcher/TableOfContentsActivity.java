// Stand-in for the Readium launcher's org.readium.sdk.android.launcher.TableOfContentsActivity
// (the table of contents of a native-rendered book). No native engine reads the navigation here:
// the screen shows the book name (extra "bookname") and an empty list.
package org.readium.sdk.android.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TableOfContentsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("bookname"));
        setContentView(title);
    }
}
