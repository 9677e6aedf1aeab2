package com.ixsato.mvp;

public final class R {

  private R() {}

  public static final class color {
    public static int colorPrimary = 2131099708;
    public static int colorPrimaryDark = 2131099709;
    public static int iconBackground = 2131099799;
    public static int splashscreen_background = 2131100838;

    private color() {}
  }

  public static final class drawable {
    public static int assets_icons_backdark = 2131231700;
    public static int assets_icons_home = 2131231701;
    public static int assets_icons_homeactive = 2131231702;
    public static int assets_icons_note = 2131231703;
    public static int assets_icons_noteactive = 2131231704;
    public static int assets_icons_settings = 2131231705;
    public static int assets_icons_settingsactive = 2131231706;
    public static int assets_icons_turbo = 2131231707;
    public static int assets_icons_user = 2131231708;
    public static int assets_icons_useractive = 2131231709;
    public static int assets_icons_wallet = 2131231710;
    public static int assets_icons_walletactive = 2131231711;
    public static int assets_images_auth = 2131231712;
    public static int assets_images_loading = 2131231713;
    public static int assets_images_logo = 2131231714;
    public static int assets_images_success = 2131231715;
    public static int assets_images_unconfirmed = 2131231716;
    public static int node_modules_exporouter_assets_error = 2131232380;
    public static int node_modules_exporouter_assets_file = 2131232381;
    public static int node_modules_exporouter_assets_forward = 2131232382;
    public static int node_modules_exporouter_assets_pkg = 2131232383;
    public static int node_modules_exporouter_assets_sitemap = 2131232384;
    public static int node_modules_exporouter_assets_unmatched = 2131232385;
    public static int node_modules_reactnative_libraries_newappscreen_components_logo =
        2131232386;
    public static int node_modules_reactnativecountrypickermodal_lib_assets_images_close =
        2131232387;
    public static int node_modules_reactnativecountrypickermodal_lib_assets_images_closeios =
        2131232388;
    public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_arrowdown =
        2131232389;
    public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_arrowup =
        2131232390;
    public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_close =
        2131232391;
    public static int node_modules_reactnativedropdownpicker_src_themes_dark_icons_tick =
        2131232392;
    public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_arrowdown =
        2131232393;
    public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_arrowup =
        2131232394;
    public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_close =
        2131232395;
    public static int node_modules_reactnativedropdownpicker_src_themes_light_icons_tick =
        2131232396;
    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backicon =
        2131232397;
    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backiconmask =
        2131232398;
    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_clearicon =
        2131232399;
    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_closeicon =
        2131232400;
    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_searchicon =
        2131232401;
    public static int rn_edit_text_material = 2131232429;
    public static int splashscreen = 2131232434;
    public static int splashscreen_image = 2131232435;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427400;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755008;
    public static int ic_launcher_foreground = 2131755009;
    public static int ic_launcher_round = 2131755010;

    private mipmap() {}
  }

  public static final class raw {
    public static int assets_fonts_generalsansbold = 2131886082;
    public static int assets_fonts_generalsansbolditalic = 2131886083;
    public static int assets_fonts_generalsansextralight = 2131886084;
    public static int assets_fonts_generalsansextralightitalic = 2131886085;
    public static int assets_fonts_generalsansitalic = 2131886086;
    public static int assets_fonts_generalsanslight = 2131886087;
    public static int assets_fonts_generalsanslightitalic = 2131886088;
    public static int assets_fonts_generalsansmedium = 2131886089;
    public static int assets_fonts_generalsansmediumitalic = 2131886090;
    public static int assets_fonts_generalsansregular = 2131886091;
    public static int assets_fonts_generalsanssemibold = 2131886092;
    public static int assets_fonts_generalsanssemibolditalic = 2131886093;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign =
        2131886148;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo =
        2131886149;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons =
        2131886150;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather =
        2131886151;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome =
        2131886152;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands =
            2131886153;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular =
            2131886154;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid =
            2131886155;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands =
            2131886156;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular =
            2131886157;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid =
            2131886158;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto =
        2131886159;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation =
        2131886160;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons =
        2131886161;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons =
            2131886162;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons =
        2131886163;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons =
        2131886164;
    public static int
        node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons =
            2131886165;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial =
        2131886166;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131951752;
    public static int com_crashlytics_android_build_id = 2131951818;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951819;
    public static int expo_runtime_version = 2131951922;
    public static int expo_splash_screen_resize_mode = 2131951923;
    public static int expo_splash_screen_status_bar_translucent = 2131951924;
    public static int expo_system_ui_user_interface_style = 2131951925;
    public static int gcm_defaultSenderId = 2131951945;
    public static int google_api_key = 2131951950;
    public static int google_app_id = 2131951951;
    public static int google_crash_reporting_api_key = 2131951952;
    public static int google_storage_bucket = 2131951954;
    public static int project_id = 2131952132;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017165;
    public static int ResetEditText = 2132017572;
    public static int Theme_App_SplashScreen = 2132017786;

    private style() {}
  }
}
