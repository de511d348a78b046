package in.weltator.studio;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "in.weltator.studio";
  public static final String FLAVOR = "direct";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "0.22.0-account-access";

  public static final boolean FIREBASE_EMULATOR = false;

  public static final String PRIVACY_URL = "";
  public static final String SUPPORT_EMAIL = "dev.support@mail.example";
}
