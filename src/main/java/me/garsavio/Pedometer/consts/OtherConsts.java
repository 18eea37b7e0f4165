package me.garsavio.Pedometer.consts;

/**
 * Constants shared across screens.
 */
public class OtherConsts {

    /**
     * Where the profile wizard was opened from; passed to ArchivesManager.fetchArchives and on to
     * PersonInfoActivity as extra "k1".
     */
    public static class LoginPosition {
        public static final int MAIN = 0;
        public static final int COUNTER_PAGE = 1;
        public static final int ASSISTANT = 2;
        public static final int DATA_CENTER = 3;
    }
}
