package com.drarorel.android.cnkimobile.person.signup;

/**
 * 提交注册信息接口 
 * 
 *
 */
public interface IPostSignUp {
}
