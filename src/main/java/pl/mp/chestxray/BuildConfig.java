package pl.mp.chestxray;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.mp.chestxray";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.0.20";
  public static final long SPLASH_SCREEN_DURATION = 2000L;
  public static final boolean MOCK_SERVER = false;
  public static final boolean MOCK_LICENSE_SERVER = false;
  public static final long MOCK_SERVER_TIMESTAMP = 1587931000L;
}
