package com.google.identitytoolkit;

/** Wrapper class for generated resources. */
public final class R {
  /** Resource class for all drawables. */
  public static final class drawable {
    public static final int identitytoolkit_account_chip_bg = 2131231207;

    public static final int identitytoolkit_button_bg = 2131231208;

    public static final int identitytoolkit_button_bg_disabled = 2131231209;

    public static final int identitytoolkit_button_bg_normal = 2131231210;

    public static final int identitytoolkit_default_photo = 2131231211;

    public static final int identitytoolkit_idp_amazon_bg = 2131231212;

    public static final int identitytoolkit_idp_amazon_icon = 2131231213;

    public static final int identitytoolkit_idp_aol_bg = 2131231214;

    public static final int identitytoolkit_idp_aol_icon = 2131231215;

    public static final int identitytoolkit_idp_facebook_bg = 2131231216;

    public static final int identitytoolkit_idp_facebook_icon = 2131231217;

    public static final int identitytoolkit_idp_google_bg = 2131231218;

    public static final int identitytoolkit_idp_google_icon = 2131231219;

    public static final int identitytoolkit_idp_google_logo = 2131231220;

    public static final int identitytoolkit_idp_linkedin_bg = 2131231221;

    public static final int identitytoolkit_idp_linkedin_icon = 2131231222;

    public static final int identitytoolkit_idp_microsoft_bg = 2131231223;

    public static final int identitytoolkit_idp_microsoft_icon = 2131231224;

    public static final int identitytoolkit_idp_paypal_bg = 2131231225;

    public static final int identitytoolkit_idp_paypal_icon = 2131231226;

    public static final int identitytoolkit_idp_yahoo_bg = 2131231227;

    public static final int identitytoolkit_idp_yahoo_icon = 2131231228;

    public static final int identitytoolkit_text_input_bg = 2131231229;

    public static final int identitytoolkit_text_input_bg_focused = 2131231230;

    public static final int identitytoolkit_text_input_bg_invalid = 2131231231;

    public static final int identitytoolkit_text_input_bg_unfocused = 2131231232;

    public static final int wu_identitytoolkit_arrow = 2131231349;

    public static final int wu_identitytoolkit_logo = 2131231350;
  }

  /** Resource class for all layouts. */
  public static final class layout {
    public static final int identitytoolkit_account_chip_sign_in_page = 2131493017;

    public static final int identitytoolkit_idp_button = 2131493018;

    public static final int identitytoolkit_idp_link_account_page = 2131493019;

    public static final int identitytoolkit_password_link_account_page = 2131493020;

    public static final int identitytoolkit_password_sign_in_page = 2131493021;

    public static final int identitytoolkit_password_sign_up_page = 2131493022;

    public static final int identitytoolkit_start_sign_in_page = 2131493023;
  }

  /** Resource class for all numeric constants. */
  public static final class integer {
    public static final int identitytoolkit_max_number_of_idp_buttons = 2131361810;
  }

  /** Resource class for all booleans. */
  public static final class bool {
    public static final int identitytoolkit_force_portrait = 2131034116;
  }

  /** Resource class for all colors. */
  public static final class color {
    public static final int identitytoolkit_account_chip_border = 2131099872;

    public static final int identitytoolkit_background = 2131099873;

    public static final int identitytoolkit_button_disabled = 2131099874;

    public static final int identitytoolkit_button_enabled = 2131099875;

    public static final int identitytoolkit_button_text = 2131099876;

    public static final int identitytoolkit_idp_color_amazon = 2131099877;

    public static final int identitytoolkit_idp_color_aol = 2131099878;

    public static final int identitytoolkit_idp_color_facebook = 2131099879;

    public static final int identitytoolkit_idp_color_google = 2131099880;

    public static final int identitytoolkit_idp_color_linkedin = 2131099881;

    public static final int identitytoolkit_idp_color_microsoft = 2131099882;

    public static final int identitytoolkit_idp_color_paypal = 2131099883;

    public static final int identitytoolkit_idp_color_yahoo = 2131099884;

    public static final int identitytoolkit_text_header = 2131099885;

    public static final int identitytoolkit_text_input_border_focused = 2131099886;

    public static final int identitytoolkit_text_input_border_invalid = 2131099887;

    public static final int identitytoolkit_text_input_border_unfocused = 2131099888;

    public static final int identitytoolkit_text_instruction = 2131099889;

    public static final int identitytoolkit_text_label = 2131099890;

    public static final int identitytoolkit_text_link = 2131099891;
  }

  /** Resource class for all IDs. */
  public static final class id {
    public static final int identitytoolkit_account_chip = 2131296660;

    public static final int identitytoolkit_account_chip_email = 2131296661;

    public static final int identitytoolkit_account_chip_name = 2131296662;

    public static final int identitytoolkit_account_chip_picture = 2131296663;

    public static final int identitytoolkit_check_tos = 2131296664;

    public static final int identitytoolkit_current_account_info = 2131296665;

    public static final int identitytoolkit_current_idp_icon = 2131296666;

    public static final int identitytoolkit_display_name = 2131296667;

    public static final int identitytoolkit_email = 2131296668;

