package io.dcloud.feature.nativeObj.preview;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int uni_app_image_dialog_enter = 2130772012;
        public static int uni_app_image_dialog_exit = 2130772013;
        public static int uni_app_image_fade_in = 2130772014;
        public static int uni_app_image_fade_out = 2130772015;
    }

    public static final class attr {
        private attr() {}

        public static int image_color = 2130903627;
        public static int image_gallery_select_shade = 2130903628;
        public static int image_gallery_span_count = 2130903629;
        public static int image_stroke_color = 2130903630;
    }

    public static final class color {
        private color() {}

        public static int image_color_accent = 2131034218;
        public static int image_color_black = 2131034219;
        public static int image_color_blue = 2131034220;
        public static int image_color_cyan = 2131034221;
        public static int image_color_green = 2131034222;
        public static int image_color_primary = 2131034223;
        public static int image_color_purple = 2131034224;
        public static int image_color_red = 2131034225;
        public static int image_color_white = 2131034226;
        public static int image_color_yellow = 2131034227;
        public static int uni_app_dcloud_gallery_default_text_color = 2131034876;
        public static int uni_app_image_color_backgroud = 2131034877;
        public static int uni_app_image_color_text = 2131034878;
    }

    public static final class dimen {
        private dimen() {}

        public static int image_color = 2131099802;
        public static int image_color_margin = 2131099803;
        public static int image_mode_space = 2131099804;
    }

    public static final class drawable {
        private drawable() {}

        public static int uni_app_dcloud_circle_white_progress = 2131165437;
        public static int uni_app_dcloud_dialog_loading = 2131165438;
        public static int uni_app_dcloud_gallery_action_btn = 2131165439;
        public static int uni_app_dcloud_gallery_btn_selected = 2131165440;
        public static int uni_app_dcloud_gallery_btn_selected_drawable = 2131165441;
        public static int uni_app_dcloud_gallery_btn_unselected = 2131165442;
        public static int uni_app_dcloud_gallery_default_check = 2131165443;
        public static int uni_app_dcloud_gallery_default_image = 2131165444;
        public static int uni_app_dcloud_gallery_ic_back = 2131165445;
        public static int uni_app_dcloud_gallery_text_indicator = 2131165446;
        public static int uni_app_dcloud_gallery_video = 2131165447;
        public static int uni_app_dcloud_snow_white = 2131165448;
        public static int uni_app_dcloud_snow_white_progress = 2131165449;
        public static int uni_app_image_bg_bottom = 2131165450;
        public static int uni_app_image_bg_edit_check = 2131165451;
        public static int uni_app_image_bg_top = 2131165452;
        public static int uni_app_image_btn_finish = 2131165453;
        public static int uni_app_image_btn_undo = 2131165454;
        public static int uni_app_image_edit_cursor = 2131165455;
        public static int uni_app_image_edit_trans_background = 2131165456;
    }

    public static final class id {
        private id() {}

        public static int bar_title = 2131230811;
        public static int bg = 2131230818;
        public static int bottom = 2131230821;
        public static int btn_back = 2131230826;
        public static int btn_clip = 2131230827;
        public static int btn_text = 2131230828;
        public static int btn_undo = 2131230829;
        public static int category_btn = 2131230835;
        public static int cb_box = 2131230836;
        public static int cb_original = 2131230837;
        public static int cg_colors = 2131230843;
        public static int check_image = 2131230847;
        public static int check_layout = 2131230848;
        public static int check_origin_image = 2131230849;
        public static int check_origin_image_layout = 2131230850;
        public static int cover = 2131230873;
        public static int cr_red = 2131230874;
        public static int cr_white = 2131230875;
        public static int dcloud_image_edit_foot = 2131230883;
        public static int dcloud_image_edit_head = 2131230884;
        public static int dialog_title = 2131230902;
        public static int done = 2131230910;
        public static int et_text = 2131230934;
        public static int footer = 2131230953;
        public static int gallery_preview_edit = 2131230958;
        public static int gif_info = 2131230961;
        public static int ib_clip_cancel = 2131230977;
        public static int ib_clip_done = 2131230978;
        public static int ib_clip_rotate = 2131230979;
        public static int image_btn_enable = 2131230988;
        public static int image_canvas = 2131230989;
        public static int image_menu_done = 2131230990;
        public static int image_rv_menu = 2131230991;
        public static int indicator = 2131230995;
        public static int layout_footer = 2131231007;
        public static int layout_op_sub = 2131231008;
        public static int loading = 2131231022;
        public static int loading_background = 2131231023;
        public static int mask_view = 2131231026;
        public static int media_image = 2131231051;
        public static int name = 2131231087;
        public static int path = 2131231133;
        public static int photoview = 2131231137;
        public static int play_view = 2131231139;
        public static int preview = 2131231143;
        public static int progressBar = 2131231144;
        public static int rb_doodle = 2131231149;
        public static int rb_mosaic = 2131231150;
        public static int rb_select = 2131231151;
        public static int recycler_view = 2131231153;
        public static int rg_modes = 2131231156;
        public static int root = 2131231161;
        public static int rv_images = 2131231165;
        public static int select_origin_image_text = 2131231187;
        public static int select_text = 2131231188;
        public static int size = 2131231198;
        public static int textView_gif = 2131231255;
        public static int textView_size = 2131231256;
        public static int textview_1 = 2131231266;
        public static int title = 2131231268;
        public static int top = 2131231272;
        public static int tv_album_folder = 2131231287;
        public static int tv_cancel = 2131231288;
        public static int tv_clip_reset = 2131231289;
        public static int tv_done = 2131231291;
        public static int tv_name = 2131231292;
        public static int tv_preview = 2131231293;
        public static int video_info = 2131231311;
        public static int viewpager = 2131231320;
        public static int vs_op = 2131231323;
        public static int vs_op_sub = 2131231324;
        public static int vs_tips_stub = 2131231325;
    }

    public static final class layout {
        private layout() {}

        public static int uni_app_dcloud_dialog_loading = 2131427435;
        public static int uni_app_dcloud_gallery_folders_view_item = 2131427436;
        public static int uni_app_dcloud_gallery_media_view_item = 2131427437;
        public static int uni_app_dcloud_gallery_picker_actionbar = 2131427438;
        public static int uni_app_dcloud_gallery_picker_main = 2131427439;
        public static int uni_app_dcloud_gallery_preview_actionbar = 2131427440;
        public static int uni_app_dcloud_gallery_preview_bottombar = 2131427441;
        public static int uni_app_dcloud_gallery_preview_fragment_item = 2131427442;
        public static int uni_app_dcloud_gallery_preview_main = 2131427443;
        public static int uni_app_dcloud_gallery_system_pick_activity = 2131427444;
        public static int uni_app_dcloud_snow_white_progress = 2131427445;
        public static int uni_app_image_color_layout = 2131427446;
        public static int uni_app_image_edit_activity = 2131427447;
        public static int uni_app_image_edit_clip_layout = 2131427448;
        public static int uni_app_image_edit_opt_layout = 2131427449;
        public static int uni_app_image_gallery_activity = 2131427450;
        public static int uni_app_image_inc_gallery_request_permission = 2131427451;
        public static int uni_app_image_layout_gallery_menu_item = 2131427452;
        public static int uni_app_image_layout_gallery_pop = 2131427453;
        public static int uni_app_image_layout_image = 2131427454;
        public static int uni_app_image_text_dialog = 2131427455;
    }

    public static final class menu {
        private menu() {}

        public static int uni_app_image_menu_gallery = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int uni_app_dcloud_gallery_edit_back = 2131623937;
        public static int uni_app_dcloud_gallery_edit_cancel = 2131623938;
        public static int uni_app_dcloud_gallery_edit_clip = 2131623939;
        public static int uni_app_dcloud_gallery_edit_doodle = 2131623940;
        public static int uni_app_dcloud_gallery_edit_mosaic = 2131623941;
        public static int uni_app_dcloud_gallery_edit_ok = 2131623942;
        public static int uni_app_dcloud_gallery_edit_revert = 2131623943;
        public static int uni_app_dcloud_gallery_edit_rotate = 2131623944;
        public static int uni_app_dcloud_gallery_edit_text = 2131623945;
        public static int uni_app_image_ic_adjust = 2131623946;
        public static int uni_app_image_ic_delete = 2131623947;
        public static int uni_app_image_ic_undo = 2131623948;
        public static int uni_app_image_ic_undo_disable = 2131623949;
    }

    public static final class string {
        private string() {}

        public static int dcloud_dialog_loading = 2131820609;
        public static int dcloud_gallery_Next = 2131820611;
        public static int dcloud_gallery_all_dir_name = 2131820612;
        public static int dcloud_gallery_all_image = 2131820613;
        public static int dcloud_gallery_all_video = 2131820614;
        public static int dcloud_gallery_cant_play_video = 2131820615;
        public static int dcloud_gallery_count_string = 2131820616;
        public static int dcloud_gallery_done = 2131820617;
        public static int dcloud_gallery_edit = 2131820618;
        public static int dcloud_gallery_edit_image_all_photo = 2131820619;
        public static int dcloud_gallery_edit_image_cancel = 2131820620;
        public static int dcloud_gallery_edit_image_clip = 2131820621;
        public static int dcloud_gallery_edit_image_done = 2131820622;
        public static int dcloud_gallery_edit_image_doodle = 2131820623;
        public static int dcloud_gallery_edit_image_enable_storage_permission = 2131820624;
        public static int dcloud_gallery_edit_image_enable_storage_tips = 2131820625;
        public static int dcloud_gallery_edit_image_mosaic = 2131820626;
        public static int dcloud_gallery_edit_image_mosaic_tip = 2131820627;
        public static int dcloud_gallery_edit_image_original = 2131820628;
        public static int dcloud_gallery_edit_image_preview = 2131820629;
        public static int dcloud_gallery_edit_image_reset = 2131820630;
        public static int dcloud_gallery_edit_image_rotate = 2131820631;
        public static int dcloud_gallery_edit_image_text = 2131820632;
        public static int dcloud_gallery_edit_image_undo = 2131820633;
        public static int dcloud_gallery_library_name = 2131820634;
        public static int dcloud_gallery_msg_amount_limit = 2131820635;
        public static int dcloud_gallery_msg_size_limit = 2131820636;
        public static int dcloud_gallery_permission_explainer = 2131820637;
        public static int dcloud_gallery_permission_grant_button = 2131820638;
        public static int dcloud_gallery_preview = 2131820639;
        public static int dcloud_gallery_read_external_storage = 2131820640;
        public static int dcloud_gallery_select = 2131820641;
        public static int dcloud_gallery_select_image_title = 2131820642;
        public static int dcloud_gallery_select_null = 2131820643;
        public static int dcloud_gallery_select_title = 2131820644;
        public static int dcloud_gallery_select_video_title = 2131820645;
        public static int dcloud_gallery_video = 2131820646;
        public static int dcloud_gallery_video_dir_name = 2131820647;
    }

    public static final class style {
        private style() {}

        public static int Default_Light = 2131886370;
        public static int ImageDialogAnimation = 2131886371;
        public static int ImageEditTheme = 2131886372;
        public static int ImageGalleryTheme = 2131886373;
        public static int ImageTextDialog = 2131886374;
        public static int SystemPickTheme = 2131886488;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] IMGColorRadio = { 2130903627, 2130903630 };
        public static int IMGColorRadio_image_color = 0;
        public static int IMGColorRadio_image_stroke_color = 1;
    }
}
