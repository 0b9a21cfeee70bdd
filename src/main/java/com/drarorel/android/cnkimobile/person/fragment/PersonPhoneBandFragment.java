package com.drarorel.android.cnkimobile.person.fragment;

/* SKELETON-D */
public class PersonPhoneBandFragment extends android.support.v4.app.Fragment {
}
