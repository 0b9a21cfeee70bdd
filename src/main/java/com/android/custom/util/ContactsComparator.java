/*
 * Orders contact maps by their "type" string, then by "pinyin" when types are equal, both with
 * String.compareTo.
 */
package com.android.custom.util;

import com.android.util.MapUtil;

import java.util.Comparator;
import java.util.Map;

public class ContactsComparator implements Comparator<Map<String, String>> {

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String letter1 = MapUtil.getString(lhs, "type");
		String letter2 = MapUtil.getString(rhs, "type");
		String pinYin1 = MapUtil.getString(lhs, "pinyin");
		String pinYin2 = MapUtil.getString(rhs, "pinyin");
		
		if (letter1.compareTo(letter2) < 0) {
			return -1;
		} else if (letter1.compareTo(letter2) > 0) {
			return 1;
		} else {
			// e.g. types "A" and "A" with pinyin "li" and "wang" give -1; matching type and pinyin
			// give 0.
			if(pinYin1.compareTo(pinYin2) < 0){
				return -1;
			}else if (pinYin1.compareTo(pinYin2) > 0) {
				return 1;
			}
		}
		return 0;
	}

}
