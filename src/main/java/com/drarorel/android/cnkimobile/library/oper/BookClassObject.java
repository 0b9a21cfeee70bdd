/*
 * Tree node for book classes: each node has its own uid and name, an optional parent, and an
 * ordered child list. A node's full class uid joins its ancestors' uids with colons, and prefix
 * tests on that string decide whether a uid path belongs to the class. saveItem and loadItem write
 * and read the tree as nested title, id and item XML elements, and mirror each other. Each node
 * also holds two externally supplied group-data maps, one for default and one for self-defined
 * groupings, which are queried by key.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class BookClassObject {
	/**
	 * Uid of this node alone; "0" marks unclassified and "-1" marks all.
	 */
	private String uid;
	private String name;
	public int bookCount = 0;
	public boolean checked = false;
	
	/**
	 * Set by addChild and null for a root. A parent whose uid is null ends the uid chain in
	 * getClassUid.
	 */
	protected BookClassObject parent = null;
	
	protected List<BookClassObject> childs = null;
	
	/**自定义分组情况下分类数据**/
	protected ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> mSelftDefineClassChild = null;
	/**默认分组情况下的分类数据**/
	protected ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> mDefaultClassChild = null;
	
	public BookClassObject(){}
	
	public BookClassObject(String uid, String name){
		super();  
		this.uid = uid;
		this.name = name;
	}
	
	/**
	 * 判断是否是未分类
	 * **/
	public boolean isUnclassified(){
		if(this.getUid()==null){
			return false;
		}
		return getUid().equals("0");
	}
	
	/**
	 * 判断是否是全部
	 * **/
	public boolean isAll(){
		if(this.getUid()==null){
			return false;
		}
		return getUid().equals("-1");
	}
	
	/**
	 * 清空资源
	 * **/
	public void clear(){
		// Self-defined group data is left in place; only the children and the default group data
		// are cleared.
		if(childs!=null){
			childs.clear();
		}
		if(mDefaultClassChild!=null){
			mDefaultClassChild.clear();
		}
	}
	
	/**
	 * 根据Uid判断是否是某个分类的子集
	 * **/
	public boolean isClassByUid(String strUid){
		String classUid = getClassUid();
		if(classUid ==null){
			return false;
		}
		// strUid must be non-null. A uid shorter than the class uid cannot start with it, so this
		// returns early; e.g. class uid "1:5" matches "1:5:9".
		if(strUid.length() < classUid.length())
	    	return false;
	    return strUid.startsWith(classUid);
	}
	
	/**
	 * 获取分类的 Uid
	 * **/
	public String getClassUid(){
		// Recurses up through the parents: for uids a, b, c from the top down, c yields "a:b:c".
		// The recursion stops at a parent without a uid, so a uid-less root adds nothing.
		return (parent != null && parent.getUid() != null ? parent.getClassUid() + ":" + uid : uid);
	}
	
	public String getClassOwnUid(){
		return uid;
	}
	
	public BookClassObject getParent(){
		return parent;
	}
	
	public void addChild(BookClassObject bookclassobject){
		if(childs == null){
			childs = new ArrayList<BookClassObject>();
		}
		// Setting the parent here is what makes getClassUid include this node's uid.
		bookclassobject.setParent(this);
		childs.add(bookclassobject);
	}
	
	public int size(){
		return childs == null ? 0 : childs.size();
	}
	
	public void remove(int index){
		// An index at or beyond the size is ignored.
		if(childs != null && childs.size() > index){
			childs.remove(index);
		}
	}
	
	public void remove(String classuid){
		
		if(TextUtils.isEmpty(classuid)){
			return;
		}
		
		if(childs == null || childs.size() < 1){
			return;
		}
		
		BookClassObject bco = null;
		String uid = null;
		// Removes every direct child whose own uid equals classuid, not just the first, and skips
		// null children and empty uids; Iterator.remove avoids ConcurrentModificationException.
		Iterator<BookClassObject> iterator = childs.iterator();
		while(iterator.hasNext()){
			bco = iterator.next();
			if(bco == null){
				continue;
			}
			uid = bco.getClassOwnUid();
			if(TextUtils.isEmpty(uid)){
				continue;
			}
			if(classuid.equals(uid)){
				iterator.remove();
			}
		}
	}
	
	public int indexOf(BookClassObject bookclassobject){
		return childs == null ? -1 : childs.indexOf(bookclassobject);
	}
	
	public BookClassObject get(int index){
		if(childs == null){
			return null;
		}
		// An out-of-range index yields null instead of throwing.
		return (index > -1 && index < childs.size()) ? childs.get(index) : null;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setParent(BookClassObject parent){
		this.parent = parent;
	}
	
	
	public static BookClassObject newInstance(Context context, BookClassObject root){
		BookClassObject pcc = new BookClassObject();
		boolean empty = true;
		int index = 0;
		String tmpName = context.getResources().getString(R.string.text_new_class);
		// Tries the suffixes " 0", " 1" and so on until no node anywhere under root has that name,
		// e.g. if "<name> 0" is taken the result is "<name> 1". The node is returned without a
		// parent, so the caller must add it.
		do{
			pcc.name = tmpName + " " + Integer.toString(index);
			empty = root.getClassWithName(pcc.name) == null ? true : false;
			index += 1;
		}while(!empty);
		// Gives 16 hex characters built from 8 random bytes.
		pcc.uid = BookClassObject.randomString(16);
		return pcc;
	}
	
	public static BookClassObject newInstance(String name, BookClassObject root){
		BookClassObject pcc = new BookClassObject();
		// The name is taken as given, with no uniqueness check, unlike the Context overload.
		pcc.name = name;
		pcc.uid = BookClassObject.randomString(16);
		return pcc;
	}
	
	
	public BookClassObject getClassWithName(String name){
		// Searches depth-first: this node is checked before its children, and the first match in
		// child order is returned.
		if(this.name != null && this.name.equals(name)){
			return this;
		}
		if(childs != null){
			for(int i = 0; i < childs.size(); i++){
				BookClassObject cc = childs.get(i).getClassWithName(name);
				if(cc != null){
					return cc;
				}
			}
		}
		return null;
	}

	public void saveItem(XmlSerializer serializer){
		try{
			// Writes the title, then the id, then each child wrapped in its own item element,
			// recursively; loadItem reads the same shape back.
			serializer.startTag("", "title");
			MyLog.v("saveclass", "name = " + name);
			serializer.text(this.name);
			serializer.endTag("", "title");
			
			serializer.startTag("", "id");
			serializer.text(this.uid);
			serializer.endTag("", "id");
			
			if(childs != null){
				for(int i = 0; i < childs.size(); i++){
					serializer.startTag("", "item");
					childs.get(i).saveItem(serializer);
					serializer.endTag("", "item");
				}
			}
		} catch (IllegalArgumentException e) {
			// Failures are only printed, and elements written before the failure stay in the
			// serializer output.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadItem(Node node){
		BookClassObject pcc = null;
		NodeList nodes = node.getChildNodes();
		
		for (int i = 0; i < nodes.getLength(); i++) {  
			Node childNode = nodes.item(i);
            // Child elements are matched by node name, and other nodes such as whitespace text are
            // skipped. Children are appended, so loading into a node that already has children
            // adds to them.
            if (childNode.getNodeName().equals("item")) {
            	// Children are created as plain BookClassObject instances, even when this node is
            	// a subclass.
            	pcc = new BookClassObject();
            	pcc.loadItem(childNode);
            	addChild(pcc);
            }else if (childNode.getNodeName().equals("title")) {
            	
            	this.name = childNode.getTextContent();
            	
            }else if (childNode.getNodeName().equals("id")) {
            	
            	this.uid = childNode.getTextContent();
            }
        }
	}
	
	public static String randomString(int length) {
		String ks = null;
		// Produces length/2 bytes, so an odd length loses one character: 16 gives 8 bytes and 16
		// hex characters, while 15 gives 7 bytes and 14.
		byte[] bites = new byte[length / 2];
		try {	  
			SecureRandom sr = new SecureRandom();

			sr.nextBytes(bites);

			StringBuilder sb = new StringBuilder();

			for(int i = 0 ; i < length / 2 ; i ++){
				// %02x prints a negative byte as its unsigned two-digit hex value, e.g. -1 becomes
				// "ff".
				sb.append(String.format ("%02x", bites[i]));
			}

			ks = sb.toString();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return ks;
	}
	
	/**
	 * 添加默认分组下面的分组子集数据
	 * **/
	public void addDefaultClassChild(ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> mChild){
		// Stores the reference and replaces any previous map; passing null makes
		// isDefaultGroupContainsClass return false.
		mDefaultClassChild = mChild;
	}
	
	/**
	 * 获取默认分组下面的分组子集数据
	 * **/
	public ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> getDefaultClassChilds(){
		return mDefaultClassChild;
	}
	
	/**
	 * 添加自定义分组下面的分组子集数据
	 * **/
	public void addSelfDefineClassChild(ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> mChild){
		mSelftDefineClassChild = mChild;
	}
	
	/**
	 * 获取自定分组下面的分组子集数据
	 * **/
	public ArrayMap<String, CnkiTreeMap<String, CnkiTreeMap<String, Object>>> getSelfDefineClassChilds(){
		return mSelftDefineClassChild;
	}
	
	/**
	 * 所属的自定义分组是否包含该分类
	 * **/
	public boolean isSelfDefineContainsClass(String uClass){
		// Without self-defined group data, no class is contained.
		if(mSelftDefineClassChild==null){
			return false;
		}
		return mSelftDefineClassChild.containsKey(uClass);
	}
	
	/**
	 * 所属的默认分组是否包含该分类
	 * **/
	public boolean isDefaultGroupContainsClass(String uClass){
		if(mDefaultClassChild==null){
			return false;
		}
		return mDefaultClassChild.containsKey(uClass);
	}
}
