/*
 * A back listener whose onBack does nothing, for callers that require one.
 */
package com.drarorel.android.cnkimobile.person.signup;

public class SignUpBackListener implements IBackListener {
	@Override
	public void onBack() {
	}
}
