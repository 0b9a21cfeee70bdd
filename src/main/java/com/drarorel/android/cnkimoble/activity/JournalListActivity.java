/*
 * Adds a points-payment entry point to the journal detail screen. The work is handed to the shared
 * ArticleHolder singleton.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;

/**
 * A journal opened from a push or a scanned code with one issue in view ("dbcode", "year",
 * "issue", "titlepy"; the journal's "id" is its titlepy): the journal detail screen. Paying for
 * the whole issue with points goes through the shared article holder, which asks the server.
 */
public class JournalListActivity extends SourceJournalDetailActivity {

    /**
     * The method takes no arguments, so what gets paid for depends on ArticleHolder's own state.
     */
    public void scorePayImp() {
        ArticleHolder.getInstance().scorePayImp();
    }
}
