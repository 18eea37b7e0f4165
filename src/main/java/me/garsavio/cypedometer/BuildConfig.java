package me.garsavio.cypedometer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "me.garsavio.Pedometer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 244;
    public static final String VERSION_NAME = "2.4.4";
}
