/*
 * Orders book records by the static settings UserData.mSortBy and mSortAs, which are read again on
 * every compare call. Latest read and add time compare as longs. Titles and authors compare as
 * strings.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.cnkimoble.util.PinYin;

import java.util.Comparator;

/**
 * Orders book records as the library's sort setting says (UserData.mSortBy: latest read, title,
 * author, add time, or the default, add time) in the direction of UserData.mSortAs.
 */
public class SortBooks implements Comparator<CnkiTreeMap<String, Object>> {

	/** Titles not starting with a Chinese character come first; Chinese ones sort by pinyin. */
	public int compareByTitle(CnkiTreeMap<String, Object> lhs, CnkiTreeMap<String, Object> rhs) {
		// If either title is null, the pair counts as equal.
		String name = BooksManager.getTitle(lhs);
		String name1 = BooksManager.getTitle(rhs);
		if (name == null || name1 == null) {
			return 0;
		}
		// An empty title comes before any non-empty one.
		if (name.length() == 0) {
			return name1.length() == 0 ? 0 : -1;
		}
		if (name1.length() == 0) {
			return 1;
		}
		boolean hanzi = isHanzi(name.charAt(0));
		boolean hanzi1 = isHanzi(name1.charAt(0));
		// Example: "abc" against a title starting with a hanzi returns -1, so "abc" comes first.
		// Two non-hanzi titles compare by String.compareTo, which is case-sensitive ("Zed" comes
		// before "apple").
		if (!hanzi) {
			return hanzi1 ? -1 : name.compareTo(name1);
		}
		if (!hanzi1) {
			return 1;
		}
		// Two titles that both start with a hanzi compare by their PinYin.getPinYin strings.
		return PinYin.getPinYin(name).compareTo(PinYin.getPinYin(name1));
	}

	public int compareByAuthor(CnkiTreeMap<String, Object> lhs, CnkiTreeMap<String, Object> rhs) {
		String author = BooksManager.getAuthor(lhs);
		String author1 = BooksManager.getAuthor(rhs);
		// A null author comes before any non-null one, and two nulls are equal.
		if (author == null) {
			return author1 == null ? 0 : -1;
		}
		if (author1 == null) {
			return 1;
		}
		return author.compareTo(author1);
	}

	private static boolean isHanzi(char c) {
		// The range 0x4E00 to 0x9FA5 lies within the CJK Unified Ideographs block. A title
		// starting with any other character is treated as non-hanzi.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	/** "N/A" (never read) counts as the oldest time. */
	private static long readTime(CnkiTreeMap<String, Object> book) {
		return GeneralUtil.TimeStringToLong(BooksManager.getLastestRead(book));
	}

	private static int compareLong(long l, long r) {
		// Uses comparisons instead of subtraction, so large time values cannot overflow an int
		// result.
		return l < r ? -1 : (l == r ? 0 : 1);
	}

	@Override
	public int compare(CnkiTreeMap<String, Object> lhs, CnkiTreeMap<String, Object> rhs) {
		int result;
		// The settings are read on every call, so changing them while a sort runs makes the order
		// inconsistent.
		switch (UserData.mSortBy) {
			case UserData.SORT_BY_DATE:
				result = compareLong(readTime(lhs), readTime(rhs));
				break;
			case UserData.SORT_BY_TITLE:
				result = compareByTitle(lhs, rhs);
				break;
			case UserData.SORT_BY_AUTHOR:
				result = compareByAuthor(lhs, rhs);
				break;
			default:
				result = compareLong(BooksManager.getLongAddTime(lhs), BooksManager.getLongAddTime(rhs));
				break;
		}
		// In descending mode the result is negated: the earlier -1 for "abc" becomes 1, which
		// moves it after the hanzi title.
		return UserData.mSortAs == UserData.SORT_AS_DES ? -result : result;
	}
}