    public static final int identitytoolkit_idp_buttons = 2131296669;

    public static final int identitytoolkit_next = 2131296670;

    public static final int identitytoolkit_or_separator = 2131296671;

    public static final int identitytoolkit_password = 2131296672;

    public static final int identitytoolkit_password_confirm = 2131296673;

    public static final int identitytoolkit_switch_account = 2131296674;

    public static final int identitytoolkit_trouble_sign_in = 2131296675;

    public static final int identitytoolkit_verified_account_info = 2131296676;

    public static final int identitytoolkit_verified_idp_icon = 2131296677;

    public static final int identitytoolkit_verify_account_header = 2131296678;

    public static final int identitytoolkit_verify_account_instruction = 2131296679;
  }

  /** Resource class for all string constants. */
  public static final class string {
    public static final int identitytoolkit_account_picture_description = 2131755434;

    public static final int identitytoolkit_header_sign_in = 2131755436;

    public static final int identitytoolkit_header_sign_up = 2131755437;

    public static final int identitytoolkit_header_verify_account = 2131755438;

    public static final int identitytoolkit_hint_email = 2131755439;

    public static final int identitytoolkit_hint_invalid_password = 2131755440;

    public static final int identitytoolkit_hint_password = 2131755441;

    public static final int identitytoolkit_hint_password_confirm = 2131755442;

    public static final int identitytoolkit_idp_icon_description = 2131755444;

    public static final int identitytoolkit_instruction_signin = 2131755445;

    public static final int identitytoolkit_label_continue = 2131755446;

    public static final int identitytoolkit_label_email = 2131755447;

    public static final int identitytoolkit_label_idp_current_account_info = 2131755448;

    public static final int identitytoolkit_label_idp_verified_account_info = 2131755449;

    public static final int identitytoolkit_label_idp_verify_account_continue = 2131755450;

    public static final int identitytoolkit_label_idp_verify_account_instruction = 2131755451;

    public static final int identitytoolkit_label_name = 2131755452;

    public static final int identitytoolkit_label_next = 2131755453;

    public static final int identitytoolkit_label_or = 2131755454;

    public static final int identitytoolkit_label_password = 2131755455;

    public static final int identitytoolkit_label_password_verified_account_info = 2131755456;

    public static final int identitytoolkit_label_password_verify_account_instruction = 2131755457;

    public static final int identitytoolkit_label_sign_in_with = 2131755458;

    public static final int identitytoolkit_label_switch_account = 2131755459;

    public static final int identitytoolkit_label_tos = 2131755460;

    public static final int identitytoolkit_label_trouble = 2131755461;

    public static final int identitytoolkit_title_forgot_password = 2131755466;

    public static final int identitytoolkit_title_manage_account = 2131755467;
  }

  /** Resource class for all styles. */
  public static final class style {
    public static final int identitytoolkit_account_chip = 2131821271;

    public static final int identitytoolkit_account_chip_picture = 2131821272;

    public static final int identitytoolkit_account_chip_text = 2131821273;

    public static final int identitytoolkit_account_chip_text_email = 2131821274;

    public static final int identitytoolkit_account_chip_text_name = 2131821275;

    public static final int identitytoolkit_button = 2131821276;

    public static final int identitytoolkit_button_idp = 2131821277;

    public static final int identitytoolkit_divider = 2131821278;

    public static final int identitytoolkit_inner_container = 2131821279;

    public static final int identitytoolkit_non_floating = 2131821280;

    public static final int identitytoolkit_page = 2131821281;

    public static final int identitytoolkit_text = 2131821282;

    public static final int identitytoolkit_text_header = 2131821283;

    public static final int identitytoolkit_text_instruction = 2131821284;

    public static final int identitytoolkit_text_label = 2131821285;

    public static final int identitytoolkit_text_link = 2131821286;

    public static final int identitytoolkit_text_input = 2131821287;
  }

  /** Resource class for all dimension constants. */
  public static final class dimen {
    public static final int identitytoolkit_account_chip_height = 2131165438;

    public static final int identitytoolkit_account_chip_padding = 2131165439;

    public static final int identitytoolkit_account_chip_picture_size = 2131165440;

    public static final int identitytoolkit_border_width = 2131165441;

    public static final int identitytoolkit_button_height = 2131165442;

    public static final int identitytoolkit_button_rounded_corner = 2131165443;

    public static final int identitytoolkit_google_logo_normal = 2131165444;

    public static final int identitytoolkit_idp_button_height = 2131165445;

    public static final int identitytoolkit_page_padding = 2131165446;

    public static final int identitytoolkit_page_width = 2131165447;

    public static final int identitytoolkit_space_big = 2131165448;

    public static final int identitytoolkit_space_small = 2131165449;

    public static final int identitytoolkit_text_indent = 2131165450;

    public static final int identitytoolkit_text_input_border_width = 2131165451;

    public static final int identitytoolkit_text_input_height = 2131165452;

    public static final int identitytoolkit_text_input_padding = 2131165453;

    public static final int identitytoolkit_text_line_space_extra = 2131165454;

    public static final int identitytoolkit_text_size_header = 2131165455;

    public static final int identitytoolkit_text_size_normal = 2131165456;
  }
}
