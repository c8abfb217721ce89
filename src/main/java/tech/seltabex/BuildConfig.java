package tech.seltabex;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainApp";
  public static final String APPLICATION_ID = "tech.seltabex";
  public static final int VERSION_CODE = 260;
  public static final String VERSION_NAME = "1.10.11";
}
