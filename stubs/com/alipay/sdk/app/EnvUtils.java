// Stand-in for Alipay's com.alipay.sdk.app.EnvUtils: records the chosen environment, nothing else.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum { ONLINE, SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum e) {
        env = e;
    }
}
