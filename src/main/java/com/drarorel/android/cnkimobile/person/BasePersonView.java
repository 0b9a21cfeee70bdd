/*
 * Looks up a document's detail record from a table name and a record name, then opens that record.
 * getDetailInfo upper-cases the table name, stores the matching kind in mQueryType, shows the
 * progress dialog and asks JournalData or LiteratureDetailData to post the reply to mpHandler
 * under code QUERY. The handler passes the reply to gotoDetail(Message), which parses the
 * "Rows"/"Cells" JSON with the create...Object helper for that kind. The last parsed row is opened
 * in one of two ways: most kinds go through CheckLiteratureType.toLiteraDetailWithTrack, while
 * BASICEDU and CHKD record a footprint through ScanrecordNetImp and then call
 * CheckLiteratureType.checkType. init must run before a query for the progress dialog to exist,
 * and an empty result shows a dialog only after init(0).
 */
package com.drarorel.android.cnkimobile.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp.ScanRecordParamBean;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base class that holds the hosting BaseActivity and the root view. Its click, activity-result and
 * Watcher update hooks do nothing here, so a subclass overrides only the ones it needs.
 */
public class BasePersonView implements View.OnClickListener, Watcher{
	protected BaseActivity mActivity;
	protected String TAG = this.getClass().getSimpleName();
	/** 根部视图 */
	protected View mRootView;

	/**
	 * Stores the activity and root view only; the progress dialog is not created until init runs.
	 */
	public BasePersonView(BaseActivity activity, View rootView){
		this.mActivity = activity;
		this.mRootView = rootView;
	}
	
	@Override
	public void onClick(View v) {
		// click logging is woven in by ViewClickedEventAspect
	}

	public static final String PERSON_DATA = "person_data";
	/**
	 * QUERY is a Message.what code, while JOURNAL through CRFD are mQueryType values, so QUERY and
	 * JOURNAL sharing the value 0 never collide.
	 */
	public static final int QUERY = 0;
	// ========期刊
	public static final int JOURNAL = 0;// 0
	// ========硕士
	public static final int MASTER = 1;// 1
	// ========博士
	public static final int DOCTOR = 2;// 2
	// ========报纸
	public static final int PAPER = 3;// 3
	// ========会议
	public static final int CONFERENCE = 4;// 4
	// ========年鉴
	public static final int ALMANAC = 5;// 5
	// ========其它
	public static final int OTHER = 6;// 6
	// ======外文文献
	public static final int XSKB_WWWX = 7;// 7
	/**
	 * BASICEDU and CHKD replies are parsed into SearchResultBean and sent to the four-argument
	 * gotoDetail, which records a footprint before opening the record.
	 */
	public static final int BASICEDU = 8;//8
	public static final int CHKD = 9;//9
	/**
	 * getDetailInfo never assigns CAPJ, SCSD, ACHIEVEMENT, SCPD or CRFD to mQueryType, and a
	 * "CAPJ" table name is handled as JOURNAL.
	 */
	public static final int CAPJ = 10;//10
	public static final int SCSD = 11;// 11
	// ========成果
	public static final int ACHIEVEMENT = 12;// 12
	public static final int SCPD = 13;// 13
	public static final int CRFD = 14;// 14
	
	/**
	 * Null until init runs; every use in this class checks for null first, so queries still work
	 * without a dialog.
	 */
	protected ProgressDialog mProgressDialog;

	/** 查询方式，为0时查询无结果会弹出提示框 */
	private int way = 1;
	/**
	 * Shared between getDetailInfo and gotoDetail(Message): a reply is parsed according to the
	 * value held when it arrives. A second getDetailInfo call made before the first reply arrives
	 * therefore changes how that first reply is read. The starting value -1 matches no case.
	 */
	protected int mQueryType = -1;
	/**
	 * Builds a cancelable progress dialog with the app's loading string, so the user can close it
	 * before the reply arrives. Calling init again replaces the dialog held in the field.
	 */
	public void init(){
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(CnkiApplication.getInstance().getResources().getString(R.string.loading));
		mProgressDialog.setCancelable(true);
	}
	
	/** 参数为查询方式 */
	public void init(int way){
		// way is set before init runs, so init(0) both builds the dialog and turns on the
		// no-result dialog.
		this.way = way;
		init();
	}
	
