/*
 * Singleton hub for EPUB 3 reading on the Readium SDK. Its constructor initializes EPub3, fills
 * the action map keyed by ActionCode ids, lays out a 3x3 tap-zone grid, sets up the note database
 * and creates the popups. Opening a book checks the file and stores the Container in
 * ContainerHolder under its native pointer. Later, the intent builders, closeInternal and the
 * table-of-contents intent look the book up by that pointer. It also keeps a per-book list of
 * changed notes, the active popup, and a synchronized list of toolbar popups used for hit tests
 * and relocation.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.component.EpubBase;
import com.drarorel.android.component.PopupPanel;
import com.drarorel.android.component.listener.CommentListener;
import com.drarorel.android.component.listener.ExplainListener;
import com.drarorel.android.component.listener.ImageSearchListener;
import com.drarorel.android.component.listener.ShareListener;
import com.drarorel.android.component.listener.TranslateListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.readium.sdk.android.launcher.ContainerHolder;
import org.readium.sdk.android.launcher.TableOfContentsActivity;
import org.readium.sdk.android.launcher.WebViewActivity;

public class Epub3Entity extends EpubBase
{
	/**
	 * A subclass adds itself to the singleton's popup map when constructed. If that happens inside
	 * Epub3Entity's constructor, Instance() returns the object being built, because INSTANCE is
	 * set first.
	 */
	public abstract static class MyPopupPanel extends PopupPanel {
		protected MyPopupPanel() {
			// getId() runs before subclass field initializers, so an override that reads subclass
			// fields sees their default values.
			Epub3Entity.Instance().myPopups.put(getId(), this);
		}

		protected void setupButton(View parent, View.OnClickListener command, int buttonId, String actionId) {
			setupButton(parent, command, buttonId, actionId, 0);
		}

		/**
		 * flags goes straight to setVisibility, so 0 (View.VISIBLE) shows the button. buttonId
		 * must exist under parent. The tag holds the BAction for actionId, or null if no action is
		 * registered under it.
		 */
		protected void setupButton(View parent, View.OnClickListener command, int buttonId, String actionId, int flags) {
			View button = parent.findViewById(buttonId);
			button.setOnClickListener(command);
			button.setTag(Epub3Entity.Instance().getAction(actionId));
			button.setVisibility(flags);
		}
	}
	
	private static final String TAG = "Epub3Entity";
	
	/**
	 * Popup id to panel; the only put into this map is in MyPopupPanel's constructor.
	 */
	private final HashMap<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
	private final HashMap<String, BAction> mIdToActionMap = new HashMap<String, BAction>();

	private final TapZoneMap mTapZoneMap = new TapZoneMap();
	/**
	 * Note id to pending change type such as "add" or "delete". addChangedNote merges entries, and
	 * the map is cleared on each successful open.
	 */
	private final HashMap<String, String> mNoteChangeList = new HashMap<String, String>();

	/**
	 * Every access below synchronizes on this list itself.
	 */
	private final List<PopupPanel> myToolbarPopups = new ArrayList<PopupPanel>();

	private PopupPanel myActivePopup;

	/**
	 * The cast assumes INSTANCE holds an Epub3Entity. The public constructor also assigns
	 * INSTANCE, so constructing a second entity replaces the singleton.
	 */
	public static Epub3Entity Instance() {
		if (INSTANCE == null) {
			INSTANCE = new Epub3Entity();
		}
		return (Epub3Entity) INSTANCE;
	}

	public Epub3Entity()
	{
		// Set before any init step. Otherwise a call to Instance() from a popup constructor during
		// initPopup would start another construction.
		INSTANCE = this;

		// Native SDK setup comes first so that openInternal can later call EPub3.openBook.
		EPub3.initialize();

		initAction();
		initZoneMap();
		NoteDatabase.initInstance();
		initPopup();
		
		// Fonts are read from epubtest/ttf under the external storage root; the path is set
		// whether or not that folder exists.
		File dir = Environment.getExternalStorageDirectory();
		File fontDir = new File(dir, "epubtest/ttf");
		setFontPath(fontDir.getAbsolutePath());
	}
	
	public HashMap<String, String> getNoteChangeList()
	{										
		// Returns the live map, not a copy, so callers' edits affect later merges.
		return mNoteChangeList;
	}

	/**
	 * The first change recorded for a note is stored as is. A later change is ignored unless it is
	 * "delete". type must not be null once an entry exists, or equals throws.
	 */
	public void addChangedNote(String noteID, String type)
	{
		String oldType = mNoteChangeList.get(noteID);

		if(oldType == null)
		{
			mNoteChangeList.put(noteID, type);
			return;
		}
		
		if(!type.equals("delete"))
		{
			return;
		}

		// A "delete" after "add" removes the entry entirely. A "delete" after any other type
		// leaves "delete": for example, "edit" then "delete" ends with "delete".
		if(oldType.equals("add"))
			mNoteChangeList.remove(noteID);
		else
		{
			mNoteChangeList.remove(noteID);
			mNoteChangeList.put(noteID, type);
		}
	}	

	/**
	 * Single taps only. Zones with first index 2 turn forward, zones with 0 turn back, and zones
	 * with 1 show the toolbar, each for second index 0 to 2. TapZoneMap decides how the indices
	 * map to screen areas.
	 */
	private void initZoneMap() {
		mTapZoneMap.addZone(2, 0, TapZoneMap.Tap.singleTap, ActionCode.TURN_PAGE_FORWARD);
		mTapZoneMap.addZone(2, 1, TapZoneMap.Tap.singleTap, ActionCode.TURN_PAGE_FORWARD);
		mTapZoneMap.addZone(2, 2, TapZoneMap.Tap.singleTap, ActionCode.TURN_PAGE_FORWARD);

		mTapZoneMap.addZone(0, 0, TapZoneMap.Tap.singleTap, ActionCode.TURN_PAGE_BACK);
		mTapZoneMap.addZone(0, 1, TapZoneMap.Tap.singleTap, ActionCode.TURN_PAGE_BACK);
		mTapZoneMap.addZone(0, 2, TapZoneMap.Tap.singleTap, ActionCode.TURN_PAGE_BACK);

		mTapZoneMap.addZone(1, 0, TapZoneMap.Tap.singleTap, ActionCode.SHOW_TOOLBAR);
		mTapZoneMap.addZone(1, 1, TapZoneMap.Tap.singleTap, ActionCode.SHOW_TOOLBAR);
		mTapZoneMap.addZone(1, 2, TapZoneMap.Tap.singleTap, ActionCode.SHOW_TOOLBAR);
	}

	private void addAction(String id, BAction a) {
		mIdToActionMap.put(id, a);
	}

	/**
	 * Each id gets one BAction instance, reused every time the action fires. Registering an id
	 * twice would keep only the last one.
	 */
	private void initAction() {
		// The four TurnPageAction entries differ only in their flags: the first is true for the
		// chapter ids, the second for the forward ids.
		addAction(ActionCode.TURN_PAGE_BACK, new TurnPageAction(false, false));
		addAction(ActionCode.TURN_PAGE_FORWARD, new TurnPageAction(false, true));
		
		addAction(ActionCode.TURN_CHAPTER_BACK, new TurnPageAction(true, false));
		addAction(ActionCode.TURN_CHAPTER_FORWARD, new TurnPageAction(true, true));
		
		// The strings given to ShowToolbarAction are popup ids of the kind getPopupById looks up.
		addAction(ActionCode.SHOW_NOTE_TOOLBAR, new ShowToolbarAction("NoteToolbarPopup"));
		addAction(ActionCode.SHOW_TOOLBAR, new ShowToolbarAction("ToolbarPopup"));
		addAction(ActionCode.SHOW_TTS_TOOLBAR, new ShowToolbarAction("TextToSpeechPopup"));
		addAction(ActionCode.SHOW_SEARCH_POPUP, new ShowToolbarAction("TextSearchPopup"));
		addAction(ActionCode.SHOW_IMAGE_TOOLBAR, new ShowToolbarAction("ImageSelectionPopup"));
		
		addAction(ActionCode.TEXT_TO_SPEECH, new GeneralAction(GeneralAction.GACODE.TTS));
		
		addAction(ActionCode.SHOW_NOTE_EDIT, new ShowNoteEditAction());
		addAction(ActionCode.SHOW_PREFERENCES, new GeneralAction(GeneralAction.GACODE.PREFERENCES));
		addAction(ActionCode.COMMENT, new GeneralAction(GeneralAction.GACODE.COMMENT));

		addAction(ActionCode.BACK, new GeneralAction(GeneralAction.GACODE.BACK));

		addAction(ActionCode.SWITCH_TO_DAY_PROFILE, new GeneralAction(GeneralAction.GACODE.DAY));

		addAction(ActionCode.SHOW_CATALOG, new GeneralAction(GeneralAction.GACODE.CATALOG));
		addAction(ActionCode.INCREASE_FONT, new GeneralAction(GeneralAction.GACODE.INC_FONT));
		addAction(ActionCode.DECREASE_FONT, new GeneralAction(GeneralAction.GACODE.DEC_FONT));

		addAction(ActionCode.TTS_PLAY_PAUSE, new GeneralAction(GeneralAction.GACODE.TTS_PLAY_PAUSE));
		addAction(ActionCode.TTS_STOP, new GeneralAction(GeneralAction.GACODE.TTS_STOP));
		addAction(ActionCode.SEARCH, new GeneralAction(GeneralAction.GACODE.SEARCH));
		addAction(ActionCode.SEARCH_NEXT, new GeneralAction(GeneralAction.GACODE.SEARCH_NEXT));
		addAction(ActionCode.SEARCH_PREVIOUS, new GeneralAction(GeneralAction.GACODE.SEARCH_PREV));
		addAction(ActionCode.SEARCH_CLOSE, new GeneralAction(GeneralAction.GACODE.SEARCH_CLOSE));
		addAction(ActionCode.SHARE_FILE, new GeneralAction(GeneralAction.GACODE.SHARE_FILE));

		// Selection, image and note actions each share one class, told apart by its ACTION_TYPE
		// value.
		addAction(ActionCode.ADD_BOOKMARK, new TextSelectionAction(TextSelectionAction.ACTION_TYPE.BOOKMARK));
		addAction(ActionCode.ADD_HIGHLIGHT, new TextSelectionAction(TextSelectionAction.ACTION_TYPE.HIGHLIGHT));
		addAction(ActionCode.ADD_UNDERLINE, new TextSelectionAction(TextSelectionAction.ACTION_TYPE.UNDERLINE));
		addAction(ActionCode.ADD_CROSSOUT, new TextSelectionAction(TextSelectionAction.ACTION_TYPE.CROSSOUT));
		addAction(ActionCode.COPY, new TextSelectionAction(TextSelectionAction.ACTION_TYPE.COPY));
		addAction(ActionCode.TRANSLATE,  new TextSelectionAction(TextSelectionAction.ACTION_TYPE.TRANSLATE));
		addAction(ActionCode.EXPLAIN,  new TextSelectionAction(TextSelectionAction.ACTION_TYPE.EXPLAIN));
		addAction(ActionCode.SHARE,  new TextSelectionAction(TextSelectionAction.ACTION_TYPE.SHARE));
		
		addAction(ActionCode.SHARE_IMAGE,  new ImageSelectionAction(ImageSelectionAction.ACTION_TYPE.SHARE));
		addAction(ActionCode.SEARCH_IMAGE,  new ImageSelectionAction(ImageSelectionAction.ACTION_TYPE.SEARCH));
		addAction(ActionCode.SAVE_IMAGE,  new ImageSelectionAction(ImageSelectionAction.ACTION_TYPE.SAVE));
		addAction(ActionCode.COPY_IMAGE,  new ImageSelectionAction(ImageSelectionAction.ACTION_TYPE.COPY));
		
		addAction(ActionCode.DELETE_NOTE, new NoteToolbarAction(NoteToolbarAction.ACTION_TYPE.DELETE));
		addAction(ActionCode.EDIT_NOTE, new NoteToolbarAction(NoteToolbarAction.ACTION_TYPE.EDIT));
		addAction(ActionCode.COPY_NOTE_TEXT, new NoteToolbarAction(NoteToolbarAction.ACTION_TYPE.COPY_TEXT));
		addAction(ActionCode.COPY_NOTE_ANNOT_TEXT, new NoteToolbarAction(NoteToolbarAction.ACTION_TYPE.COPY_ANNOT_TEXT));
		addAction(ActionCode.SET_NOTE_COLOR, new NoteToolbarAction(NoteToolbarAction.ACTION_TYPE.SET_COLOR));
	}

	public final BAction getAction(String id) {
		return mIdToActionMap.get(id);
	}

	/**
	 * Resolves a tap at (x, y) in a w by h area through the zone grid. Returns null when no zone
	 * yields an id or when the id has no registered action.
	 */
	public final BAction getAction(int x, int y, int w, int h, TapZoneMap.Tap tap) {
		String actionId = mTapZoneMap.getActionByCoordinates(x, y, w, h, tap);
		if (TextUtils.isEmpty(actionId)) {
			return null;
		}
		return mIdToActionMap.get(actionId);
	}

	/**
	 * A live view backed by the popup map, not a snapshot.
	 */
	public final Collection<PopupPanel> popupPanels() {
		return myPopups.values();
	}

	public PopupPanel getActivePopup() {
		return myActivePopup;
	}

	public final PopupPanel getPopupById(String id) {
		return myPopups.get(id);
	}

	public void setActivePopup(PopupPanel popup) {

		myActivePopup = popup;
	}

	/**
	 * Returns the first toolbar popup, in the order added, whose hitTest accepts the point, or
	 * null if none does.
	 */
	public PopupPanel toolbarHitTest(int x, int y) {
		synchronized (myToolbarPopups) {
			for (PopupPanel toolbarPopup : myToolbarPopups) {
				if (toolbarPopup.hitTest(x, y)) {
					return toolbarPopup;
				}
			}
		}
		return null;
	}

	public void addToolbarPopup(PopupPanel popup) {
		synchronized (myToolbarPopups) {
			myToolbarPopups.add(popup);
		}
	}

	public void removeToolbarPopup(PopupPanel popup) {
		synchronized (myToolbarPopups) {
			myToolbarPopups.remove(popup);
		}
	}

	/**
	 * Each registered toolbar popup recomputes its position for cfg, under the same lock that add
	 * and remove use.
	 */
	public void updatePopupsLocation(Configuration cfg) {
		synchronized (myToolbarPopups) {
			for (PopupPanel panel : myToolbarPopups) {
				panel.updateLocation(cfg);
			}
		}
	}

	/**
	 * An unknown popupId is ignored without any error.
	 */
	public final void showPopup(String popupId, ViewGroup parent, int windowLoc, int shadowHeight) {
		PopupPanel pp = myPopups.get(popupId);
		if (pp != null) {
			pp.show_(parent, windowLoc, shadowHeight);
		}
	}

	/**
	 * The new objects are discarded, so these panels are reachable only if their constructors
	 * register them, as MyPopupPanel's does.
	 */
	private void initPopup() {
		new TextSelectionPopup();
		new ImageSelectionPopup();
		new NoteToolbarPopup();
		new NoteEditPopup();
		new ToolbarPopup();
		new TextToSpeechPopup();
		new TextSearchPopup();
	}
	
	/**
	 * Returns the container's native pointer, or 0 when the path is empty, the file is missing, a
	 * directory or unreadable, the SDK cannot open it, or the book has no default package. Callers
	 * treat 0 as failure.
	 */
	public long openInternal(String path)
	{
		if (TextUtils.isEmpty(path)) {
			Log.d(TAG, "open null");
			return 0;
		}
		File file = new File(path);
		if (!file.exists()) {
			Log.d(TAG, "path '" +path + "' don't exist.");
			return 0;
		}
		
		if  (file.isDirectory()) {
			Log.d(TAG, "path '" +path + "' is a directory.");
			return 0;
		}
		
		if (!file.canRead()) {
			Log.d(TAG, "path '" +path + "' do not have permission to access.");
			return 0;
		}

		// A container without a default package is closed at once, so it is not left open without
		// being registered.
		Container book = EPub3.openBook(path);
		if (book != null) {
			if (book.getDefaultPackage() != null) {
				// Registering the container here lets the intent builders and closeInternal find
				// the book by pointer later. Pending note changes belong to the previous book, so
				// they are cleared.
				ContainerHolder.getInstance().put(book.getNativePtr(), book);
				mNoteChangeList.clear();
				return book.getNativePtr();
			} else {
				book.close();
				return 0;
			}
		}
		return 0;
	}
	
	/** The container's pointer, or null when the file could not be opened. */
	@Override
	public Object open(String path)
	{
		long book = openInternal(path);
		// newIntent, newIntentEx and close act only on the boxed Long returned here and ignore any
		// other type.
		return book != 0 ? Long.valueOf(book) : null;
	}
	
	@Override
	public Intent newIntent(Activity context, Object container, String dbPath)
	{
		if (container instanceof Long) {
			return newEpubReaderIntent(context, (Long) container, dbPath);
		}
		return null;
	}
	
	@Override
	public Intent newIntentEx(Activity context, Object container, String dbPath, String navPath, Object gotoNote)
	{
		if (container instanceof Long) {
			// A gotoNote that is not a Note is passed on as null.
			return newEpubReaderIntent(context, (Long) container, dbPath, navPath, (gotoNote instanceof Note) ? (Note) gotoNote : null);
		}
		return null;
	}

	@Override
	public void close(Object container)
	{
		if (container instanceof Long) {
			closeInternal((Long) container);
		}
	}
	
	@Override
	public void setKey(byte[] key)
	{
		EPub3.setKey(key);
	}
	
	/**
	 * A pointer of 0, or one not found in ContainerHolder, does nothing.
	 */
	public void closeInternal(final long bookPtr)
	{
		if (bookPtr != 0)
		{
			Container container = ContainerHolder.getInstance().get(bookPtr);
			if (container != null)
				container.close();
		}
	}
	
	/**
	 * Returns null when bookPtr is not in ContainerHolder, for example 0 from a failed open. The
	 * pointer travels as container_id, and NoteFilePath is added only for a non-empty dbPath.
	 */
	public Intent newEpubReaderIntent(Activity context, long bookPtr, String dbPath)
	{
		if (ContainerHolder.getInstance().get(bookPtr) != null)
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("container_id", bookPtr);
			if (!TextUtils.isEmpty(dbPath))
				intent.putExtra("NoteFilePath", dbPath);
			return intent;
		} else {
			return null;
		}
	}
	
	/**
	 * Same as the three-argument form, plus ReadStatusFilePath when navPath is non-empty.
	 */
	public Intent newEpubReaderIntent(Activity context, long bookPtr, String dbPath, String navPath)
	{
		if (ContainerHolder.getInstance().get(bookPtr) != null)
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("container_id", bookPtr);
			if (!TextUtils.isEmpty(dbPath))
				intent.putExtra("NoteFilePath", dbPath);
			if (!TextUtils.isEmpty(navPath))
				intent.putExtra("ReadStatusFilePath", navPath);
			return intent;
		} else {
			return null;
		}
	}
	
	/**
	 * As above, and a given gotoNote travels as the string form of its JSON under gotoNote.
	 */
	public Intent newEpubReaderIntent(Activity context, long bookPtr, String dbPath, String navPath, Note gotoNote)
	{
		if (ContainerHolder.getInstance().get(bookPtr) != null)
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("container_id", bookPtr);
			if (!TextUtils.isEmpty(dbPath)) {
				intent.putExtra("NoteFilePath", dbPath);
			}
			if (!TextUtils.isEmpty(navPath)) {
				intent.putExtra("ReadStatusFilePath", navPath);
			}
			if (gotoNote != null) {
				intent.putExtra("gotoNote", gotoNote.toJSON().toString());
			}
			return intent;
		} else {
			return null;
		}
	}

	/**
	 * Reads the title through getDefaultPackage. This relies on the default package that
	 * openInternal required before it registered the container.
	 */
	public Intent newEpubTocIntent(Activity context, long containerPtr)
	{
		Container container = ContainerHolder.getInstance().get(containerPtr);
		if (container != null)
		{
			Intent intent = new Intent(context, TableOfContentsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("container_id", containerPtr);
			intent.putExtra("bookname", container.getDefaultPackage().getTitle());
			return intent;
		} else {
			return null;
		}
	}

	/**
	 * Each can* check returns false when its listener singleton is null. canExplain and
	 * canTranslate test only that presence; the others defer to the listener's own check.
	 */
	public boolean canExplain() {
		return ExplainListener.getInstance() != null;
	}
	public boolean canTranslate() {
		return TranslateListener.getInstance() != null;
	} 
	public boolean canShare(Serializable note) {
		if (ShareListener.getInstance() == null)
			return false;
		return ShareListener.getInstance().canShare(note);
	}
	public boolean canShareFile(Serializable note) {
		if (ShareListener.getInstance() == null)
			return false;
		return ShareListener.getInstance().canShareFile(note);
	}
	public boolean canShareImage(Serializable note) {
		if (ShareListener.getInstance() == null)
			return false;
		return ShareListener.getInstance().canShareImage(note);
	}
	public boolean canComment(Serializable note) {
		if (CommentListener.getInstance() == null)
			return false;
		return CommentListener.getInstance().canComment(note);
	}
	
	public boolean canSearchImage() {
		if (ImageSearchListener.getInstance() == null)
			return false;
		return ImageSearchListener.getInstance().canSearch();
	}
	
	@Override
	public void enableDefaultHyperlinkColor(boolean enable) {
		
	}
	@Override
	public boolean bookIsOk(Object book) {
		return true;
	}
	@Override
	public int getRightsErrorCode(Object book)
	{
		return 0;
	}
	@Override
	public void init(Context context, List<String> libList, int dpi)
	{
		
	}

	@Override
	public boolean createThumbnail(String s, int width, int height, String p) {
		return false;
	}
}
