package se.synenia.media.reader.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f060025;

    public static final int ic_launcher_background = 0x7f0600a3;

    public static final int purple_200 = 0x7f06034e;

    public static final int purple_500 = 0x7f06034f;

    public static final int purple_700 = 0x7f060350;

    public static final int splash_screen_background_color = 0x7f060368;

    public static final int teal_200 = 0x7f060371;

    public static final int teal_700 = 0x7f060372;

    public static final int white = 0x7f060378;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_launcher_background = 0x7f08010b;

    public static final int ic_launcher_foreground = 0x7f08010c;

    public static final int ic_notification = 0x7f08011c;

    public static final int logo_splash = 0x7f080152;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f100000;

    public static final int ic_launcher_foreground = 0x7f100001;

    public static final int ic_launcher_round = 0x7f100002;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f130043;

    public static final int app_title = 0x7f130044;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f130080;

    public static final int default_web_client_id = 0x7f13009d;

    public static final int gcm_defaultSenderId = 0x7f13017c;

    public static final int google_api_key = 0x7f13017d;

    public static final int google_app_id = 0x7f13017e;

    public static final int google_crash_reporting_api_key = 0x7f13017f;

    public static final int google_storage_bucket = 0x7f130180;

    public static final int project_id = 0x7f130247;
  }

  public static final class style {
    private style() {}

    public static final int Theme_PrenlyReader = 0x7f1402e8;
  }
}