	/**
	 * Finishes the activity directly; a subclass overrides this to step back inside the screen
	 * instead.
	 */
	public void onBackPressed(){
		mActivity.finish();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void update(){
		
	}
	
	@Override
	public void update(int arg){
		
	}
	
	/**
	 * Returns the same mpHandler instance on every call, so every detail reply posted to it ends
	 * up in gotoDetail(Message).
	 */
	public Handler getParentHandler(){
		return mpHandler;
	}
	
	/**
	 * Only message QUERY is handled, and that is the detail reply. Other message codes are ignored.
	 */
	public Handler mpHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// The no-argument Handler constructor binds to the Looper of the thread that builds
			// this object, so gotoDetail runs on that thread.
			switch (msg.what) {
			case QUERY:
				gotoDetail(msg);
				break;
			}
		};
	};
	
	/**
	 * tableName must not be null, because it is upper-cased before the switch. The dialog is shown
	 * before the request is sent and stays up until gotoDetail(Message) dismisses it.
	 */
	public void getDetailInfo(String tableName, String name, String filename){
		if (mProgressDialog!=null) {
			mProgressDialog.show();
		}
		// Upper-casing makes the match case-insensitive; for example "cmfd" becomes "CMFD" and
		// selects MASTER.
		tableName = tableName.toUpperCase();
		// Every branch except CRFD passes mpHandler with the message code QUERY. The reply comes
		// back as that message and is routed through mpHandler to gotoDetail(Message).
		switch (tableName) {
		case "CJFD":
		case "CAPJ":
			mQueryType = JOURNAL;
			try {
				JournalData.getPagerDetailDataByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "CMFD":
			mQueryType = MASTER;
			try {
				JournalData.getMaterDetailByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "CDFD":
			mQueryType = DOCTOR;
			try {
				JournalData.getDoctorDetailByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// CCND and CCNDQ both parse as PAPER, but each uses its own JournalData request.
		case "CCND":
			mQueryType = PAPER;
			try {
				JournalData.getPaperDetailByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "CCNDQ":
			mQueryType = PAPER;
			try {
				JournalData.getCCNDQDetailByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "CPFD":
			mQueryType = CONFERENCE;
			try {
				JournalData.getConferenceDetailByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "CYFD":
			mQueryType = ALMANAC;
			try {
				JournalData.getAlmanacDetailByName(getParentHandler(), name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The upper-cased table name is passed on here too. Only UnsupportedEncodingException is
		// caught, because that is the checked exception this call declares.
		case "XSKB_WWWX":
			mQueryType = XSKB_WWWX;
			try {
				LiteratureDetailData.getForeignData(getParentHandler(), name, tableName, QUERY);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// BASICEDU and CHKD make the same request as the default branch. They differ only in
		// mQueryType, and so in how gotoDetail(Message) parses the reply.
		case "BASICEDU":
			mQueryType = BASICEDU;
			try {
				JournalData.getOtherDetailByName(getParentHandler(), tableName, name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "CHKD":
			mQueryType =CHKD ;
			try {
				JournalData.getOtherDetailByName(getParentHandler(), tableName, name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// No reply comes back on this path: the dialog just shown is dismissed again, and the name
		// and table name go straight to CheckLiteratureType.checkType. mQueryType is left
		// unchanged.
		case "CRFD":
			if (mProgressDialog!=null) {
				if (mProgressDialog.isShowing()) {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			CheckLiteratureType.checkType(mActivity, name, tableName);
			break;
		// Any other table name, such as "SCPD", is fetched with the generic request and parsed as
		// OTHER.
		default:
			mQueryType = OTHER;
			try {
				JournalData.getOtherDetailByName(getParentHandler(), tableName, name, QUERY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	
	/**
	 * Handles the reply to getDetailInfo. The dialog is dismissed first, so it closes even when
	 * parsing fails. The reply is read from the bundle key "result". The mQueryType cases run
	 * from JOURNAL to CHKD. Any other value, such as SCSD or ACHIEVEMENT, is ignored without a
	 * message.
	 */
	private void gotoDetail(Message msg){
		if (mProgressDialog!=null) {
			if (mProgressDialog.isShowing()) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A reply without "result" gives null, which showerror treats the same as an empty string
		// if parsing then fails.
		String jsonstring = msg.getData().getString("result");
		MyLog.json("detail", jsonstring);
		switch (mQueryType) {
		case JOURNAL://======期刊=======
			JSONArray cells;
			// nextValue reads the first JSON value. A top-level value that is not an object throws
			// ClassCastException, and a missing "Rows" throws JSONException; both fall through to
			// showerror.
			JSONTokener parseJSON = new JSONTokener(jsonstring);
			try {
				Object result = parseJSON.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					// An empty result calls showAlertDialog, which shows a dialog only when way is
					// 0; otherwise the dismissed progress dialog is the only sign.
					if(Rows.length()<=0){
						showAlertDialog();
					}else{
						ScanRecordParamBean scanRecordParamBean = null;
						// scanRecordParamBean is replaced on each pass, so with three rows only
						// the third is opened and the first two are only parsed.
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							PagerDirector_lBean createJournalObject = createJournalObject(cells);

							// createJournalObject reads no Type cell, so the type comes from the
							// bean itself. When it is null it falls back to "CJFD", because
							// gotoDetail(ScanRecordParamBean) opens nothing when the type is
							// empty.
							if (createJournalObject.getType()==null) {
								createJournalObject.setType("CJFD");
							}
							scanRecordParamBean = new ScanRecordParamBean(createJournalObject.getId(),
									createJournalObject.getFileName(), createJournalObject.getType(), createJournalObject.getTitle(), 
									createJournalObject.getCreator(), 10);
						}
						// Rows is non-empty here, so the bean is set unless reading a row throws,
						// and a throw jumps to showerror instead.
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case MASTER://======硕士=======
		case DOCTOR://======博士=======
			JSONTokener parseJSONb = new JSONTokener(jsonstring);
			try {
				Object result = parseJSONb.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if(Rows.length()<=0){
						showAlertDialog();
					}else{
						ScanRecordParamBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							BoShi_DetailBean createMasterObject = createMasterObject(cells);
							
							// Masters and doctors share one parser. mQueryType picks the default
							// type: MASTER gives "CMFD" and DOCTOR gives "CDFD".
							if (createMasterObject.getType()==null) {
								if(DOCTOR==mQueryType){
									createMasterObject.setType("CDFD");
								}
								if(MASTER==mQueryType){
									createMasterObject.setType("CMFD");
								}
							}
							scanRecordParamBean = new ScanRecordParamBean(createMasterObject.getId(),
									createMasterObject.getFileName(), createMasterObject.getType(), createMasterObject.getTitle(), 
									createMasterObject.getCreator(), 10);
						}
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case PAPER://======报纸=======
			// Requests for both CCND and CCNDQ end up here, and a bean without a type defaults to
			// "CCNDQ" in either case.
			JSONTokener parseJSONc = new JSONTokener(jsonstring);
			try {
				Object result = parseJSONc.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if(Rows.length()<=0){
						showAlertDialog();
					}else{
						ScanRecordParamBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							BaoZhi_DetailBean createPaperDetailObject = createPaperDetailObject(cells);
							
							if (createPaperDetailObject.getType()==null) {
								createPaperDetailObject.setType("CCNDQ");
							}
							scanRecordParamBean = new ScanRecordParamBean(createPaperDetailObject.getId(),
									createPaperDetailObject.getFileName(), createPaperDetailObject.getType(), createPaperDetailObject.getTitle(), 
									createPaperDetailObject.getCreator(), 10);
						}
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case CONFERENCE://======会议=======
			JSONTokener parseJSONe = new JSONTokener(jsonstring);
			try {
				Object result = parseJSONe.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if(Rows.length()<=0){
						showAlertDialog();
					}else{
						ScanRecordParamBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							HuiYi_DetailBean createConferenceDetailObject = createConferenceDetailObject(cells);
							
							// As in the other branches, the type is defaulted so that gotoDetail's
							// non-empty type check can pass.
							if (createConferenceDetailObject.getType()==null) {
								createConferenceDetailObject.setType("CPFD");
							}
							scanRecordParamBean = new ScanRecordParamBean(createConferenceDetailObject.getId(),
									createConferenceDetailObject.getFileName(), createConferenceDetailObject.getType(), createConferenceDetailObject.getTitle(), 
									createConferenceDetailObject.getCreator(), 10);
						}
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case ALMANAC://======年鉴=======
			JSONTokener parseJSONf = new JSONTokener(jsonstring);
			try {
				Object result = parseJSONf.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if(Rows.length()<=0){
						showAlertDialog();
					}else{
						ScanRecordParamBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							// Almanac beans without a type default to "CYFD", matching the table
							// name that led here.
							NianJian_DetailBean createAlmanacDetailObject = createAlmanacDetailObject(cells);
							if (createAlmanacDetailObject.getType()==null) {
								createAlmanacDetailObject.setType("CYFD");
							}
							scanRecordParamBean = new ScanRecordParamBean(createAlmanacDetailObject.getId(),
									createAlmanacDetailObject.getFileName(), createAlmanacDetailObject.getType(), createAlmanacDetailObject.getTitle(), 
									createAlmanacDetailObject.getCreator(), 10);
						}
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case OTHER://======其它=======
			JSONTokener parseJSONg = new JSONTokener(jsonstring);
			try {
				Object result = parseJSONg.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if (Rows.length() <= 0) {
						showAlertDialog();
					} else {
						// sb holds the "Type" of each row in turn. A row without "Type" leaves it
						// empty, because the exception is swallowed.
						StringBuffer sb = new StringBuffer();
						ScanRecordParamBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							// sb is cleared at the start of each row, so the type of one row does
							// not carry into the next.
							sb.setLength(0);
							JSONObject rows = (JSONObject) Rows.get(i);
							try {
								sb.append(rows.get("Type"));
							} catch (Exception e) {
							}
							cells = rows.getJSONArray("Cells");
							PagerDirector_lBean changeBean = CommonUtils.changeBean(createOtherDetailObject(cells));
							if (!"".isEmpty()) {
								changeBean.setType("");
							} else {
								changeBean.setType(sb.toString());
							}
							scanRecordParamBean = new ScanRecordParamBean(changeBean.getId(),
									changeBean.getFileName(), changeBean.getType(), changeBean.getTitle(), changeBean
											.getCreator(), 10);
						}
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case XSKB_WWWX://外文文献
			// title carries a type forward between rows. From the second row on, a non-empty title
			// left by the row before replaces the bean's own type.
			String title = "";
			JSONTokener parseJsonFL = new JSONTokener(jsonstring);
			try {
				Object result = parseJsonFL.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if (Rows.length() <= 0) {
						showAlertDialog();
					} else {
						StringBuffer sb = new StringBuffer();
						ScanRecordParamBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							try {
								sb.append(rows.get("Type"));
							} catch (Exception e) {
							}
							cells = rows.getJSONArray("Cells");
							PagerDirector_lBean changeBean = CommonUtils.changeBean(createOtherDetailObject(cells));
							if (!title.toString().isEmpty()) {
								changeBean.setType(title.toString());
							}
							// title takes the bean's type, or, when that is empty, the row "Type"
							// text gathered so far in sb.
							title = changeBean.getType();
							if(TextUtils.isEmpty(title)){
								title = sb.toString();
							}
							scanRecordParamBean = new ScanRecordParamBean(changeBean.getId(),
									changeBean.getFileName(), changeBean.getType(), changeBean.getTitle(), changeBean
									.getCreator(), 10);
						}
						gotoDetail(scanRecordParamBean);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		// title, physical and resourItemId are reset because they are shared with the CHKD branch
		// below.
		case BASICEDU:
			title = "";
			String physical = "";
			String resourItemId = "";
			JSONTokener parseJsonBS = new JSONTokener(jsonstring);
			try {
				Object result = parseJsonBS.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if (Rows.length() <= 0) {
						showAlertDialog();
					} else {
						SearchResultBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							scanRecordParamBean = createOtherDetailObject(cells);
							// A type defaulted to "BASICEDU" becomes title, which is later passed
							// to checkType as the document kind.
							if (scanRecordParamBean.getType()==null) {
								scanRecordParamBean.setType("BASICEDU");
							}
							title =scanRecordParamBean.getType();
							resourItemId = scanRecordParamBean.getId();
							
							// Only the first four characters of a physical table name longer than
							// four are kept; for example "ABCD2020" becomes "ABCD". A name of four
							// characters or fewer leaves physical as it was, and the four-argument
							// gotoDetail does nothing while physical is empty.
							if (scanRecordParamBean.getPhysicalTableName().length()>4) {
								physical = scanRecordParamBean.getPhysicalTableName().substring(0,4);
							}
							MyLog.v("detail", "physicalName = "+physical);
						}
						// Passes only the last row's bean together with the values taken from that
						// row.
						gotoDetail(scanRecordParamBean, title, resourItemId, physical);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		case CHKD:
			title = "";
			physical = "";
			resourItemId = "";
			JSONTokener parseJsonSTS = new JSONTokener(jsonstring);
			try {
				Object result = parseJsonSTS.nextValue();
				if (result!=null) {
					JSONObject all = (JSONObject) result;
					JSONArray Rows = all.getJSONArray("Rows");
					if (Rows.length() <= 0) {
						showAlertDialog();
					} else {
						SearchResultBean scanRecordParamBean = null;
						for (int i = 0; i < Rows.length(); i++) {
							JSONObject rows = (JSONObject) Rows.get(i);
							cells = rows.getJSONArray("Cells");
							scanRecordParamBean = createOtherDetailObject(cells);
							if (scanRecordParamBean.getType()==null) {
								scanRecordParamBean.setType("CHKD");
							}
							title =scanRecordParamBean.getType();
							resourItemId = scanRecordParamBean.getId();
							// Unlike BASICEDU, CHKD keeps the whole physical table name.
							physical = scanRecordParamBean.getPhysicalTableName();
						}
						gotoDetail(scanRecordParamBean, title, resourItemId, physical);
					}
				}
			} catch (Exception e) {
				showerror(jsonstring);
			}
			break;
		}
	}
	
	/**
	 * Opens the record only when both its type and its id are non-empty. A null bean, which means
	 * no row was parsed, is ignored.
	 */
	private void gotoDetail(ScanRecordParamBean scanRecordParamBean) {
		if (scanRecordParamBean == null) {
			return;
		}
		try {
			if (!TextUtils.isEmpty(scanRecordParamBean.getType()) && 
					!TextUtils.isEmpty(scanRecordParamBean.getId())) {
				CheckLiteratureType.toLiteraDetailWithTrack(mActivity, scanRecordParamBean);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only when title, resourItemId and physical are all non-empty; otherwise nothing happens
	 * and no message is shown.
	 */
	private void gotoDetail(SearchResultBean resultBean,String title, String resourItemId, String physical) {
		try {
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(resourItemId) && !TextUtils.isEmpty(physical)) {
				PagerDirector_lBean changeBean = CommonUtils.changeBean(resultBean);

				// Any failure here, including this cast, is caught below, and in that case the
				// record is not opened.
				ScanrecordNetImp imp = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
				HashMap<String, String> scanData = new HashMap<String, String>();
				// fileid prefers the file name and falls back to the id when the file name is
				// empty.
				if (!TextUtils.isEmpty(changeBean.getFileName())) {
					scanData.put("fileid", changeBean.getFileName());
				} else {
					scanData.put("fileid", changeBean.getId());
				}
				scanData.put("odatatype", changeBean.getType());
				scanData.put("title", changeBean.getTitle());
				scanData.put("flag", Integer.valueOf(0).toString());
				scanData.put("scholar", changeBean.getCreator());
				// imp is filled with scanData before PersonNetImp.getInstance().add() is called,
				// so the footprint entry is complete when it is added.
				imp.init(scanData);
				PersonNetImp.getInstance().add();
				
				// title carries the document type and physical carries the physical table name;
				// both are checked as non-empty above.
				CheckLiteratureType.checkType(mActivity, resourItemId, title, 0, physical);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guards against a null or finishing activity, because showing a dialog on an activity that is
	 * closing can throw.
	 */
	private void showAlertDialog(){
		if (mActivity==null||mActivity.isFinishing()) {
			return;
		}
		if (way==0) {
			
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			View view = inflater.inflate(R.layout.home_dialog, null, false);
			Button button = (Button)view.findViewById(R.id.home_alert_ok);
			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setView(view).create();
			// A transparent window background leaves only the inflated home_dialog layout visible.
			alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// The window type is set before show(), because the type must be set before the
			// window is added.
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
 			alertDialog.show();
 			// The listener is attached after show(). This works because the button belongs to the
 			// same inflated view the dialog displays.
 			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
					public void onClick(View v) {
						if (alertDialog!=null&&alertDialog.isShowing()) {
							try {
								alertDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			});
		}
	}
	
	/**
	 * Shows the "-2000" tip only for a null or empty reply or the text "timeout". Any other reply
	 * that fails to parse just leaves the screen as it was, with the dialog already dismissed.
	 */
	private void showerror(String jsonstring) {
		if (TextUtils.isEmpty(jsonstring) || "timeout".equals(jsonstring)) {
			TipManager.getInstance().show(mActivity, "-2000");
		}
	}
	
	/**
	 * Each cell must be an object with "Name" and "Value". A cell that is not an object, or lacks
	 * either key, is skipped by the swallowed exception. Unknown names are ignored, and a repeated
	 * name overwrites the earlier value. Stripped fields lose every '#' and '$', so "#ab$c"
	 * becomes "abc".
	 */
	public static PagerDirector_lBean createJournalObject(JSONArray cells) {
		PagerDirector_lBean pData = new PagerDirector_lBean();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject ob = (JSONObject) cells.get(i);
				String key = ob.getString("Name");
				String value = ob.getString("Value");
				if ("Title".equals(key)) {
					pData.setTitle(value.replace("#", "").replace("$", ""));
				}else
				if ("Summary".equals(key)) {
					pData.setSummary(value);
				}else
				if ("FileName".equals(key)) {
					pData.setFileName(value.replace("#", "").replace("$", ""));
				}else
				if ("Creator".equals(key)) {// 作者
					pData.setCreator(value);
				}else
				if ("PublishDate".equals(key)) {// 网络出版时间
					pData.setPublishDate(value);
				}else
				if ("SourceCode".equals(key)) {
					pData.setSourceCode(value.replace("#", "").replace("$", ""));
				}else
				if ("PageRange".equals(key)) {// 页码
					pData.setPageRange(value);
				}else
				if ("CitedTimes".equals(key)) {// 被引频次
					pData.setCitedTimes(value);
				}else
				if ("Date".equals(key)) {// 发表时间
					pData.setDate(value);
				}else
				if ("DownloadedTimes".equals(key)) {// 下载频次
					pData.setDownloadedTimes(value);
				}else
				if ("ISSN".equals(key)) {// ISSN
					pData.setISSN(value);
				}else
				if ("KeyWords".equals(key)) {// 关键词
					pData.setKeyWords(value);
				}else
				if ("PageCount".equals(key)) {// 页数
					pData.setPageCount(value);
				}else
				if ("Source".equals(key)) {// 文章来源
					pData.setSource(value);
				}else
				if ("FileSize".equals(key)) {// 文章的大小
					pData.setFileSize(value);
				}else
				if ("Contributor".equals(key)) {
					pData.setContributor(value);
				}else
				if ("YearIssue".equals(key)) {
					pData.setYearIssue(value.replace("#", "").replace("$", ""));
				}else
				if ("TableName".equals(key)) {
					pData.setTableName(value.replace("#", "").replace("$", ""));
				}else
				if ("Id".equals(key)) {
					pData.setId(value.replace("#", "").replace("$", ""));
				}
			} catch (Exception e) {
			}
		}
		return pData;
	}

	/**
	 * Uses the same cell rules as createJournalObject and also reads "Tutor". No type is read, so
	 * gotoDetail(Message) supplies "CMFD" or "CDFD" itself.
	 */
	public static BoShi_DetailBean createMasterObject(JSONArray cells) {
		BoShi_DetailBean pData = new BoShi_DetailBean();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject ob = (JSONObject) cells.get(i);
				String key = ob.getString("Name");
				String value = ob.getString("Value");
				if ("Title".equals(key)) {
					pData.setTitle(value.replace("#", "").replace("$", ""));
				}else
				if ("Summary".equals(key)) {
					pData.setSummary(value);
				}else
				if ("FileName".equals(key)) {
					pData.setFileName(value.replace("#", "").replace("$", ""));
				}else
				if ("Creator".equals(key)) {// 作者
					pData.setCreator(value);
				}else
				if ("SourceCode".equals(key)) {
					pData.setSourceCode(value.replace("#", "").replace("$", ""));
				}else
				if ("CitedTimes".equals(key)) {// 被引频次
					pData.setCitedTimes(value);
				}else
				if ("Date".equals(key)) {// 发表时间
					pData.setDate(value);
				}else
				if ("DownloadedTimes".equals(key)) {// 下载频次
					pData.setDownloadedTimes(value);
				}else
				if ("KeyWords".equals(key)) {// 关键词
					pData.setKeyWords(value);
				}else
				if ("PageCount".equals(key)) {// 页数
					pData.setPageCount(value);
				}else
				if ("Source".equals(key)) {// 文章来源
					pData.setSource(value);
				}else
				if ("FileSize".equals(key)) {// 文章的大小
					pData.setFileSize(value);
				}else
				if ("Id".equals(key)) {
					pData.setId(value.replace("#", "").replace("$", ""));
				}else
				if ("Tutor".equals(key)) {// 导师姓名
					pData.setTutor(value.replace("#", "").replace("$", ""));
				}
			} catch (Exception e) {
			}
		}
		return pData;
	}
	
	/**
	 * Same cell rules. TableName is kept as it arrives, while Title, FileName and Id are stripped
	 * of '#' and '$'.
	 */
	public static HuiYi_DetailBean createConferenceDetailObject(JSONArray cells) {
		HuiYi_DetailBean pData = new HuiYi_DetailBean();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject ob = (JSONObject) cells.get(i);
				String key = ob.getString("Name");
				String value = ob.getString("Value");
				if ("Title".equals(key)) {
					pData.setTitle(value.replace("#", "").replace("$", ""));
				}else
				if ("Summary".equals(key)) {
					pData.setSummary(value);
				}else
				if ("FileName".equals(key)) {
					pData.setFileName(value.replace("#", "").replace("$", ""));
				}else
				if ("Creator".equals(key)) {// 作者
					pData.setCreator(value);
				}else
				if ("CitedTimes".equals(key)) {// 被引频次
					pData.setCitedTimes(value);
				}else
				if ("Date".equals(key)) {// 发表时间
					pData.setDate(value);
				}else
				if ("DownloadedTimes".equals(key)) {// 下载频次
					pData.setDownloadedTimes(value);
				}else
				if ("KeyWords".equals(key)) {// 关键词
					pData.setKeyWords(value);
				}else
				if ("Source".equals(key)) {
					pData.setSource(value);
				}else
				if ("TableName".equals(key)) {
					pData.setTableName(value);
				}else
				if ("Id".equals(key)) {// 主键
					pData.setId(value.replace("#", "").replace("$", ""));
				}else
				if ("Subject".equals(key)) {// 学科分类
					pData.setSubject(value);
				}else
				if ("ConferenceName".equals(key)) {
					pData.setConferenceName(value);
				}else
				if ("Sponsor".equals(key)) {
					pData.setSponsor(value);
				}else
				if ("Contributor".equals(key)) {
					pData.setContributor(value);
				}
			} catch (Exception e) {
			}
		}
		return pData;
	}
	
	/**
	 * SourceCode strips only the runs "###" and "$$$": "###abc$$$" becomes "abc", but "#abc" stays
	 * as it is. Title, Subject, Id and FileName lose every '#' and '$'.
	 */
	public static BaoZhi_DetailBean createPaperDetailObject(JSONArray cells) {
		BaoZhi_DetailBean pData = new BaoZhi_DetailBean();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject ob = (JSONObject) cells.get(i);
				String key = ob.getString("Name");
				String value = ob.getString("Value");
				if ("FileSize".equals(key)) {
					pData.setFileSize(value);
				}else
				if ("PageCount".equals(key)) {
					pData.setPageCount(value);
				}else
				if ("UpdateDate".equals(key)) {
					pData.setUpdateDate(value);
				}else
				if ("Title".equals(key)) {
					pData.setTitle(value.replace("#", "").replace("$", ""));
				}else
				if ("Subject".equals(key)) {
					pData.setSubject(value.replace("#", "").replace("$", ""));
				}else
				if ("Creator".equals(key)) {
					pData.setCreator(value);
				}else
				if ("Id".equals(key)) {
					pData.setId(value.replace("#", "").replace("$", ""));
				}else
				if ("Contributor".equals(key)) {
					pData.setContributor(value);
				}else
				if ("Source".equals(key)) {
					pData.setSource(value);
				}else
				if ("SourceCode".equals(key)) {
					pData.setSourceCode(value.replace("###", "").replace("$$$", ""));
				}else
				if ("TableName".equals(key)) {
					pData.setTableName(value);
				}else
				if ("FileName".equals(key)) {
					pData.setFileName(value.replace("#", "").replace("$", ""));
				}else
				if ("Summary".equals(key)) {
					pData.setSummary(value);
				}else
				if ("DownloadedTimes".equals(key)) {// 下载频次
					pData.setDownloadedTimes(value);
				}else
				if ("CitedTimes".equals(key)) {// 被引频次
					pData.setCitedTimes(value);
				}else
				if ("KeyWords".equals(key)) {// 关键词
					pData.setKeyWords(value);
				}
			} catch (Exception e) {
				
			}
		}
		return pData;
	}
	
	/**
	 * Title is stored unstripped here, unlike in the other helpers. Source strips only "###" and
	 * "$$$" runs.
	 */
	public static NianJian_DetailBean createAlmanacDetailObject(JSONArray cells) {
		NianJian_DetailBean pData = new NianJian_DetailBean();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject ob = (JSONObject) cells.get(i);
				String key = ob.getString("Name");
				String value = ob.getString("Value");
				if ("Title".equals(key)) {
					pData.setTitle(value);
				}else
				if ("Summary".equals(key)) {
					pData.setSummary(value);
				}else
				if ("FileName".equals(key)) {
					pData.setFileName(value.replace("#", "").replace("$", ""));
				}else
				if ("Creator".equals(key)) {// 作者
					pData.setCreator(value);
				}else
				if ("CitedTimes".equals(key)) {// 被引频次
					pData.setCitedTimes(value);
				}else
				if ("Date".equals(key)) {// 发表时间
					pData.setDate(value);
				}else
				if ("DownloadedTimes".equals(key)) {// 下载频次
					pData.setDownloadedTimes(value);
				}else
				if ("KeyWords".equals(key)) {// 关键词
					pData.setKeyWords(value);
				}else
				if ("Source".equals(key)) {
					pData.setSource(value.replace("###", "").replace("$$$", ""));
				}else
				if ("TableName".equals(key)) {
					pData.setTableName(value);
				}else
				if ("Id".equals(key)) {// 主键
					pData.setId(value.replace("#", "").replace("$", ""));
				}else
				if ("Subject".equals(key)) {// 学科分类
					pData.setSubject(value);
				}else
				if ("Contributor".equals(key)) {
					pData.setContributor(value);
				}
			} catch (Exception e) {
			}
		}
		return pData;
	}
	
	/**
	 * Only Title, Id and PhysicalTableName are stripped of '#' and '$'; FileName and SourceCode
	 * are kept as they arrive. This bean feeds the OTHER, XSKB_WWWX, BASICEDU and CHKD branches.
	 */
	public static SearchResultBean createOtherDetailObject(JSONArray cells) {
		SearchResultBean pData = new SearchResultBean();
		for (int i = 0; i < cells.length(); i++) {
			try {
				JSONObject ob = (JSONObject) cells.get(i);
				String key = ob.getString("Name");
				String value = ob.getString("Value");
				if ("Title".equals(key)) {
					pData.setTitle(value.replace("#", "").replace("$", ""));
				}else
				if ("CitedTimes".equals(key)) {// 被引频次
					pData.setCitedTimes(value);
				}else
				if ("DownloadedTimes".equals(key)) {// 下载频次
					pData.setDownloadedTimes(value);
				}else
				if ("Creator".equals(key)) {// 作者
					pData.setCreator(value);
				}else
				if ("Source".equals(key)) {// 文章来源
					pData.setSource(value);
				}else
				if ("UpdateDate".equals(key)) {// 修改时间
					pData.setUpdateDate(value);
				}else
				if ("Summary".equals(key)) {// 摘要
					pData.setSummary(value);
				}else
				if ("Year".equals(key)) {
					pData.setYear(value);
				}else
				if ("FileName".equals(key)) {
					pData.setFileName(value);
				}else
				if ("PublishDate".equals(key)) {// 网络出版时间
					pData.setPublishDate(value);
				}else
				if ("SourceCode".equals(key)) {
					pData.setSourceCode(value);
				}else
				if ("PageRange".equals(key)) {// 页码
					pData.setPageRange(value);
				}else
				if ("Date".equals(key)) {// 发表时间
					pData.setDate(value);
				}else
				if ("ISSN".equals(key)) {// ISSN
					pData.setISSN(value);
				}else
				if ("KeyWords".equals(key)) {// 关键词
					pData.setKeyWords(value);
				}else
				if ("PageCount".equals(key)) {// 页数
					pData.setPageCount(value);
				}else
				if ("FileSize".equals(key)) {// 文章的大小
					pData.setFileSize(value);
				}else
				if ("Contributor".equals(key)) {
					pData.setContributor(value);
				}else
				if ("YearIssue".equals(key)) {
					pData.setYearIssue(value);
				}else
				if ("Id".equals(key)) {
					pData.setId(value.replace("#", "").replace("$", ""));
				}else
				if ("PhysicalTableName".equals(key)) {
					pData.setPhysicalTableName(value.replace("#", "").replace("$", ""));
				}
			} catch (Exception e) {
			}
		}
		return pData;
	}
}
