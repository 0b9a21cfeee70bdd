/*
 * Presenter that turns model events into messages for the LibraryFragmentRe view. The constructor
 * registers one FunctionEx per model event key with the FunctionManager singleton. Each handler
 * returns early when get() has no view, checks its arguments, and sends the view a Message whose
 * what is one of this class's constants. The fetch methods go the other way, passing requests to
 * the LibraryModel created in the constructor. clear unregisters the handlers and destroys that
 * model.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.fragment.LibraryFragmentRe;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimoble.util.MyLog;

public class LibraryPresent extends Presenter<LibraryFragmentRe> {

	private String TAG = getClass().getSimpleName();

	private ModelEx mModel;
	/**
	 * Message.what codes the view receives; each handler below sets exactly one of them, so the
	 * values must stay distinct.
	 */
	public static final int REFRESHALLBOOK = 1;
	public static final int REFRESHBOOKLISTONLY = 2;
	public static final int DISMISS_DIALOG_OVERTIME = 3;
	public static final int DISMISS_DIALOG = 4;
	public static final int OPEN_WEBVIEW = 5;
	public static final int SHARE_HTML = 6;
	public static final int SHOW_SHARE_DIALOG = 7;
	public static final int SHOW_SHARE_PIC_DIALOG = 8;
	public static final int SHOW_PROMPT = 10;
	public static final int SHOW_READ_OPTION = 11;
	public static final int SHOW_AUTO_DISMISS_PROGRESS = 12;
	public static final int DELETE_SUCCESS = 13;
	public static final int CLOSE_PROMPT = 14;
	public static final int REFRESH_SELECTED_COUNT = 15;
	public static final int OFFPRINT_DOWNLOAD_FAILED = 16;
	public static final int SHARE_FILE = 17;
	public static final int SHOW_DOWNLOAD_DIVIDUAL_DIALOG = 18;
	public static final int SHOW_DENY_DELETE = 19;
	public static final int DISMISS_SYNC_PROGRESSBAR = 20;
	public static final int SHOW_SYNC_PROGRESSBAR = 21;
	

	/**
	 * Case codes accepted by fetch(int), mapped to LibraryModel.LOCAL and LibraryModel.ALL.
	 */
	public static final int LOCAL = 101;
	public static final int All = 102;

	private FunctionManager mFunctionManager;

	/**
	 * Handlers are registered with this presenter as owner before the model exists; the model is
	 * then handed this presenter through setData.
	 */
	public LibraryPresent() {
		init();
		mModel = new LibraryModel();
		mModel.setData(this);
	}

	private void init() {
		mFunctionManager = FunctionManager.getInstance();

		// Book list handler: args[1] becomes the message object and an optional non-null args[2]
		// is stored as "search" text; args[0] is not read. With fewer than two arguments nothing
		// is sent.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.BOOKLIST) {
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				if (args != null && args.length >= 2 ) {
					message.what = LibraryPresent.REFRESHALLBOOK;
					message.obj = args[1];
					if (args.length > 2 && args[2] != null) {
						message.getData().putString("search", args[2].toString());
					}
					MyLog.v("offprint", "send message ");
					LibraryPresent.this.get().sendMessage(message);
				}
				return null;
			}
		});

		// Sends only the what code, with no payload.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.REFRESHBOOKLIST) {
			public <Result> Result runFunction(Object... args) {
				MyLog.v("read_back", "sendmessage");
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				LibraryPresent.this.get().sendMessage(LibraryPresent.REFRESHBOOKLISTONLY);

				return null;
			}
		});

		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.DISMISS_DIALOG) {
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				MyLog.v("open_book", "LibraryModel.DISMISS_DIALOG");
				LibraryPresent.this.get().sendMessage(LibraryPresent.DISMISS_DIALOG);
				return null;
			}
		});
		// Needs the url in args[0] and the browser id in args[1], both non-empty Strings; a
		// failing check drops the event without sending anything.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.OPEN_WEBVIEW) {
			public <Result> Result runFunction(Object... args) {
				if (args == null || args.length < 2) {
					return null;
				}
				if (args[0] == null || !(args[0] instanceof String)) {
					return null;
				}
				if (args[1] == null || !(args[1] instanceof String)) {
					return null;
				}
				String url = args[0].toString();
				String browID = args[1].toString();
				if (TextUtils.isEmpty(browID) || TextUtils.isEmpty(url)) {
					return null;
				}
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				// A null message from the view is replaced by a new Message, so the send still
				// happens.
				if (message == null) {
					message = new Message();
				}
				message.what = LibraryPresent.OPEN_WEBVIEW;
				message.getData().putString("id", browID);
				message.getData().putString("url", url);
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		
		// args[0] is passed through unchecked as the message object, so it may be null.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHARE_HTML){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args != null && args.length >= 1) {
					if (LibraryPresent.this.get() == null) {
						return null;
					}
					Message message = LibraryPresent.this.get().getMessage();
					if (message == null) {
						message = new Message();
					}
					message.what = LibraryPresent.SHARE_HTML;
					message.obj = args[0];
					LibraryPresent.this.get().sendMessage(message);
				}
				return null;
			}
		});
		
		// The whole argument array becomes the message object, and at least five entries are
		// required; the picture variant below works the same way.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_SHARE_DIALOG){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args != null && args.length >= 5) {
					if (LibraryPresent.this.get() == null) {
						return null;
					}
					Message message = LibraryPresent.this.get().getMessage();
					if (message == null) {
						message = new Message();
					}
					message.what = LibraryPresent.SHOW_SHARE_DIALOG;
					message.obj = args;
					LibraryPresent.this.get().sendMessage(message);
				}
				return null;
			}
		});
		
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_SHARE_PIC_DIALOG){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args != null && args.length >= 5) {
					if (LibraryPresent.this.get() == null) {
						return null;
					}
					Message message = LibraryPresent.this.get().getMessage();
					if (message == null) {
						message = new Message();
					}
					message.what = LibraryPresent.SHOW_SHARE_PIC_DIALOG;
					message.obj = args;
					LibraryPresent.this.get().sendMessage(message);
				}
				return null;
			}
		});
		// Sends the prompt text, then optionally hands a book id to the save-to-download-list
		// function.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_PROMPT){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args != null && args.length >= 1) {
					if (LibraryPresent.this.get() == null) {
						return null;
					}
					//前一个参数是提示语，后一个参数是图书id
					if (!(args[0] instanceof String)) {
						return null;
					}
					Message message = LibraryPresent.this.get().getMessage();
					if (message == null) {
						message = new Message();
					}
					message.what = LibraryPresent.SHOW_PROMPT;
					message.obj = args[0].toString();
					LibraryPresent.this.get().sendMessage(message);
					// The prompt has already been sent at this point, so a non-String id still
					// shows the prompt and only skips the save call.
					if (args.length > 1) {
						if (!(args[1] instanceof String)) {
							return null;
						}
						if (args[1] == null) {
							return null;
						}
						// The id goes to whichever handler is registered under
						// SAVE_ADD_TO_DOWNLOAD_LIST_ID; if none is registered, nothing more
						// happens.
						FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(LibraryModel.SAVE_ADD_TO_DOWNLOAD_LIST_ID);
						if (functionEx != null) {
							functionEx.runFunction(args[1]);
						}
					}

				}
				return null;
			}
		});
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.CLOSE_PROMPT){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.CLOSE_PROMPT;
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		// Only a ReadOption instance is forwarded; any other first argument is dropped.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_READ_OPTION){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args != null && args.length >= 1) {
					if (LibraryPresent.this.get() == null) {
						return null;
					}
					if (!(args[0] instanceof ReadOption)) {
						return null;
					}
					Message message = LibraryPresent.this.get().getMessage();
					if (message == null) {
						message = new Message();
					}
					message.what = LibraryPresent.SHOW_READ_OPTION;
					message.obj = args[0];
					LibraryPresent.this.get().sendMessage(message);
					

				}
				return null;
			}
		});
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_AUTO_DISMISS_PROGRESS){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				LibraryPresent.this.get().sendMessage(LibraryPresent.SHOW_AUTO_DISMISS_PROGRESS);
				return null;
			}
		});
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.DELETE_SUCCESS){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				LibraryPresent.this.get().sendMessage(LibraryPresent.DELETE_SUCCESS);
				return null;
			}
		});
		
		// The selected count travels in arg1 as an unboxed int; a missing or non-Integer argument
		// sends nothing.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.REFRESH_SELECTED_COUNT){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args == null || args.length < 1) {
					return null;
				}
				if (args[0] == null || !(args[0] instanceof Integer)) {
					return null;
				}
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.REFRESH_SELECTED_COUNT;
				message.arg1 = (Integer)args[0];
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		// The model's OFFPRINT_DWON_FAILED key maps to OFFPRINT_DOWNLOAD_FAILED here.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.OFFPRINT_DWON_FAILED){
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.OFFPRINT_DOWNLOAD_FAILED;
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		// args[0] must be a String and becomes the message object; args[1] is the title stored
		// under "title".
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHARE_FILE) {
			@Override
			public <Result> Result runFunction(Object... args) {
				if (args == null) {
					return null;
				}
				if (args.length < 2) {
					return null;
				}
				if (!(args[0] instanceof String) || args[0] == null) {
					return null;
				}
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				String title = "";
				// A non-String title throws ClassCastException, which is caught, leaving "": args
				// ("a", 5) gives title "". A null args[1] casts fine, so the title is null.
				try {
					title = String.class.cast(args[1]);
				} catch (Exception e) {
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.SHARE_FILE;
				message.obj = args[0];
				message.getData().putString("title", title);

				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		// Forwards a CnkiTreeMap as the message object; the cast to String keys and Object values
		// is unchecked.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_DIVIDUAL_DOWNLOAD_DIALOG){

			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				if (args.length < 1) {
					return null;
				}
				if (args[0] == null || !(args[0] instanceof CnkiTreeMap<?, ?>)) {
					return null;
				}
				CnkiTreeMap<String, Object> cnkiTreeMap = (CnkiTreeMap<String, Object>)args[0];
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.SHOW_DOWNLOAD_DIVIDUAL_DIALOG;
				message.obj = cnkiTreeMap;
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		
		// Carries no payload; only the what code tells the view to show the deny-delete notice.
		mFunctionManager.addFunctionEx(new FunctionEx(this, LibraryModel.FUN_SHOW_DENY_DELETE) {
			
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.SHOW_DENY_DELETE;
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		
		// Sync completion and sync start from CnkiBooks map to hiding and showing the sync
		// progress bar.
		mFunctionManager.addFunctionEx(new FunctionEx(this, CnkiBooks.FUN_ON_SYNC_COMPLETE) {
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.DISMISS_SYNC_PROGRESSBAR;
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
		mFunctionManager.addFunctionEx(new FunctionEx(this, CnkiBooks.FUN_ON_SYNC_START) {
			@Override
			public <Result> Result runFunction(Object... args) {
				if (LibraryPresent.this.get() == null) {
					return null;
				}
				Message message = LibraryPresent.this.get().getMessage();
				message.what = LibraryPresent.SHOW_SYNC_PROGRESSBAR;
				LibraryPresent.this.get().sendMessage(message);
				return null;
			}
		});
	}

	/**
	 * The no-argument fetch does nothing.
	 */
	@Override
	public void fetch() {
	}

	@Override
	public void fetch(int caseType) {
		// Unknown case codes are ignored without calling the model.
		switch (caseType) {
		case All:
			mModel.getData(LibraryModel.ALL, new Object[0]);
			break;
		case LOCAL:
			mModel.getData(LibraryModel.LOCAL, new Object[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * The key and values go to the model unchanged.
	 */
	@Override
	public void fetch(String key, Object[] values) {
		mModel.getData(key, values);
	}

	@Override
	public void clear() {
		// Handlers are unregistered first, then the model is destroyed, then the base presenter is
		// cleared.
		mFunctionManager.unregister(this);
		mModel.destroy();
		super.clear();
	}
}
