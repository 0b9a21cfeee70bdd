package com.drarorel.android.cnkimoble.activity;

/**
 * The screen that relates the account to an organisation (by scanning its code, by name or by
 * location): the organisation relevance screen.
 */
public class RelateOrganActivity extends Relevance_organ_activity {
}
