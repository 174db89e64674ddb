package uni.UNI11F0894;

public final class BuildConfig {
    public static final String APPLICATION_ID = "uni.UNI11F0894";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String UTSVersion = "31314630383934";
    public static final String OAK = "YOUR_OAK";
    public static final int VERSION_CODE = 182;
    public static final String VERSION_NAME = "1.8.2";
}
