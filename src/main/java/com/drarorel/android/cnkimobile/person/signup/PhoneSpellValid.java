/*
 * Accepts a name only when CommonUtils.isValidPhoneNumber accepts it, for phone-based sign-up.
 */
package com.drarorel.android.cnkimobile.person.signup;

import com.drarorel.android.cnkimoble.util.CommonUtils;

public class PhoneSpellValid implements INameSpellCheck {

	@Override
	public boolean isNameSpellValid(String name) {
		return CommonUtils.isValidPhoneNumber(name);
	}

}
