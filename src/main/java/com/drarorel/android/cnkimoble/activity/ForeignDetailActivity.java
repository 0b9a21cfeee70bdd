package com.drarorel.android.cnkimoble.activity;

/**
 * The detail screen of a foreign-language article (and of a world patent, opened as one), given
 * its "id" and "type" (XSKB_WWWX): the literature detail screen, which loads the record of any
 * type through OData, with its favourites, reading and downloading.
 */
public class ForeignDetailActivity extends Literature_DetailNewActivity {
}
