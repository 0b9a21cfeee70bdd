/*
 * Thin wrapper over android.util.Base64.encodeToString; flags pass through unchanged.
 */
package com.android.custom.util;

import android.util.Base64;

/**
 * base64转换工具类
 * @ClassName Base64Utils
 */
public class Base64Utils {

	private Base64Utils() { }
	
	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
