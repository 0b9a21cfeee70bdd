/*
 * String ids for reader actions. Epub3Entity registers a BAction under most of these values and
 * binds some of them to tap zones, so a button tag or a tap lookup turns an id into its action
 * object.
 */
package com.drarorel.android.epub3;

/**
 * The string values, not the constant names, are the keys of the action map. Two constants with
 * the same value would make the later registration replace the earlier one.
 */
public interface ActionCode {
	String TURN_PAGE_BACK = "previousPage";
	String TURN_PAGE_FORWARD = "nextPage";
	String TURN_CHAPTER_BACK = "prevChapter";
	String TURN_CHAPTER_FORWARD = "nextChapter";
	String DECREASE_FONT = "decreaseFont";
	String INCREASE_FONT = "increaseFont";
	/**
	 * Epub3Entity binds this id, like the two page-turn ids, to single taps in its tap-zone grid.
	 */
	String SHOW_TOOLBAR = "toolbar";
	String SHOW_NOTE_TOOLBAR = "notetoolbar";
	String SHOW_SEARCH_POPUP = "showsearchpopup";
	String SHOW_TTS_TOOLBAR = "showttstoolbar";
	String SHOW_NOTE_EDIT = "shownoteedit";
	String TEXT_TO_SPEECH = "texttospeech";
	/**
	 * Also used as a map key: Epub3Entity runs it as a GeneralAction with GACODE.DAY.
	 */
	String SWITCH_TO_DAY_PROFILE = "day";
	String SWITCH_TO_NIGHT_PROFILE = "night";
	String BACK = "back";
	String PROCESS_HYPERLINK = "processHyperlink";
	String ADD_BOOKMARK = "addbookmark";
	String COPY_NOTE_TEXT = "copynotetext";
	String COPY_NOTE_ANNOT_TEXT = "copynoteannottext";
	String DELETE_NOTE = "deletenote";
	String EDIT_NOTE = "editnote";
	String SET_NOTE_COLOR = "setnotecolor";
	String SHOW_CATALOG = "showcatalog";
	String SHOW_PREFERENCES = "preferences";
	String SHOW_IMAGE_TOOLBAR = "showimagepopup";
	String SEARCH_IMAGE = "searchimage";
	String SHARE_IMAGE = "shareimage";
	String SAVE_IMAGE = "saveimage";
	String COPY_IMAGE = "copyimage";
	String COMMENT = "comment";
	String TRANSLATE = "translate";
	String EXPLAIN = "explain";
	String ADD_HIGHLIGHT = "addhighlight";
	String ADD_UNDERLINE = "addunderline";
	String ADD_CROSSOUT = "addcrossout";
	String SEARCH = "search";
	String SEARCH_NEXT = "searchNext";
	String SEARCH_PREVIOUS = "searchPrevious";
	String SEARCH_CLOSE = "searchClose";
	String COPY = "copy";
	String SHARE = "share";
	String SHARE_FILE = "sharefile";
	String TTS_PLAY_PAUSE = "ttsplaypause";
	String TTS_STOP = "ttsstop";
}
