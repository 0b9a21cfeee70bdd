/*
 * A LeaderManagerFragment under another name, with two constructors that do nothing.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimoble.fragment.LeaderManagerFragment;

/**
 * The home tab of a user of a leader organisation: the organisation's portal page, as the
 * leader manager page shows it. The title given names the tab, whose label the main screen
 * draws itself.
 */
public class OrganIndexFragment extends LeaderManagerFragment {

    /**
     * A public constructor with no arguments lets the system re-create the fragment after it has
     * been destroyed.
     */
    public OrganIndexFragment() {
    }

    public OrganIndexFragment(String title) {
    }
}
