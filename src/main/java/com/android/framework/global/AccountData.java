package com.android.framework.global;

/**
 * 账户数据，存于 {@link GlobalData} 的 {@link CommonTag#ACCOUNT_DATA} 下。
 */
public class AccountData {
}
