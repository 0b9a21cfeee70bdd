/*
 * Lets the user create, rename and delete book categories against the sync service, and, when
 * started with a "move" extra, pick the category that the selected books move into. init chooses
 * the list to show and wires the adapter, whose swipe actions call onRename and onDelete; the
 * new-category button and onRename share one input dialog whose OK button calls newGourp or
 * renameGroup. Each network call passes SyncBook two callbacks: OnSyncClass step 0 shows the
 * progress dialog and step 1 applies the local change, while OnDataListener parses the server's
 * JSON reply and reports through TipManager codes. mBookClass, mAdapter, mDialog and the category
 * root in UserData are the state these paths share, and changes to views are posted to the UI
 * thread.
 */
package com.drarorel.android.cnkimobile.library.re.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.adapter.GroupManageListAdapter;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.server.bookclass.SyncClassCell;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 书库―文献资源―分类管理
 * 功能：新建、重命名、移动、移除分类
 */
public class GroupManageActivity extends BaseActivity implements View.OnClickListener,
		GroupManageListAdapter.OnSwipeClickListener, AdapterView.OnItemClickListener {

	private TextView mNewGroup;//新建分类
	private GroupManageListAdapter mAdapter;//适配器文献列表
	/**
	 * Rows shown in the list, indexed by adapter position; rename and delete look items up by that
	 * position, so it must stay in step with mAdapter's data.
	 */
	private BookClassRoot mBookClass;
	
	private ToggleButton  mOpenDefaultGourp; //默认分类
	private RelativeLayout mDefaultGroup;
	/**
	 * Shown by showProgress when a sync call reports step 0, and hidden by hiddProgress once the
	 * server answer arrives, whether it succeeded or not.
	 */
	private ProgressDialog mProgress;	
	
	/**
	 * Only one input dialog exists at a time; the dismiss listener sets this back to null, so the
	 * next showGroupDialog builds a fresh dialog for the new type and position.
	 */
	private Dialog mDialog;
	
	/**
	 * Dialog types passed to showGroupDialog; the OK handler reads the same value to choose
	 * between creating and renaming.
	 */
	private final int NEW = 0;
	private final int MODIFY = 1;
	
	private GroupTextWatcher mTextWatcher;
	private TextView mThisViewName;//当前页面主题
	/**
	 * Lets the function callback registered in addFunction show its toast through a handler that
	 * holds the activity only weakly.
	 */
	private MyHandler mHandler;
	/**
	 * The "move" intent extra; null selects category management, while a non-empty value makes row
	 * taps and newly created categories receive the selected books.
	 */
	private String mMove;//移动至分类
	private CustomListView mList;
	private TextView mGroupDescription;//默认分类描述
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_activity_group_manage);
		init();
	}
	
	
	/**  
	 * 初始化控件
	 */
	@SuppressWarnings("unchecked")
	public void init()
	{  	
		// Registered before mHandler exists; the callback checks for a null handler, so a call
		// that arrives in between is dropped instead of throwing.
		addFunction();
		mHandler = new MyHandler(this);		
		//移动标记
		mMove = this.getIntent().getStringExtra("move");
		
		getViewbyId(R.id.common_toolbar_back).setOnClickListener(this); 
		mProgress = new ProgressDialog(this);
		mDefaultGroup = (RelativeLayout) getViewbyId(R.id.library_re_default_group);
		mGroupDescription = (TextView) getViewbyId(R.id.library_re_group_description);
		mThisViewName = (TextView) this.getViewbyId(R.id.common_view_toolbar_name);
		// Only null selects management mode; an empty extra takes the move branch, yet onItemClick
		// and moveToNewClass treat empty like null and do nothing.
		if (mMove == null) {			
			mThisViewName.setText(CnkiApplication.getInstance().getResources().getString(R.string.group_manage));
			mDefaultGroup.setVisibility(View.VISIBLE);
			mGroupDescription.setVisibility(View.VISIBLE);
			// Management lists the categories without the "all" entry; move mode at the else
			// branch uses the list that includes it.
			mBookClass = BooksManager.getVersion2ClassWithOutAll();
		} else {
			mThisViewName.setText(CnkiApplication.getInstance().getResources().getString(R.string.move));
			mDefaultGroup.setVisibility(View.GONE);
			mGroupDescription.setVisibility(View.GONE);
			mBookClass = BooksManager.getVersion2ClassWithAll();
		}
		
		mAdapter = new GroupManageListAdapter(this, mBookClass);
		mAdapter.setOnSwipeListener(this);
		mList = (CustomListView) getViewbyId(R.id.library_re_group_list);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		
		mOpenDefaultGourp = (ToggleButton) getViewbyId(R.id.library_re_group_default_list);
		
		//新建分类按钮
		mNewGroup = (TextView) getViewbyId(R.id.library_re_new_group);
		mNewGroup.setOnClickListener(this);
	
		//读默认分类的显示状态		
		UserData.readShowDefaultGroupState();
		mOpenDefaultGourp.setChecked(UserData.mShowDefaultGroup);
		mOpenDefaultGourp.setOnCheckedChangeListener(new OnToggleCheckChangeListener());
		
		
		MyLog.v("move", "mMove = " + mMove);
	}
	
	/**
	 * Registers a callback under BooksManager.FUN_MOVE_TO_GROUP_FINISHED that only posts SHOWTOAST
	 * to the handler; onDestroy unregisters everything tied to this activity.
	 */
	private void addFunction() {
		FunctionManager.getInstance().addFunctionEx(
				new FunctionEx(this, BooksManager.FUN_MOVE_TO_GROUP_FINISHED) {
				
				@SuppressWarnings("unchecked")
				@Override
				public <Result> Result runFunction(Object... params) {
					if(mHandler != null){
						mHandler.sendEmptyMessage(MyHandler.SHOWTOAST);
					}
					return null;
				}
			});	
	}
	
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.common_toolbar_back) {
			finish();
		} else if (viewId == R.id.library_re_new_group) {
			// Position -1 is never read for NEW; only MODIFY looks up an item.
			showGroupDialog(NEW, -1);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FunctionManager.getInstance().unregister(this);
	}


	/**
	 * Called by the adapter's swipe action with the row position; the same position later picks
	 * the item for the server call.
	 */
	@Override
	public void onRename(int pos) {	
		showGroupDialog(MODIFY, pos);
	}
	
	
	/**
	 * 弹出分类对话框
	 * @param type 0新建，1重命名
	 * @param pos 当前项的位置
	 */
	private void showGroupDialog(final int type, final int pos)
	{
		// Builds the dialog only when none exists; otherwise the else branch reshows the existing
		// one if it is hidden.
		if (mDialog == null) {
			mDialog = new Dialog(this);		
			// The no-title feature must be requested before setContentView, or Android throws.
			mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);		
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(
					R.layout.dialog_group_rename, null, false);
			mDialog.setContentView(dialogView);
			// Replaced at the second setOnDismissListener below, which does the same reset and
			// also hides the keyboard.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			
			WindowManager windowManager = getWindowManager();
			final View cancel = mDialog.findViewById(R.id.dialog_group_rename_cancel);
			final View ok = mDialog.findViewById(R.id.dialog_group_rename_ok);
			final TextView tips = (TextView) mDialog.findViewById(R.id.dialog_gourp_tips);
			final TextView title = (TextView) mDialog.findViewById(R.id.dialog_tilte);
			final EditText editText = (EditText) mDialog.findViewById(R.id.dialog_group_rename_input);
			
			switch (type)
			{
				case NEW:
				{
					title.setText(CnkiApplication.getInstance().getResources().getString(R.string.new_group_name));
					break;
				} 
				case MODIFY:
				{
					title.setText(CnkiApplication.getInstance().getResources().getString(R.string.rename));	
					
					// Rename prefills the current name with the cursor at the end; a position
					// without an item leaves the field empty.
					BookClassObject object = mBookClass.get(pos);					
					if(object != null) {
						String groupName = object.getName();
						editText.setText(groupName);
						editText.setSelection(editText.getText().length());
						MyLog.v("group", "groupName = " + groupName + ",pos = " + pos);
					} else {
						editText.setText("");
						MyLog.v("group", "groupName =  " + ",pos = " + pos);

					}										
					break;
				}
				default:
				{
					title.setText(CnkiApplication.getInstance().getResources().getString(R.string.new_group_name));
				}
			}
			
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    
			// Index 2 of getCompoundDrawables is the right-hand clear icon; it is kept here
			// because it is removed while the field is empty and put back with its bounds once
			// there is text.
			final Drawable rightDrawable= editText.getCompoundDrawables()[2]; 
			if(TextUtils.isEmpty(editText.getText().toString())){
				editText.setCompoundDrawables(null, null, null, null);			
			}else {				
				//设置 Bounds
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), 
						     rightDrawable.getMinimumHeight());				
				editText.setCompoundDrawables(null, null, rightDrawable, null);					
			}
			//延迟弹出软键盘
			editText.postDelayed(
	                new Runnable() {
	                    @Override
	                    public void run() {
	                    	showKeyboard();
	                    }
	                }, 200);
							
			
			// A tap counts as hitting the clear icon when it ends inside the last icon-width of
			// the field: for a width of 600, right padding of 20 and an icon 40 wide, any
			// ACTION_UP with x above 540 clears the text.
			editText.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final Drawable imgRight = editText.getCompoundDrawables()[2];
					if (imgRight == null)
						return false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						
						if (event.getX() > editText.getWidth()
								- editText.getPaddingRight()
								- imgRight.getIntrinsicWidth()) {
							editText.setText("");
						}
					}
					// Returns false so the EditText still handles the touch itself, placing the
					// cursor and showing the keyboard.
					return false;
				}
			});
			//输入框内容变化监听
			TextView tvOk = (TextView) mDialog.findViewById(R.id.dialog_group_rename_ok_txt);
			// The watcher enables OK and shows the duplicate-name tip; it is attached after the
			// rename prefill, so that prefill does not run it and OK stays disabled until the text
			// is edited.
			mTextWatcher = new GroupTextWatcher(tips, tvOk, ok, editText, rightDrawable);
			editText.addTextChangedListener(mTextWatcher);
			
			
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 	if (mDialog != null && mDialog.isShowing())
					try {
						mDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Starts disabled with the grey text color; only the watcher turns it on, for
			// non-empty text that matches no existing category name.
			ok.setEnabled(false);
			tvOk.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_line1));
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Hides the keyboard before dismissing so it does not stay open over the
					// activity.
					InputMethodManager manager = (InputMethodManager) CnkiApplication.getInstance()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					
					if (mDialog != null && mDialog.isShowing())
						try {
							mDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					// Without a loaded category root neither create nor rename can run, so the
					// dialog just closes.
					if( UserData.getBookClassRoot() == null) {
						return;
					};				
					String groupName = editText.getText().toString();
					switch (type)
					{
						case NEW:
						{
							// Creation rejects empty names here; rename relies on the OK button
							// being disabled for empty text.
							if(TextUtils.isEmpty(groupName))
								return;
							newGourp(groupName);
							break;
						}
						
						case MODIFY:
							renameGroup(pos, groupName);
							break;
					}	
				}
			});
			
			// Replaces the listener set earlier; besides clearing mDialog it hides the keyboard if
			// the input method is active.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (imm.isActive()) {
	                    imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
	                }
	                mDialog = null;
	            }
	        });
			//设置dialog的宽度为快屏的72%
			android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			// Makes the dialog 72% of the screen width: a 1080-pixel display gives (int) 777.6 =
			// 777.
			lp.width = (int) (((double) windowManager.getDefaultDisplay().getWidth()) * 0.72);
			mDialog.getWindow().setAttributes(lp);
			// Not cancelable, so back or an outside tap cannot close it; only Cancel and OK
			// dismiss it.
			mDialog.setCancelable(false);
		}else {
			if (!mDialog.isShowing()) {
				EditText editText = (EditText) mDialog.findViewById(R.id.dialog_group_rename_input);
				//延迟弹出软键盘
				editText.postDelayed(
		                new Runnable() {
		                    @Override
		                    public void run() {
		                    	showKeyboard();
		                    }
		                }, 200);
				
				// Requests the keyboard now and again after 200 ms, in case the first request
				// comes before the dialog is shown.
				showKeyboard();
				mDialog.show();
			}
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
		// Read before the mode check only so the uid appears in the log.
		String classId = ((BookClassObject)parent.getAdapter().getItem(position)).getClassOwnUid();
		
		MyLog.v("move", "uid = " + classId);
		// In management mode a tap on a row does nothing; rows are edited only through the swipe
		// actions.
		if (TextUtils.isEmpty(mMove)) {
			return;
		} 
		
		String uid = ((BookClassObject)parent.getAdapter().getItem(position)).getClassOwnUid();
		if(TextUtils.isEmpty(uid) ) return;
		// Moves the books that are currently selected into the tapped category; completion comes
		// back through the function registered in addFunction.
		CnkiBooks.GetBooksManager().moveSelectedBooks(uid);
	}
	
	/**
     * 新建分类（联网）
     * @param groupName 传入的分组名称
     */
	private void newGourp(final String groupName){
		
		// The root's existing children are passed to BookClassObject.newInstance when the new
		// category object is built.
		final BookClassRoot classTree = UserData.getBookClassRoot();		
		final BookClassObject newClass = BookClassObject.newInstance(groupName, classTree);

		// Wrapped in a BookClassRoot so a sync time can be stamped and sent along with the
		// category's uid and name.
		final BookClassRoot root = new BookClassRoot(newClass);
		root.setSyncTime(CommonUtils.getTodayMillisecondString());

		SyncClassCell cell = new SyncClassCell();
		cell.setCode(root.getClassOwnUid());
		// An empty parent code sends the category as top-level.
		cell.setParentCode("");
		cell.setTitle(root.getName());
		cell.setSyncTime(root.getSyncTimeLong());
		
		// addClass reports progress through OnSyncClass and the server reply through
		// OnDataListener; both branches below apply the same insertion into the tree.
		SyncBook.getInstance().addClass(cell,
			new BaseHelper.OnDataListener() {
				@SuppressWarnings("unused")
				@Override
				public void onData(final BaseHelper.DataHolder dataHolder) {	
					// Hidden first so every outcome, including the early failure returns, closes
					// the progress dialog.
					hiddProgress();
					if (dataHolder == null) {
						//新建失败
						showTip("-10246");	
						return;
					}
					try {
						String data = dataHolder.getString();
						MyLog.v("sync_class", "newGroup = " + data);
						if (TextUtils.isEmpty(data)) {
							//新建失败
							showTip("-10246");
						} else {
							Object object = new JSONTokener(data).nextValue();
							if (object == null) {
								//新建失败
								showTip("-10246");
								return;
							}
							
							JSONObject json = null;
							try {
								// nextValue can return a JSON array or a plain value; the cast
								// then throws, json stays null and the failure tip is shown.
								json = JSONObject.class.cast(object);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							if (json == null) {
								//新建失败
								showTip("-10246");
								return;
							}
							
							if (json.has("result")) {
								// On success the insertion, list reload and optional move run on
								// the UI thread, because the adapter is touched.
								if (json.getBoolean("result")) {
									// 成功
									BaseHelper.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											classTree.addChild(newClass);
											// Registers the new uid as a custom category with no
											// books yet; the duplicate check in GroupTextWatcher
											// walks these keys.
											classTree.getSelfDefineClassChilds().put(newClass.getClassOwnUid(), null);
											classTree.setModified(true);
											// The list is reloaded from BooksManager instead of
											// being patched, so it shows the category just added.
											mBookClass = BooksManager.getVersion2ClassWithOutAll();
											mAdapter.setData(mBookClass);
											mAdapter.notifyDataSetChanged();
											moveToNewClass(classTree, newClass);
										}
									});
									//新建成功
									showTip("-10245");
								} else {
									// A rejected request is rebuilt into a JSON object holding
									// only message and errorcode, each defaulting to an empty
									// string, for TipManager to display.
									String errorCode = json.has("errorcode") ? json
											.getString("errorcode") : "";
									String message = json.has("message") ? json
											.getString("message") : "";								

									JSONObject object1;

									object1 = new JSONObject();
									object1.put("message", message);
									object1.put("errorcode", errorCode);

									showTip(new JSONTokener(object1.toString()));
								}
							} else {
								// A reply without a result key shows the same tip code as the
								// success branch, but the tree is not changed here.
								showTip("-10245");								
							}
						}

					} catch (BaseHelper.NullOrEmptyException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkUnreachableException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkTimeoutException e) {
						e.printStackTrace();
					} catch (BaseHelper.ServerErrorException e) {
						e.printStackTrace();
					} catch (BaseHelper.RejectedExecutionException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}, new SyncBook.OnSyncClass() {				
				@Override
				public void onSyncClass(int next) {
					// Step 0 means the request is starting; step 1 applies the local insertion the
					// same way as the success branch above.
					switch (next) {
					case 0:
						showProgress();
						break;
					case 1:
						BaseHelper.runOnUiThread(new Runnable() {
							@Override
							public void run() {								
								classTree.addChild(newClass);
								classTree.getSelfDefineClassChilds().put(newClass.getClassOwnUid(), null);
								classTree.setModified(true);
								mBookClass = BooksManager.getVersion2ClassWithOutAll();
								mAdapter.setData(mBookClass);
								mAdapter.notifyDataSetChanged();
								moveToNewClass(classTree, newClass);
							}
						});
						break;
				}	
				}
		});
	
		
	}
	
	/**
	 * The move runs only once the new class has been added to the tree.
	 */
	private void moveToNewClass(BookClassRoot classTree, BookClassObject newClass) {
		// Only move mode moves books into a new category; in management mode the new category
		// stays empty.
		if (TextUtils.isEmpty(mMove)) {
			return;
		}
		
		String uid = newClass.getClassOwnUid();
		if(TextUtils.isEmpty(uid)) return;
		// Moves the selected books and then saves the category tree, which in this flow saves the
		// new category only in move mode.
		CnkiBooks.GetBooksManager().moveSelectedBooks(uid);
		UserData.saveBookClass(classTree);
	}
	
	/**
	 * UI线程 吐丝
	 * @param code
	 */
	private void showTip(final String code){
		BaseHelper.runOnUiThread(new Runnable() {					
			@Override
			public void run() {
				TipManager.getInstance().show(GroupManageActivity.this, code);
			}
		});
	}
	
	/**
	 * UI线程 吐丝
	 * @param jsonTokener
	 */
	private void showTip(final JSONTokener jsonTokener){
		BaseHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				TipManager.getInstance().show(GroupManageActivity.this, jsonTokener);
				
			}
		});
	}
	
	/**
	 * Posted to the UI thread, and any exception from show is ignored.
	 */
	private void showProgress(){
		BaseHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(mProgress != null){
						mProgress.show();
					}
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	/**
	 * 隐藏进度框
	 */
	private void hiddProgress(){
		// Runs on the caller's thread, unlike showProgress, and is called at the start of every
		// server reply.
		if (mProgress != null && mProgress.isShowing()) {
		
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
		}		
		}	
	}
	
	/**
	 * 文件夹重命名（联网）
	 * @param pos
	 * @param newGroupName
	 */
	private void renameGroup(final int pos, final String newGroupName){
		
		// The return value is unused; the cell is built only from the displayed item at the given
		// position.
		UserData.getBookClassRoot();		
		BookClassObject object = mBookClass.get(pos);
		SyncClassCell cell = null;
		if(object != null) {
			 cell = new SyncClassCell();
			 cell.setTitle(newGroupName);
			 cell.setUpdateTime(CommonUtils.getCurrentTime());
			 // The parent uid and the item's own uid identify the category for the server; the
			 // title carries the new name.
			 cell.setParentCode(object.getParent().getClassOwnUid());
			 cell.setCode(object.getClassOwnUid());
		} 	
		
		SyncBook.getInstance().updateClass(cell,
				new BaseHelper.OnDataListener() {
					@SuppressWarnings("unused")
					@Override
					public void onData(final BaseHelper.DataHolder dataHolder) {
						hiddProgress();
						if (dataHolder == null) {
							// 重命名失败
							showTip("-10248");
							return;
						}
						try {
							String data = dataHolder.getString();
							MyLog.v("sync_class", "renameGroup = " + data);
							if (TextUtils.isEmpty(data)) {
								// 重命名失败
								showTip("-10248");

							} else {
								Object object = new JSONTokener(data).nextValue();
								if (object == null) {
									// 重命名失败
									showTip("-10248");
									return;
								}

								JSONObject json = null;
								try {
									json = JSONObject.class.cast(object);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								if (json == null) {
									// 重命名失败
									showTip("-10248");
									return;
								}
								
								if (json.has("result")) {
									if (json.getBoolean("result")) {
										// 成功									
										//等于本地改名
										refreshGroupCount(pos, newGroupName);
										//重命名成功
										showTip("-10247");
									} else {
										String errorCode = json.has("errorcode") ? json
												.getString("errorcode") : "";
										String message = json.has("message") ? json
												.getString("message") : "";								

										JSONObject object1;

										object1 = new JSONObject();
										object1.put("message", message);
										object1.put("errorcode", errorCode);

										showTip(new JSONTokener(object1
												.toString()));
									}
								} else {
									
									// 重命名失败
									showTip("-10248");

								}
							}
						} catch (BaseHelper.NullOrEmptyException e) {
							e.printStackTrace();
						} catch (BaseHelper.NetworkUnreachableException e) {
							e.printStackTrace();
						} catch (BaseHelper.NetworkTimeoutException e) {
							e.printStackTrace();
						} catch (BaseHelper.ServerErrorException e) {
							e.printStackTrace();
						} catch (BaseHelper.RejectedExecutionException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new SyncBook.OnSyncClass() {				
					@Override
					public void onSyncClass(int next) {
						// Step 1 performs the local rename as well, the same work as the success
						// branch in onData.
						switch (next) {
						case 0:
							showProgress();
							break;
						case 1:
							refreshGroupCount(pos, newGroupName);
							break;
						}	
			}
	});
	
	}
	
	public void showKeyboard() {		
		if (mDialog == null)
			return;
		final EditText editText = (EditText) mDialog
				.findViewById(R.id.dialog_group_rename_input);
		if (editText != null) {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			InputMethodManager manager = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(editText, 0);
			MyLog.v("input", "showkeyboard");
		}
	}
	
	/**
	 * id is the list position from the adapter, not a category uid; uid and name are read from
	 * mBookClass at that position.
	 */
	@Override
	public void onDelete(final int id) {	
			
		final String uid = mBookClass.get(id).getUid();
		final String name = mBookClass.get(id).getName();
		
		final SyncClassCell  cell = new SyncClassCell();
		cell.setCode(uid);
		cell.setTitle(name);
		
		// The root category tree, from which the deleted uid is removed and which is then saved.
		final BookClassRoot mClassTree = UserData.getBookClassRoot();
		 
		MyLog.v("saveclass", "uid = " +  uid);
		SyncBook.getInstance().deleteClass(cell,
					new BaseHelper.OnDataListener() {
			@SuppressWarnings("unused")
			@Override
			public void onData(final BaseHelper.DataHolder dataHolder) {
					hiddProgress();
					if (dataHolder == null) {
						// 删除失败
						showTip("-10250");
						return;
					}
					try {
						String data = dataHolder.getString();
						MyLog.v("sync_class", "deleteGroup = " + data);
						if (TextUtils.isEmpty(data)) {
							// 删除失败
							showTip("-10250");
						} else {
							Object object = new JSONTokener(data).nextValue();
							if (object == null) {
								// 删除失败
								showTip("-10250");
								
								return;
							}

							JSONObject json = null;
							try {
								json = JSONObject.class.cast(object);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (json == null) {
								// 删除失败
								showTip("-10250");
								return;
							}
							if (json.has("result")) {
								if (json.getBoolean("result")) {
									// 成功									
									
									BaseHelper.runOnUiThread(new Runnable() {
										@Override
										public void run() {										
											// Runs after the server reply; the parent code is
											// recorded on the cell before the item is removed from
											// the list.
											if(mBookClass.get(id).getParent()!= null) {
												cell.setParentCode(mBookClass.get(id).getParent().getClassOwnUid());
											}
											
											// Removing from the list and notifying the adapter
											// together keeps positions in step with the rows
											// shown.
											mBookClass.remove(id);
											mAdapter.notifyDataSetChanged();
											mBookClass.getSelfDefineClassChilds().remove(name);
										
											// Unlike rename, delete saves the tree right away
											// through UserData.saveBookClass.
											mClassTree.remove(uid);
											mClassTree.setModified(true);
										
											UserData.saveBookClass(mClassTree);											
										}
									});								
		
									showTip("-10249");
									
								} else {
									String errorCode = json.has("errorcode") ? json
											.getString("errorcode") : "";
									String message = json.has("message") ? json
											.getString("message") : "";

									JSONObject object1;

									object1 = new JSONObject();
									object1.put("message", message);
									object1.put("errorcode", errorCode);

									showTip(new JSONTokener(object1.toString()));
								}
							} else {
								// 删除失败
								showTip("-10250");
							}
						}
					} catch (BaseHelper.NullOrEmptyException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkUnreachableException e) {
						e.printStackTrace();
					} catch (BaseHelper.NetworkTimeoutException e) {
						e.printStackTrace();
					} catch (BaseHelper.ServerErrorException e) {
						e.printStackTrace();
					} catch (BaseHelper.RejectedExecutionException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	}, new SyncBook.OnSyncClass() {				
		@Override
		public void onSyncClass(int next) {
			switch (next) {
			case 0:
				showProgress();
				break;
			case 1:
				// Step 1 applies the same local removal and save as the success branch in onData.
				BaseHelper.runOnUiThread(new Runnable() {
					@Override
					public void run() {
																				
						if(mBookClass.get(id).getParent()!= null) {
							cell.setParentCode(mBookClass.get(id).getParent().getClassOwnUid());
						}
						
						mBookClass.remove(id);
						mAdapter.notifyDataSetChanged();
						mBookClass.getSelfDefineClassChilds().remove(name);																																
						mClassTree.remove(uid);
						mClassTree.setModified(true);
						
						UserData.saveBookClass(mClassTree);
					}
				});
				break;
		}	
	}
	});
	}	
	
	/**
	 * 刷新列表
	 * @param groupName  分组名称
	 * @param postion  当前分组位置
	 */
	private void refreshGroupCount(final int postion, final String groupName){
		
		// Runs on the UI thread because it changes the displayed item and notifies the adapter.
		BaseHelper.runOnUiThread(new Runnable() {					
			@SuppressWarnings("unchecked")
			@Override
			public void run() {			
				
				String oldGroupName = null;
				final BookClassRoot classTree = UserData.getBookClassRoot();
				
				// Renames the displayed object in place and marks the root modified; an unknown
				// position leaves oldGroupName null and nothing else runs.
				BookClassObject classObject = mBookClass.get(postion);
				if (classObject != null) {
					oldGroupName = classObject.getName();
					classObject.setName(groupName);
					classTree.setModified(true);
					mAdapter.notifyDataSetChanged();
					
				}					
				if(TextUtils.isEmpty(oldGroupName)) return;
				
				ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> itemMap = classTree
						.getSelfDefineClassChilds();
				// The custom-category map is keyed by name here, so its entry is moved from the
				// old key to the new one: renaming "Read" to "Papers" turns key "Read" into key
				// "Papers" with the same value.
				if (itemMap != null && itemMap.containsKey(oldGroupName)) {
					CnkiTreeMap<String, CnkiTreeMap<String, Object>> nameMap = itemMap.get(oldGroupName);
					itemMap.remove(oldGroupName);
					itemMap.put(groupName, nameMap);
					
					if (nameMap == null)
						return;
					final String gourpName = groupName;
					// Visits each book entry under the renamed category and stamps it with the new
					// name through BooksManager.setItemClass.
					nameMap.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String,Object>>() {
						
						@Override
						@SuppressWarnings("unchecked")
						public <T> T get() {return null;}
						
						@Override
						public boolean onCallBack(String key,
								CnkiTreeMap<String, Object> value,
								Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iter) {										
							BooksManager.setItemClass(value, gourpName);
							return false;
						}
						@Override
						public void set() {
							
						}
					});
				}
			}
		});	
	}
	
	
	
	/**
	 * Holds the activity through WeakHandler, so a late message after the activity is gone finds
	 * null and shows nothing.
	 */
	private static class MyHandler extends WeakHandler<GroupManageActivity> {
		
		public static final int SHOWTOAST = 0x1;
		
		public MyHandler(GroupManageActivity target) {
			super(target);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWTOAST:
				GroupManageActivity activity = getObject();
				if (activity != null) {
					MyLog.v("move", "move done");
					// Uses the application context, so the toast does not depend on the activity
					// window.
					Toast.makeText(CnkiApplication.getInstance().getApplicationContext(), 
							CnkiApplication.getInstance().getResources().getString(R.string.done_move), 
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * 分组输入框监听
	 *
	 */
	private class GroupTextWatcher implements TextWatcher
	{
		private TextView mTvTips;
		private View mViewOk;
		private TextView mTvOk;
		private EditText mEditText;
		private Drawable mRightDrawable;
		
		public GroupTextWatcher(TextView tips, TextView tv, View ok, EditText editText, Drawable rightDrawable)
		{
			mTvTips = tips;
			mTvOk = tv;
			mViewOk = ok;
			mEditText = editText;
			mRightDrawable = rightDrawable;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {	
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		/**
		 * Runs after every edit: empty text disables OK and hides the clear icon; otherwise the
		 * icon is shown and the text is checked against existing category names.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String currentName = null;
			
			BookClassRoot classTree = UserData.getBookClassRoot();			
			
			if(TextUtils.isEmpty(s.toString()))
			{
				mTvTips.setText("");
				
				okBtnEnable(false);				
				mEditText.setCompoundDrawables(null, null, null, null);
			}
			else
			{
				mTvTips.setText("");
				
				mRightDrawable.setBounds(0, 0, mRightDrawable.getMinimumWidth(), 
					     mRightDrawable.getMinimumHeight());				
				mEditText.setCompoundDrawables(null, null, mRightDrawable, null);
				boolean bContains = false;
				
				if (classTree.getSelfDefineClassChilds() != null){
					
					// For each custom-category key, searches the root's direct children for the
					// one whose uid matches and takes its name; for example, with categories "A"
					// and "B", typing "B" sets bContains.
					for (Map.Entry<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> item : classTree
						.getSelfDefineClassChilds().entrySet()) {						
												
						for (int i = 0; i < classTree.size(); i++) {
							MyLog.v("move", "mClassTree["+i+ "].getName = " + classTree.get(i).getName());
							if(classTree.get(i).getClassOwnUid() != null){
								if(classTree.get(i).getClassOwnUid().equals(item.getKey())) {
									currentName = classTree.get(i).getName();
									break;
								}
							}										
						}				
						
						if(!TextUtils.isEmpty(currentName))
						{
							// The comparison is exact and case-sensitive, so "b" is not taken as a
							// duplicate of "B".
							if (currentName.equals(s.toString()))		
							{	
								bContains = true;
								break;
							}
						}
					}
				}																
				if (bContains)
				{
					mTvTips.setText(CnkiApplication.getInstance().getResources().getString(R.string.group_exist));	
					// Tip color given as an ARGB literal, not as a resource.
					mTvTips.setTextColor(0xFFF04D43);
					okBtnEnable(false);
				}
				else
				{
					okBtnEnable(true);
				}
			}
		}
		
		/**
		 * Keeps the button's enabled state and its text color in step: blue when enabled, grey
		 * when disabled.
		 */
		private void okBtnEnable(boolean enable)
		{
			mViewOk.setEnabled(enable);
			if (enable)
				mTvOk.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_blue));
			else
				mTvOk.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_line1));		
			
		}
	}	
	
	/**
	 * 是否显示默认文件夹
	 */
	private class OnToggleCheckChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Saves the default-category visibility as soon as it is toggled.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
			UserData.mShowDefaultGroup = isChecked;
			//保存默认文件夹显示状态
			UserData.saveShowDefaultGroupState();			
			
		}
	}
	
}
