/*
 * Reads a file name's extension and base name from the last dot, and checks the extension against
 * a fixed list of type constants, ignoring case.
 */
package com.drarorel.android.cnkimobile.library.re;

/**
 * Splits file names into base name and extension, and tells the document types the library
 * opens (CAJ, PDF, EPUB, KDH, NH, TEB, in any case).
 */
public class CnkiFile implements ICnkiFile {
	private static final String[] TYPES = {CAJ, PDF, EPUB, KDH, NH, TEB};

	/** The text after the last dot, or "" when there is none. */
	@Override
	public String getExpandName(String fileName) {
		// A null name gives -1, so the result is "". "a.b.caj" gives "caj", ".caj" gives "caj",
		// and "readme" gives "".
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/** The name without its extension. */
	@Override
	public String getName(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		// Null returns null, and a name without a dot comes back unchanged. "x.tar.gz" gives
		// "x.tar", and ".caj" gives "".
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	@Override
	public boolean isCnkiFile(String fileName) {
		String ext = getExpandName(fileName);
		for (String type : TYPES) {
			// Case is ignored, so "Report.PDF" matches as long as PDF's constant is spelled "pdf"
			// in some case.
			if (type.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}
}
