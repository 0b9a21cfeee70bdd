/*
 * Single predicate deciding whether a given name spelling string is acceptable.
 */
package com.drarorel.android.cnkimobile.person.signup;

/**
 * 验证名字是否合法 
 * 
 *
 */
public interface INameSpellCheck {
	boolean isNameSpellValid(String nameSpell);
}
