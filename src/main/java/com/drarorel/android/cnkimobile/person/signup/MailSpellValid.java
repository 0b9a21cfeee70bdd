package com.drarorel.android.cnkimobile.person.signup;

import android.util.Patterns;

/**
 * The name must be a mail address.
 */
public class MailSpellValid implements INameSpellCheck {

	@Override
	public boolean isNameSpellValid(String name) {
		return name != null && Patterns.EMAIL_ADDRESS.matcher(name).matches();
	}

}
