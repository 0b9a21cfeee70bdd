/*
 * Keeps the top-level list of book classes, a modified flag, and an update time and a sync time,
 * each held both as a string and as a long. load rebuilds the children from an XML element: it
 * reads the two time attributes and turns every "item" child node into a BookClassObject. save
 * writes each child back inside its own "item" tag. Uids other than the built-in "-1", "0", "1"
 * and "2" are recorded in the self-defined map, so clearSelfDefineClassify can later remove
 * exactly those children.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class BookClassRoot extends AbsBookClassObject {
	
	/**
	 * Set by setModified, by load and addDefaultClassify when they insert the "-1" entry, and read
	 * through isChanged; clear does not reset it.
	 */
	boolean changed;
	/**
	 * Can hold current-time digits (setModified), a "yyyy-MM-dd HH:mm:ss" date (setUpdateTime) or
	 * the digits of mUpdateTime (getUpdateTime fallback), so callers should not assume one format.
	 */
	private	String updateTime;
	private String syncTime;
	private long mUpdateTime = 0;
	private long mSyncTime = 0;

	/**
	 * Only this constructor registers fresh, empty self-defined and default child maps; the other
	 * two leave that to the superclass.
	 */
	public BookClassRoot(){
		addSelfDefineClassChild(new ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>>());
		addDefaultClassChild(new ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>>());
	}
	
	public BookClassRoot(BookClassObject root){
		super(root.getClassOwnUid(), root.getName());
	}
	
	public BookClassRoot(String uid, String name) {
		super(uid, name);
	}
	
	public void setModified(boolean modified){
		changed = modified;
		if(changed){
			updateTime = String.format("%d", CommonUtils.getCurrentTime());
		}else{
			updateTime = null;
		}
	}
	
	public boolean isChanged(){
		return changed;
	}
	
	public void setSyncTime(String time){
		try {
			// syncTime is assigned before mSyncTime, so if the second conversion throws, the
			// string is updated and the long keeps its old value; the exception is only printed.
			syncTime = CommonUtils.getTimeStamp(time);
			mSyncTime = CommonUtils.getLongTimeStamp(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isRepeated(String name){
		// Exact, case-sensitive match against every child name.
		for(BookClassObject child:childs){
			if(child.getName().equals(name))
				return true;
		}
		return false;
	}
	
	public boolean setName(String name, int position)
	{
		boolean b = false;
		BookClassObject classObject = childs.get(position);
		for(BookClassObject object:childs)
		{
			// Compares by identity, so renaming a class to its own current name succeeds and still
			// marks the root modified.
			if(object != classObject && object.getName().equals(name))
				return b;
		}
		classObject.setName(name);
		b = true;
		setModified(true);
		return b;
	}
	
	public String getUpdateTime(){
		// After setModified(false) the string is null, so this rebuilds it from mUpdateTime, e.g.
		// "0" on a fresh root.
		if(TextUtils.isEmpty(updateTime)){
			updateTime = String.format("%d", mUpdateTime);
		}
		return updateTime;
	}
	
	public String getSyncTime(){
		MyLog.v("sync_success", "getSyncTime = " + syncTime);
		return syncTime;
	}
	
	public long getUpdateTimeLong(){
		return mUpdateTime;
	}
	
	public long getSyncTimeLong(){
		return mSyncTime;
	}
	
	public void setUpdateTime(long updateTime){
		this.mUpdateTime = updateTime;
		// The long is always stored, but values below 1 leave the previous string untouched.
		if(updateTime < 1) return;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Format treats the number as epoch milliseconds.
		this.updateTime = format.format(updateTime);
	}
	
	public void setSyncTime(long time){
		this.mSyncTime = time;
		// Same rule as setUpdateTime: time 0 stores 0 but keeps the old syncTime string.
		if(time < 1) return;
		
		MyLog.v("sync_success", "set synctime " + time);
		syncTime = CommonUtils.getTimeString(time);
	}
	
	/**
	 * Any serializer error is printed and swallowed, so the output may stop partway through the
	 * children.
	 */
	public void save(XmlSerializer serializer){
		try {
			if(childs != null){
				for (int i = 0; i < childs.size(); i++) {
					serializer.startTag("", "item");
					BookClassObject object = childs.get(i);
					object.saveItem(serializer);
					serializer.endTag("", "item");
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clear(){
		// Only the long times are zeroed; the string forms and the changed flag keep their values.
		mSyncTime = 0;
		mUpdateTime = 0;
		if(mDefaultClassChild != null)
			mDefaultClassChild.clear();
		if(mSelftDefineClassChild != null)
			mSelftDefineClassChild.clear();

		MyLog.v("saveclass", "clear");
		
		super.clear();
	}

	public static final String UPDATE_TEXT = "updatetime";
	public static final String SYNC_TEXT = "synctime";
	public void load(Node node){
		if(!isbSyncingOriginal()){	// 非同步本地的，会一条一条合并到文件树。
			childs = null; // 这里要置空。否则会叠加本地文件树。
		}
		
		Element element = (Element) node;
		
		String updateTime = element.getAttribute(UPDATE_TEXT);
		if(!updateTime.isEmpty()){
			// The attribute goes through getTimeStamp and is parsed as a long; a result below 1 is
			// replaced by the current time rather than kept as 0.
			long lUpdateTime = Long.valueOf(CommonUtils.getTimeStamp(updateTime));
			mUpdateTime = (lUpdateTime < 1) ? CommonUtils.getCurrentTime() : lUpdateTime;
		}
		
		String syncTime = element.getAttribute(SYNC_TEXT);
		if(!syncTime.isEmpty()){
			long lSyncTime = Long.valueOf(CommonUtils.getTimeStamp(syncTime));
			mSyncTime = (lSyncTime < 1) ? CommonUtils.getCurrentTime() : lSyncTime;
		}
		
		NodeList list = node.getChildNodes();
		for(int i = 0; i < list.getLength(); i++){
			Node item = list.item(i);
			if(item.getNodeName().equals("item")){
				BookClassObject object = new com.drarorel.android.cnkimobile.library.oper.BookClassObject();
				object.loadItem(item);
				this.addChild(object);
				// 全部, 未分类, 期刊 and 报纸 (UserData.readBookClass) are no self-defined classes.
				if (!Arrays.asList("-1", "0", "1", "2").contains(object.getClassOwnUid())) {
					// Only the key matters; the null value is a placeholder.
					mSelftDefineClassChild.put(object.getClassOwnUid(), null);
				}
			}
		}
		// With no "item" nodes, the list gets a single "-1" "all classes" entry and is marked
		// changed so it gets saved.
		if(childs == null){
			changed = true;
			this.addChild(new BookClassObject("-1", CnkiApplication.getInstance().getResources().getString(R.string.text_all_class)));
		}
	}

    public void addDefaultClassify() {
        // Unlike load, this also covers a list that exists but is empty.
        if (childs == null || childs.size() < 1) {
            changed = true;
            this.addChild(new BookClassObject("-1",
                    CnkiApplication.getInstance().getResources().getString(R.string.text_all_class)));
        }
    }
    
    public void clearDefaultClassify() {
        if (mDefaultClassChild != null) {
            mDefaultClassChild.clear();
        }
    }
    
    public void clearSelfDefineClassify() {
        if (mSelftDefineClassChild != null) {
            for (String uid : mSelftDefineClassChild.keySet()) {
                // Each recorded uid is removed from the children first, then the map is emptied.
                remove(uid);
            }
            mSelftDefineClassChild.clear();
        }
    }

}
