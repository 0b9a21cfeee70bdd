/*
 * Home-page meeting block holding an id, a name, a time and a sort code, with the block's MeetBean
 * list and a separate list of title strings.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeMeetingBean {
	public String id; //":211201102984",
	public String name ;//":"第十五届中国直升机年会",
	public  String time; // ":"2011-10-01",
	public String sortcode; // ":6161100003"
	public  List<MeetBean> meetBeenlist;
	public ArrayList<String> meetTitleList;
}
