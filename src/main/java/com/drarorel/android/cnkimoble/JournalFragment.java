package com.drarorel.android.cnkimoble;

import com.drarorel.android.cnkimoble.journal.journal.JournalShowFragment;

/**
 * The journal page of the library shelf: the journal list of the journal shelf.
 */
public class JournalFragment extends JournalShowFragment {
}
