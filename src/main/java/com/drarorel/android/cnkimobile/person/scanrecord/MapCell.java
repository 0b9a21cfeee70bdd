/*
 * Pairs a ParentBean with its Scanrecord.TYPE; Scanrecord stores one pair per timestamp key and
 * saves both parts.
 */
package com.drarorel.android.cnkimobile.person.scanrecord;

import com.drarorel.android.cnkimoble.bean.ParentBean;

public class MapCell {

    public ParentBean first;
    public Scanrecord.TYPE second;

    public MapCell(ParentBean first,Scanrecord.TYPE second){
        this.first = first;
        this.second = second;
    }
}
