package air.Cevsen;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static final int com_google_android_gms_fonts_certs = 0x7f030000;
        public static final int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static final int com_google_android_gms_fonts_certs_prod = 0x7f030002;
        public static final int preloaded_fonts = 0x7f030003;
    }
    public static final class attr {
        private attr() {}
        public static final int theme_color = 0x7f010471;
    }
    public static final class color {
        private color() {}
        public static final int colorAccent = 0x7f06002d;
        public static final int colorBackground = 0x7f06002e;
        public static final int colorBackgroundLighter = 0x7f06002f;
        public static final int colorDarkYellow = 0x7f060030;
        public static final int colorLast = 0x7f060031;
        public static final int colorPrimary = 0x7f060032;
        public static final int colorPrimaryDark = 0x7f060033;
        public static final int colorYellow = 0x7f060034;
        public static final int ic_launcher_background = 0x7f060070;
        public static final int navbar = 0x7f0602e1;
        public static final int title = 0x7f0602f9;
    }
    public static final class dimen {
        private dimen() {}
        public static final int big_text = 0x7f070052;
        public static final int medium_text = 0x7f070240;
    }
    public static final class drawable {
        private drawable() {}
        public static final int ayarlar = 0x7f080079;
        public static final int bap_end_serit_background = 0x7f08007a;
        public static final int button = 0x7f080083;
        public static final int button_disabled = 0x7f080084;
        public static final int button_focused = 0x7f080085;
        public static final int button_pressed = 0x7f080086;
        public static final int cevsen = 0x7f080087;
        public static final int dekor = 0x7f08009b;
        public static final int dekor2 = 0x7f08009c;
        public static final int dua = 0x7f0800a2;
        public static final int flag_azerbaijan = 0x7f0800a3;
        public static final int flag_france = 0x7f0800a4;
        public static final int flag_germany = 0x7f0800a5;
        public static final int flag_turkey = 0x7f0800a6;
        public static final int flag_uk = 0x7f0800a7;
        public static final int font_minus = 0x7f0800a8;
        public static final int font_plus = 0x7f0800a9;
        public static final int geri = 0x7f0800aa;
        public static final int ic_pause_black_24dp = 0x7f0800b8;
        public static final int ic_play_arrow_black_24dp = 0x7f0800b9;
        public static final int ic_stop_black_24dp = 0x7f0800bb;
        public static final int icon = 0x7f0800bc;
        public static final int ileri = 0x7f0800bd;
        public static final int load_button = 0x7f0800be;
        public static final int new_release = 0x7f0800fb;
        public static final int save_button = 0x7f080108;
        public static final int settings_popup_background = 0x7f080109;
        public static final int web_hi_res_512 = 0x7f08010d;
    }
    public static final class font {
        private font() {}
        public static final int al_quran_al_kareem = 0x7f090000;
        public static final int artifika = 0x7f090001;
        public static final int hasenat = 0x7f090002;
    }
    public static final class id {
        private id() {}
        public static final int appbar = 0x7f0a0053;
        public static final int arabic = 0x7f0a0054;
        public static final int bap_sonu_seridi = 0x7f0a005c;
        public static final int container = 0x7f0a0084;
        public static final int currentPosition = 0x7f0a008d;
        public static final int decreaseArabicFontSize = 0x7f0a0097;
        public static final int decreaseTranscriptFontSize = 0x7f0a0098;
        public static final int decreaseTranslateFontSize = 0x7f0a0099;
        public static final int dua = 0x7f0a00b3;
        public static final int flag_azerbaijan = 0x7f0a00cf;
        public static final int flag_france = 0x7f0a00d0;
        public static final int flag_germany = 0x7f0a00d1;
        public static final int flag_turkey = 0x7f0a00d2;
        public static final int flag_uk = 0x7f0a00d3;
        public static final int grid_layout = 0x7f0a00df;
        public static final int ibPause = 0x7f0a00e9;
        public static final int ibPlay = 0x7f0a00ea;
        public static final int ibStop = 0x7f0a00eb;
        public static final int increaseArabicFontSize = 0x7f0a00f5;
        public static final int increaseTranscriptFontSize = 0x7f0a00f6;
        public static final int increaseTranslateFontSize = 0x7f0a00f7;
        public static final int last_page = 0x7f0a0101;
        public static final int layout = 0x7f0a0102;
        public static final int maxPosition = 0x7f0a0126;
        public static final int nav_view = 0x7f0a014a;
        public static final int navigation_before = 0x7f0a0151;
        public static final int navigation_load = 0x7f0a0153;
        public static final int navigation_next = 0x7f0a0154;
        public static final int navigation_save = 0x7f0a0155;
        public static final int navigation_text_settings = 0x7f0a0156;
        public static final int no_ads = 0x7f0a015c;
        public static final int playCurrentBap = 0x7f0a0183;
        public static final int player = 0x7f0a0184;
        public static final int recyclerView = 0x7f0a018d;
        public static final int reset = 0x7f0a018f;
        public static final int seekBar = 0x7f0a01ab;
        public static final int spacer_bottom = 0x7f0a01bf;
        public static final int stopCurrentBap = 0x7f0a01d3;
        public static final int title = 0x7f0a01f7;
        public static final int toolbar = 0x7f0a01fb;
        public static final int transcript = 0x7f0a01ff;
        public static final int transcript_layout = 0x7f0a0200;
        public static final int transcript_visibility = 0x7f0a0201;
        public static final int translate = 0x7f0a0209;
        public static final int translate_visibility = 0x7f0a020a;
        public static final int voteOnPsButton = 0x7f0a021a;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_bap_select = 0x7f0d001c;
        public static final int activity_listen = 0x7f0d001d;
        public static final int activity_main = 0x7f0d001e;
        public static final int activity_reader = 0x7f0d001f;
        public static final int item_bap_row = 0x7f0d0030;
        public static final int new_release_info = 0x7f0d0064;
        public static final int settings_popup = 0x7f0d0077;
    }
    public static final class menu {
        private menu() {}
        public static final int bottom_nav_menu = 0x7f0f0000;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 0x7f100000;
        public static final int ic_launcher_foreground = 0x7f100001;
        public static final int ic_launcher_round = 0x7f100002;
    }
    public static final class raw {
        private raw() {}
        public static final int ihsan_atasoy = 0x7f120001;
    }
    public static final class string {
        private string() {}
        public static final int admob_app_open = 0x7f13001b;
        public static final int admob_banner = 0x7f13001c;
        public static final int admob_interstitial = 0x7f13001d;
        public static final int admob_interstitial_read_listen = 0x7f13001e;
        public static final int after_purchase_message = 0x7f13001f;
        public static final int already_first_page = 0x7f130020;
        public static final int already_last_page = 0x7f130021;
        public static final int app_name = 0x7f130023;
        public static final int app_name_menu = 0x7f130024;
        public static final int arabic_text = 0x7f130026;
        public static final int bap = 0x7f130027;
        public static final int bap_no = 0x7f130028;
        public static final int before_purchase_message = 0x7f130029;
        public static final int buy = 0x7f130030;
        public static final int cancel = 0x7f130031;
        public static final int cevsen_listen_info = 0x7f130032;
        public static final int cevsen_playing_background = 0x7f130033;
        public static final int continue_listen = 0x7f13004a;
        public static final int decrease_font_size = 0x7f13004b;
        public static final int default_web_client_id = 0x7f13004c;
        public static final int do_not_show = 0x7f13004d;
        public static final int exit_toast = 0x7f130050;
        public static final int firebase_database_url = 0x7f130055;
        public static final int font_size = 0x7f130056;
        public static final int gcm_defaultSenderId = 0x7f130057;
        public static final int go = 0x7f130058;
        public static final int go_playstore = 0x7f130059;
        public static final int google_api_key = 0x7f13005a;
        public static final int google_app_id = 0x7f13005b;
        public static final int google_crash_reporting_api_key = 0x7f13005c;
        public static final int google_storage_bucket = 0x7f13005d;
        public static final int group_bap = 0x7f13005e;
        public static final int group_bap_no = 0x7f13005f;
        public static final int increase_font_size = 0x7f130062;
        public static final int listen = 0x7f130064;
        public static final int load_page_message = 0x7f130065;
        public static final int load_page_title = 0x7f130066;
        public static final int mainmenu_listen_cevsen = 0x7f130077;
        public static final int mainmenu_read_single_bap = 0x7f130078;
        public static final int navigate_last_page = 0x7f1300cd;
        public static final int no_ads = 0x7f1300ce;
        public static final int no_save_yet_message = 0x7f1300cf;
        public static final int no_save_yet_title = 0x7f1300d0;
        public static final int pause = 0x7f1300d6;
        public static final int pray = 0x7f1300d7;
        public static final int project_id = 0x7f1300d8;
        public static final int reset_settings = 0x7f1300d9;
        public static final int restart = 0x7f1300da;
        public static final int save = 0x7f1300db;
        public static final int save_page_message = 0x7f1300dc;
        public static final int save_page_title = 0x7f1300dd;
        public static final int select_bap = 0x7f1300e2;
        public static final int select_group_bap = 0x7f1300e3;
        public static final int share_app = 0x7f1300e4;
        public static final int share_app_message = 0x7f1300e5;
        public static final int title_activity_bap_select = 0x7f1300e9;
        public static final int title_activity_cevsen_listen = 0x7f1300ea;
        public static final int title_activity_group_reader = 0x7f1300eb;
        public static final int title_activity_reader = 0x7f1300ec;
        public static final int title_before_page = 0x7f1300ed;
        public static final int title_load = 0x7f1300ee;
        public static final int title_next_page = 0x7f1300ef;
        public static final int title_save = 0x7f1300f0;
        public static final int title_text_settings = 0x7f1300f1;
        public static final int transcript_text = 0x7f1300f2;
        public static final int translate_text = 0x7f1300f3;
        public static final int vote_is_important = 0x7f1300f4;
        public static final int vote_on_playstore = 0x7f1300f5;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 0x7f14000b;
    }
}
