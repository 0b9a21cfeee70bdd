/*
 * Holds the integer codes for the two sign-up modes in a nested class: phone is 1, mail is 2.
 */
package com.drarorel.android.cnkimobile.person.signup;

public class SignupConstant {

    /**
     * 顶部栏常量
     */
    public static class TopConstant {

        /**
         * 电话注册
         */
        public static final int PHONE = 1;
        /**
         * 邮箱注册
         */
        public static final int MAIL = 2;

    }

}
