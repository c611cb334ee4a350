package de.callano.avantipizza;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int colorAccent = 0x7f05002d;

    public static final int colorPrimary = 0x7f05002e;

    public static final int colorPrimaryDark = 0x7f05002f;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_horizontal_margin = 0x7f060051;

    public static final int activity_vertical_margin = 0x7f060052;

    public static final int fab_margin = 0x7f060092;

    public static final int nav_header_height = 0x7f060257;

    public static final int nav_header_vertical_spacing = 0x7f060258;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_launcher_background = 0x7f070083;

    public static final int ic_launcher_foreground = 0x7f070084;

    public static final int ic_menu_call = 0x7f070088;

    public static final int ic_menu_location = 0x7f070089;

    public static final int side_nav_bar = 0x7f0700d2;

    public static final int splash = 0x7f0700d3;
  }

  public static final class id {
    private id() {}

    public static final int app_bar_main = 0x7f080051;

    public static final int drawer_layout = 0x7f0800a7;

    public static final int imageView = 0x7f0800dd;

    public static final int imageViewLogo = 0x7f0800de;

    public static final int nav_view = 0x7f080130;

    public static final int textView = 0x7f0801b9;

    public static final int toolbar = 0x7f0801c8;

    public static final int webView = 0x7f0801e2;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0b001c;

    public static final int app_bar_main = 0x7f0b001d;

    public static final int content_main = 0x7f0b001e;

    public static final int nav_header_main = 0x7f0b005f;
  }

  public static final class menu {
    private menu() {}

    public static final int activity_main_drawer = 0x7f0d0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;
  }

  public static final class string {
    private string() {}

    public static final int action_settings = 0x7f10001b;

    public static final int app_name = 0x7f10001d;

    public static final int menu_gallery = 0x7f100050;

    public static final int menu_home = 0x7f100051;

    public static final int menu_slideshow = 0x7f100052;

    public static final int nav_header_desc = 0x7f10008d;

    public static final int nav_header_subtitle = 0x7f10008e;

    public static final int nav_header_title = 0x7f10008f;

    public static final int navigation_drawer_close = 0x7f100090;

    public static final int navigation_drawer_open = 0x7f100091;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f110007;

    public static final int AppTheme_AppBarOverlay = 0x7f110008;

    public static final int AppTheme_NoActionBar = 0x7f110009;

    public static final int AppTheme_PopupOverlay = 0x7f11000a;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;
  }
}
