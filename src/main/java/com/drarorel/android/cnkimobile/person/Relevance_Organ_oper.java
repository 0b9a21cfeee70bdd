/*
 * Forwards each operation on organisation accounts to the Relevance_Organ_oper_Imp given at
 * construction and returns its result unchanged. The class adds no state or logic of its own, so
 * behaviour, threading and any needed call order all come from the implementation.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Handler;

import java.util.List;

public class Relevance_Organ_oper {
	
	/**
	 * Set once in the constructor and used by every method. A null imp fails only when a method is
	 * first called.
	 */
	private Relevance_Organ_oper_Imp mImp;
	public Relevance_Organ_oper(Relevance_Organ_oper_Imp imp) {
		mImp = imp;
	}
	
	/**
	 * Returns whatever the implementation returns, and uses handler and code only by
	 * passing them on.
	 */
	public boolean testOrganAccount(int position, Handler handler,int code) {
		return mImp.testOrganAccount(position, handler,code);
	}
	
	/**
	 * This overload takes the account directly, has no handler or result code, and returns
	 * nothing.
	 */
	public void testOrganAccount(OrgAccount account) {
		mImp.testOrganAccount(account);
	}
	
	/**
	 * The coordinates and the activity int are passed on untouched; their meaning comes from the
	 * implementation.
	 */
	public void relateOrganAccountWithVerify(List<OrgAccount> selectedOrgList, double latitude, double longitud,int activity) {
		mImp.relateOrganAccountWithVerify(selectedOrgList, latitude, longitud,activity);
	}
	
	public void commitOrgAnswer(String answerText) {
		mImp.commitOrgAnswer(answerText);
	}
	
	public void getVerifyReply() {
		mImp.getVerifyReply();
	}
	
	public boolean autoRelevanceLoaction() {
		return mImp.autoRelevanceLoaction();
	}
	
	public boolean addMoreOrganAccount(OrgAccount oper) {
		return mImp.addMoreOrganAccount(oper);
	}
	
	public boolean autoIpSignIn() {
		return mImp.autoIpSignIn();
	}
	
	public boolean setCurrentOrigan(int position){
		return mImp.setCurrentOrigan(position);
	}
	
	public List<OrgAccount> getOrgAccountList() {
		return mImp.getOrgAccountList();
	}
	
	public OrgAccount getOrgAccount(int position) {
		return mImp.getOrgAccount(position);
	}
	
	public boolean setOrganEnable(boolean flag) {
		return mImp.setOrganEnable(flag);
	}
	
	public boolean setOrganAccountTestAble(boolean flag) {
		return mImp.setOrganAccountTestAble(flag);
	}
	
	public boolean useOrganAccount() {
		return mImp.useOrganAccount();
	}
	
	/**
	 * The account removed is chosen by the implementation, not by list position.
	 */
	public boolean removeOrganAcount(OrgAccount p) {
		return mImp.removeOrganAcount(p);
	}
	
	public int getCurrentOrganAcountId() {
		return mImp.getCurrentOrganAcountId();
	}
}
