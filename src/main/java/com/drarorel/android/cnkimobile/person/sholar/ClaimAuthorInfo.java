package com.drarorel.android.cnkimobile.person.sholar;

/**
 * 认领信息验证
 * 
 *
 */
public class ClaimAuthorInfo {
	/**
	 * Public mutable fields with no validation; every one may stay null or zero when the response
	 * omits it.
	 */
	public boolean result;					//返回的结果
	public int status;						//返回的状态码
	
	public String realname;					//真实姓名
	public String email;					//电子邮箱
	public String workunit;					//工作单位
	public String lastunit;					//最近机构
	public String expcode;					//专家代码
	public String cardnum;					//学历填写
	public String phone;					//手机号码
	
	public String cause;					//错误信息
}
