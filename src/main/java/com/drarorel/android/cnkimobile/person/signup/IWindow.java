/*
 * A sign-up window exposes its top bar and its body for callers.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 主界面  
 * 
 *
 */
interface IWindow {
	ITopBar getTopBar();
	IBody getBody();
}
