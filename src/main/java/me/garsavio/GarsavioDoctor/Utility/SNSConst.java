package me.garsavio.GarsavioDoctor.Utility;

/**
 * Ids the app is registered under with the share services.
 */
public class SNSConst {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
