package com.example.athree_cameraPhoto2;

@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class array {
        public static int captured_picture_duration_entries = 0x7f030000;
        public static int captured_picture_duration_labels = 0x7f030001;
        public static int memory_picture_size_entries = 0x7f030002;
        public static int memory_picture_size_labels = 0x7f030003;
        public static int picturestream_num_pictures_entries = 0x7f030004;
        public static int picturestream_num_pictures_labels = 0x7f030005;

        private array() {
        }
    }

    public static final class bool {
        public static int is_pro = 0x7f050002;

        private bool() {
        }
    }

    public static final class color {
        public static int actionBarBackground = 0x7f06001b;
        public static int propertyListBackground = 0x7f060065;
        public static int selectedValueBackground = 0x7f06006c;
        public static int windowBackground = 0x7f06008d;

        private color() {
        }
    }

    public static final class dimen {
        public static int gallery_column_width = 0x7f070060;
        public static int gallery_spacing = 0x7f070061;
        public static int gridPropertyHeight = 0x7f070062;
        public static int gridPropertyWidth = 0x7f070063;
        public static int pictureStreamWidth = 0x7f070080;
        public static int webviewDialogHeight = 0x7f070089;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int arrow1 = 0x7f080052;
        public static int arrow2 = 0x7f080053;
        public static int arrow3 = 0x7f080054;
        public static int batterylevel = 0x7f080055;
        public static int batterylevel_0 = 0x7f080056;
        public static int batterylevel_10 = 0x7f080057;
        public static int batterylevel_100 = 0x7f080058;
        public static int batterylevel_20 = 0x7f080059;
        public static int batterylevel_30 = 0x7f08005a;
        public static int batterylevel_40 = 0x7f08005b;
        public static int batterylevel_50 = 0x7f08005c;
        public static int batterylevel_60 = 0x7f08005d;
        public static int batterylevel_70 = 0x7f08005e;
        public static int batterylevel_80 = 0x7f08005f;
        public static int batterylevel_90 = 0x7f080060;
        public static int divider_arrow_right = 0x7f0800dd;
        public static int divider_background = 0x7f0800de;
        public static int icon = 0x7f0800e5;
        public static int icon_pro_white = 0x7f0800e6;
        public static int metering_af_3d_tracking = 0x7f0800ee;
        public static int metering_af_auto_area = 0x7f0800ef;
        public static int metering_af_dynamic_area = 0x7f0800f0;
        public static int metering_af_single_point = 0x7f0800f1;
        public static int metering_exposure_center_weighted_average_canon = 0x7f0800f2;
        public static int metering_exposure_center_weighted_nikon = 0x7f0800f3;
        public static int metering_exposure_evaluative_canon = 0x7f0800f4;
        public static int metering_exposure_matrix_nikon = 0x7f0800f5;
        public static int metering_exposure_partial = 0x7f0800f6;
        public static int metering_exposure_spot = 0x7f0800f7;
        public static int shootingmode_adep = 0x7f080107;
        public static int shootingmode_auto = 0x7f080108;
        public static int shootingmode_av = 0x7f080109;
        public static int shootingmode_bulb = 0x7f08010a;
        public static int shootingmode_ca = 0x7f08010b;
        public static int shootingmode_close_up = 0x7f08010c;
        public static int shootingmode_creativeauto = 0x7f08010d;
        public static int shootingmode_dep = 0x7f08010e;
        public static int shootingmode_flash_off = 0x7f08010f;
        public static int shootingmode_landscape = 0x7f080110;
        public static int shootingmode_lock = 0x7f080111;
        public static int shootingmode_m = 0x7f080112;
        public static int shootingmode_night_scene_portrait = 0x7f080113;
        public static int shootingmode_portrait = 0x7f080114;
        public static int shootingmode_program = 0x7f080115;
        public static int shootingmode_sports = 0x7f080116;
        public static int shootingmode_tv = 0x7f080117;
        public static int shootingmode_unknown = 0x7f080118;
        public static int whitebalance_auto = 0x7f080149;
        public static int whitebalance_cloudy = 0x7f08014a;
        public static int whitebalance_color_temperature = 0x7f08014b;
        public static int whitebalance_custom1 = 0x7f08014c;
        public static int whitebalance_custom2 = 0x7f08014d;
        public static int whitebalance_custom3 = 0x7f08014e;
        public static int whitebalance_custom4 = 0x7f08014f;
        public static int whitebalance_custom5 = 0x7f080150;
        public static int whitebalance_daylight = 0x7f080151;
        public static int whitebalance_flash = 0x7f080152;
        public static int whitebalance_fluorescent = 0x7f080153;
        public static int whitebalance_manual1 = 0x7f080154;
        public static int whitebalance_manual2 = 0x7f080155;
        public static int whitebalance_manual3 = 0x7f080156;
        public static int whitebalance_manual4 = 0x7f080157;
        public static int whitebalance_manual5 = 0x7f080158;
        public static int whitebalance_shade = 0x7f080159;
        public static int whitebalance_tungsten = 0x7f08015a;
        public static int whitebalance_unknown = 0x7f08015b;
        public static int window_background = 0x7f08015c;

        private drawable() {
        }
    }

    public static final class id {
        public static int about_dialog_copyright = 0x7f090006;
        public static int about_dialog_icon = 0x7f090007;
        public static int about_dialog_message = 0x7f090008;
        public static int about_dialog_title = 0x7f090009;
        public static int about_dialog_version = 0x7f09000a;
        public static int apertureValueToggle = 0x7f09004c;
        public static int autoHideCB = 0x7f09004e;
        public static int availableShotsText = 0x7f09004f;
        public static int batteryLevelIcon = 0x7f090052;
        public static int btn_liveview = 0x7f09005e;
        public static int colorTemperatureToggle = 0x7f090076;
        public static int date_field = 0x7f090080;
        public static int dimension_field = 0x7f0900aa;
        public static int driveFocusFar1 = 0x7f0900ad;
        public static int driveFocusFar2 = 0x7f0900ae;
        public static int driveFocusFar3 = 0x7f0900af;
        public static int driveFocusNear1 = 0x7f0900b0;
        public static int driveFocusNear2 = 0x7f0900b1;
        public static int driveFocusNear3 = 0x7f0900b2;
        public static int driveLensPane = 0x7f0900b3;
        public static int driveLensToggle = 0x7f0900b4;
        public static int exposureCompensationToggle = 0x7f0900bc;
        public static int exposureIndicatorText = 0x7f0900bd;
        public static int filename_field = 0x7f0900bf;
        public static int focusBtn = 0x7f0900c5;
        public static int focusMeteringModeToggle = 0x7f0900c7;
        public static int focusModeText = 0x7f0900c8;
        public static int focusPointsToggle = 0x7f0900c9;
        public static int fragment_container = 0x7f0900cc;
        public static int histogramToggle = 0x7f0900d4;
        public static int image1 = 0x7f0900df;
        public static int isoSpeedToggle = 0x7f0900e6;
        public static int leftPropertiesLayout = 0x7f0900ee;
        public static int liveView = 0x7f0900f7;
        public static int liveViewToggle = 0x7f0900f8;
        public static int menu_about = 0x7f090103;
        public static int menu_changelog = 0x7f090104;
        public static int menu_feedback = 0x7f090105;
        public static int menu_settings = 0x7f090106;
        public static int meteringModeToggle = 0x7f090108;
        public static int pictureStyleToggle = 0x7f09011a;
        public static int picture_stream = 0x7f09011b;
        public static int picture_stream_container = 0x7f09011c;
        public static int picture_stream_toggle = 0x7f09011d;
        public static int progress = 0x7f090121;
        public static int reverve_order_checkbox = 0x7f09012d;
        public static int shootingModeView = 0x7f090148;
        public static int shutterSpeedToggle = 0x7f09014d;
        public static int storage_spinner = 0x7f090161;
        public static int takePictureBtn = 0x7f09017a;
        public static int title = 0x7f090184;
        public static int webview1 = 0x7f0901ab;
        public static int whitebalanceToggle = 0x7f0901ac;

        private id() {
        }
    }

    public static final class layout {
        public static int about_dialog = 0x7f0c001c;
        public static int drive_lens_pane = 0x7f0c0045;
        public static int gallery_frag = 0x7f0c0046;
        public static int gallery_list_item = 0x7f0c0047;
        public static int liveview = 0x7f0c0054;
        public static int picture_frag = 0x7f0c005b;
        public static int properties_grid = 0x7f0c005c;
        public static int property_icon_list_item = 0x7f0c005d;
        public static int property_list_item = 0x7f0c005e;
        public static int property_listview = 0x7f0c005f;
        public static int session = 0x7f0c0063;
        public static int session_frag = 0x7f0c0064;
        public static int thumbnail_list_item = 0x7f0c0067;
        public static int webview_dialog = 0x7f0c0071;

        private layout() {
        }
    }

    public static final class menu {
        public static int main_menu = 0x7f0d0001;

        private menu() {
        }
    }

    public static final class string {
        public static int about_dialog_copyright = 0x7f0f001b;
        public static int about_dialog_message = 0x7f0f001c;
        public static int about_dialog_version = 0x7f0f001d;
        public static int activity_app_settings_title = 0x7f0f001e;
        public static int af_label = 0x7f0f001f;
        public static int app_name = 0x7f0f0021;
        public static int cancel = 0x7f0f0029;
        public static int capture = 0x7f0f002a;
        public static int continue_liveview = 0x7f0f002b;
        public static int crash_dialog_comment_prompt = 0x7f0f002c;
        public static int crash_dialog_ok_toast = 0x7f0f002d;
        public static int crash_dialog_text = 0x7f0f002e;
        public static int crash_dialog_title = 0x7f0f002f;
        public static int crash_notif_text = 0x7f0f0030;
        public static int crash_notif_ticker_text = 0x7f0f0031;
        public static int crash_notif_title = 0x7f0f0032;
        public static int dialog_no_camera_message = 0x7f0f0158;
        public static int dialog_no_camera_title = 0x7f0f0159;
        public static int error_loading_image = 0x7f0f015a;
        public static int feedback_dialog_message = 0x7f0f015b;
        public static int feedback_dialog_title = 0x7f0f015c;
        public static int focus = 0x7f0f015d;
        public static int gallery_empty = 0x7f0f015e;
        public static int gallery_loading = 0x7f0f015f;
        public static int gallery_no_camera_connected = 0x7f0f0160;
        public static int gallery_reverse_sort_order = 0x7f0f0161;
        public static int hide = 0x7f0f0162;
        public static int launcher_label = 0x7f0f0164;
        public static int menu_about = 0x7f0f0165;
        public static int menu_changelog = 0x7f0f0166;
        public static int menu_feedback = 0x7f0f0167;
        public static int menu_help = 0x7f0f0168;
        public static int menu_settings = 0x7f0f0169;
        public static int ok = 0x7f0f016a;
        public static int pref_captured_picture_duration_label = 0x7f0f016b;
        public static int pref_captured_picture_duration_summary = 0x7f0f016c;
        public static int pref_category_liveview_title = 0x7f0f016d;
        public static int pref_category_memory_title = 0x7f0f016e;
        public static int pref_category_picturestream_title = 0x7f0f016f;
        public static int pref_memory_picture_size_label = 0x7f0f0170;
        public static int pref_memory_picture_size_summary = 0x7f0f0171;
        public static int pref_picturestream_num_pictures_label = 0x7f0f0172;
        public static int pref_picturestream_num_pictures_summary = 0x7f0f0173;
        public static int pref_picturestream_show_filename_label = 0x7f0f0174;
        public static int pref_picturestream_show_filename_summary = 0x7f0f0175;
        public static int whats_new = 0x7f0f017d;
        public static int worker_content_text = 0x7f0f017e;
        public static int worker_content_title = 0x7f0f017f;
        public static int worker_ticker = 0x7f0f0180;

        private string() {
        }
    }

    public static final class style {
        public static int DriveLensItem = 0x7f1000aa;
        public static int GridPropertyToggle = 0x7f1000ab;
        public static int LiveViewContinueButton = 0x7f1000b0;
        public static int PropertyListItem = 0x7f1000c0;
        public static int PropertyListTitle = 0x7f1000c1;
        public static int PropertyToggle = 0x7f1000c2;
        public static int PropertyToggle_Large = 0x7f1000c3;
        public static int PropertyToggle_Medium = 0x7f1000c4;
        public static int ProperyListTitle = 0x7f1000c5;
        public static int RoProperty = 0x7f1000c6;
        public static int StreamItemLabel = 0x7f1000d8;
        public static int Theme_ActionBar_RYC = 0x7f100111;
        public static int Theme_RYC = 0x7f100128;
        public static int TranslucentTheme = 0x7f100133;

        private style() {
        }
    }

    public static final class xml {
        public static int app_settings_preferences = 0x7f120000;
        public static int device_filter = 0x7f120003;

        private xml() {
        }
    }
}
