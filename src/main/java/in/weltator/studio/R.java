package in.weltator.studio;

public final class R {
  private R() {
  }

  public static final class color {
    public static int icon_background = 2130837523;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_auth_eye = 2130968597;
    public static int ic_auth_eye_off = 2130968598;
    public static int ic_auth_lock = 2130968599;
    public static int ic_auth_mail = 2130968600;
    public static int ic_launcher_foreground = 2130968607;
    public static int ic_launcher_monochrome = 2130968608;
    public static int ic_notification = 2130968609;
    public static int onboarding_education = 2130968626;
    public static int subject_biology = 2130968627;
    public static int subject_maths = 2130968628;
    public static int subject_physics = 2130968629;
    public static int subject_science = 2130968630;
    public static int subject_social = 2130968631;
    public static int subject_trophy = 2130968632;
    public static int ic_check = 2130968633;
    public static int ic_delete = 2130968634;
    public static int ic_filter = 2130968635;
    public static int ic_language = 2130968636;
    public static int ic_paper = 2130968637;
    public static int ic_practice = 2130968638;
    public static int ic_report = 2130968639;
    public static int ic_resume = 2130968640;
    public static int ic_signout = 2130968641;
    public static int ic_sparkle = 2130968642;
    public static int ic_start = 2130968643;
    public static int ic_timer = 2130968644;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;

    private mipmap() {
    }
  }

  public static final class string {
    public static int google_api_key = 2131361832;
    public static int google_app_id = 2131361833;
    public static int google_crash_reporting_api_key = 2131361834;
    public static int google_storage_bucket = 2131361835;
    public static int project_id = 2131361898;
    public static int gcm_defaultSenderId = 2131361831;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Nmms = 2131427338;

    private style() {
    }
  }

  public static final class xml {
    public static int network_security_config = 2131558401;

    private xml() {
    }
  }
}
