/*
 * Holds one file's sync record as a set of String fields, the count-like and percentage-like ones
 * included, so callers convert any numbers themselves. Each setter returns this, so a whole record
 * can be built in one chained expression. toString writes every field as brace-wrapped key:value
 * pairs and then appends whatever appendChildString returns. That is empty here, which lets a
 * subclass add its own pairs without rewriting the base output.
 */
package com.drarorel.android.server;

public class BaseSyncFileInfo {
	// 文件名
	private String sFilename;
	// 具体分类id
	private String sClassid;
	// 一级分类id
	private String sFirstclassid;
	// 记录类型
	private String iRecordtype;
	// 文件类型
	private String sFiletype;
	// 是否已删除
	private String isdelete;
	// 最近阅读时间
	private String sLatestreadtime;
	// 打开次数
	private String iOpentimes;
	// 阅读时长
	private String iReadduration;
	// 百分比
	private String iProgressper;
	// 百分比(Epub)
	private String iEpubprogressper;
	// 当前页
	private String iProgresspage;
	// epub 段落数
	private String iEpubparacount;
	// 当前段落数
	private String iEpubcurrentpara;
	// 当前字符位置
	private String iEpubcurrentchar;

	public String getFilename() {
		return sFilename;
	}

	/**
	 * Setters return this so calls chain, e.g. new
	 * BaseSyncFileInfo().setFilename(name).setClassid(id).
	 */
	public BaseSyncFileInfo setFilename(String sFilename) {
		this.sFilename = sFilename;
		return this;
	}

	public String getClassid() {
		return sClassid;
	}

	public BaseSyncFileInfo setClassid(String sClassid) {
		this.sClassid = sClassid;
		return this;
	}

	public String getFirstclassid() {
		return sFirstclassid;
	}

	public BaseSyncFileInfo setFirstclassid(String sFirstclassid) {
		this.sFirstclassid = sFirstclassid;
		return this;
	}

	public String getRecordtype() {
		return iRecordtype;
	}

	public BaseSyncFileInfo setRecordtype(String iRecordtype) {
		this.iRecordtype = iRecordtype;
		return this;
	}

	public String getFiletype() {
		return sFiletype;
	}

	public BaseSyncFileInfo setFiletype(String sFiletype) {
		this.sFiletype = sFiletype;
		return this;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public BaseSyncFileInfo setIsdelete(String isdelete) {
		this.isdelete = isdelete;
		return this;
	}

	public String getLatestreadtime() {
		return sLatestreadtime;
	}

	public BaseSyncFileInfo setLatestreadtime(String sLatestreadtime) {
		this.sLatestreadtime = sLatestreadtime;
		return this;
	}

	public String getOpentimes() {
		return iOpentimes;
	}

	public BaseSyncFileInfo setOpentimes(String iOpentimes) {
		this.iOpentimes = iOpentimes;
		return this;
	}

	public String getReadduration() {
		return iReadduration;
	}

	public BaseSyncFileInfo setReadduration(String iReadduration) {
		this.iReadduration = iReadduration;
		return this;
	}

	public String getiProgressper() {
		return iProgressper;
	}

	public BaseSyncFileInfo setProgressper(String iProgressper) {
		this.iProgressper = iProgressper;
		return this;
	}

	public String getEpubprogressper() {
		return iEpubprogressper;
	}

	public BaseSyncFileInfo setEpubprogressper(String iEpubprogressper) {
		this.iEpubprogressper = iEpubprogressper;
		return this;
	}

	public String getProgresspage() {
		return iProgresspage;
	}

	public BaseSyncFileInfo setProgresspage(String iProgresspage) {
		this.iProgresspage = iProgresspage;
		return this;
	}

	public String getEpubparacount() {
		return iEpubparacount;
	}

	public BaseSyncFileInfo setEpubparacount(String iEpubparacount) {
		this.iEpubparacount = iEpubparacount;
		return this;
	}

	public String getEpubcurrentpara() {
		return iEpubcurrentpara;
	}

	public BaseSyncFileInfo setEpubcurrentpara(String iEpubcurrentpara) {
		this.iEpubcurrentpara = iEpubcurrentpara;
		return this;
	}

	public String getEpubcurrentchar() {
		return iEpubcurrentchar;
	}

	public BaseSyncFileInfo setEpubcurrentchar(String iEpubcurrentchar) {
		this.iEpubcurrentchar = iEpubcurrentchar;
		return this;
	}

	/**
	 * Fields are joined by plain concatenation, so unset fields print as null and nothing is
	 * quoted. A record with only the file name "a.pdf" gives
	 * "{sFilename:a.pdf,sClassid:null,...,iEpubcurrentchar:null}". The keys are the field names,
	 * not the getter names.
	 */
	@Override
	public String toString() {
		return "{sFilename:" + sFilename + ",sClassid:" + sClassid
				+ ",sFirstclassid:" + sFirstclassid + ",iRecordtype:"
				+ iRecordtype + ",sFiletype:" + sFiletype + ",isdelete:"
				+ isdelete + ",sLatestreadtime:" + sLatestreadtime
				+ ",iOpentimes:" + iOpentimes + ",iReadduration:"
				+ iReadduration + ",iProgressper:" + iProgressper
				+ ",iEpubprogressper:" + iEpubprogressper + ",iProgresspage:"
				+ iProgresspage + ",iEpubparacount:" + iEpubparacount
				+ ",iEpubcurrentpara:" + iEpubcurrentpara + ",iEpubcurrentchar:"
				+ iEpubcurrentchar + appendChildString() + "}";
	}

	/**
	 * Hook for subclasses. Its text lands right after iEpubcurrentchar's value and before the
	 * closing brace, so an override needs its own leading comma, as in ",key:value".
	 */
	public String appendChildString() {
		return "";
	}
}
