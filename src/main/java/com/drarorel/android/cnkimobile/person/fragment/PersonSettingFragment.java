package com.drarorel.android.cnkimobile.person.fragment;

/* SKELETON-D */
public class PersonSettingFragment extends android.support.v4.app.Fragment {
}
