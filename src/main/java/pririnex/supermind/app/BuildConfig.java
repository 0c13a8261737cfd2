package pririnex.supermind.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pririnex.client.mind.free";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "homepage";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "7.1";
}
