package com.valbevik.umeng;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0e0064;
        public static final int umeng_example_home_btn_plus = 0x7f0e0188;
        public static final int umeng_socialize_cancel_btn_str = 0x7f0e0189;
        public static final int umeng_socialize_content_hint = 0x7f0e018a;
        public static final int umeng_socialize_female = 0x7f0e018b;
        public static final int umeng_socialize_mail = 0x7f0e018c;
        public static final int umeng_socialize_male = 0x7f0e018d;
        public static final int umeng_socialize_send_btn_str = 0x7f0e018e;
        public static final int umeng_socialize_share = 0x7f0e018f;
        public static final int umeng_socialize_sina = 0x7f0e0190;
        public static final int umeng_socialize_sms = 0x7f0e0191;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0e0192;

        public static final int umeng_socialize_text_alipay_key = 0x7f0e0193;
        public static final int umeng_socialize_text_dingding_key = 0x7f0e0194;
        public static final int umeng_socialize_text_douban_key = 0x7f0e0195;
        public static final int umeng_socialize_text_dropbox_key = 0x7f0e0196;
        public static final int umeng_socialize_text_evernote_key = 0x7f0e0197;
        public static final int umeng_socialize_text_facebook_key = 0x7f0e0198;
        public static final int umeng_socialize_text_facebookmessager_key = 0x7f0e0199;
        public static final int umeng_socialize_text_flickr_key = 0x7f0e019a;
        public static final int umeng_socialize_text_foursquare_key = 0x7f0e019b;
        public static final int umeng_socialize_text_googleplus_key = 0x7f0e019c;
        public static final int umeng_socialize_text_instagram_key = 0x7f0e019d;
        public static final int umeng_socialize_text_kakao_key = 0x7f0e019e;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f0e019f;
        public static final int umeng_socialize_text_line_key = 0x7f0e01a0;
        public static final int umeng_socialize_text_linkedin_key = 0x7f0e01a1;
        public static final int umeng_socialize_text_more_key = 0x7f0e01a2;
        public static final int umeng_socialize_text_pinterest_key = 0x7f0e01a3;
        public static final int umeng_socialize_text_pocket_key = 0x7f0e01a4;
        public static final int umeng_socialize_text_qq_key = 0x7f0e01a5;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0e01a6;
        public static final int umeng_socialize_text_renren_key = 0x7f0e01a7;
        public static final int umeng_socialize_text_sina_key = 0x7f0e01a8;
        public static final int umeng_socialize_text_tencent_key = 0x7f0e01a9;
        public static final int umeng_socialize_text_tumblr_key = 0x7f0e01aa;
        public static final int umeng_socialize_text_twitter_key = 0x7f0e01ab;
        public static final int umeng_socialize_text_vkontakte_key = 0x7f0e01ac;
        public static final int umeng_socialize_text_waitting_share = 0x7f0e01ad;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0e01ae;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7f0e01af;
        public static final int umeng_socialize_text_weixin_key = 0x7f0e01b0;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f0e01b1;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f0e01b2;
        public static final int umeng_socialize_text_ydnote_key = 0x7f0e01b3;
        public static final int umeng_socialize_text_yixin_key = 0x7f0e01b4;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f0e01b5;
    }

    public static final class anim {
        public static final int umeng_socialize_fade_in = 0x7f01002a;
        public static final int umeng_socialize_fade_out = 0x7f01002b;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f01002c;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f01002d;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f01002e;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f01002f;
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 0x7f05009b;
        public static final int umeng_socialize_comments_bg = 0x7f05009c;
        public static final int umeng_socialize_divider = 0x7f05009d;
        public static final int umeng_socialize_edit_bg = 0x7f05009e;
        public static final int umeng_socialize_grid_divider_line = 0x7f05009f;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f0500a0;
        public static final int umeng_socialize_list_item_textcolor = 0x7f0500a1;
        public static final int umeng_socialize_shareactivity = 0x7f0500a2;
        public static final int umeng_socialize_shareactivitydefault = 0x7f0500a3;
        public static final int umeng_socialize_text_friends_list = 0x7f0500a4;
        public static final int umeng_socialize_text_share_content = 0x7f0500a5;
        public static final int umeng_socialize_text_time = 0x7f0500a6;
        public static final int umeng_socialize_text_title = 0x7f0500a7;
        public static final int umeng_socialize_text_ucenter = 0x7f0500a8;
        public static final int umeng_socialize_ucenter_bg = 0x7f0500a9;
        public static final int umeng_socialize_web_bg = 0x7f0500aa;
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 0x7f0701e9;
        public static final int umeng_socialize_btn_bg = 0x7f0701ea;
        public static final int umeng_socialize_copy = 0x7f0701eb;
        public static final int umeng_socialize_copyurl = 0x7f0701ec;
        public static final int umeng_socialize_delete = 0x7f0701ed;
        public static final int umeng_socialize_edit_bg = 0x7f0701ee;
        public static final int umeng_socialize_fav = 0x7f0701ef;
        public static final int umeng_socialize_menu_default = 0x7f0701f0;
        public static final int umeng_socialize_more = 0x7f0701f1;
        public static final int umeng_socialize_qq = 0x7f0701f2;
        public static final int umeng_socialize_qzone = 0x7f0701f3;
        public static final int umeng_socialize_share_music = 0x7f0701f4;
        public static final int umeng_socialize_share_video = 0x7f0701f5;
        public static final int umeng_socialize_share_web = 0x7f0701f6;
        public static final int umeng_socialize_sina = 0x7f0701f7;
        public static final int umeng_socialize_wechat = 0x7f0701f8;
        public static final int umeng_socialize_wxcircle = 0x7f0701f9;
    }

    public static final class id {
        public static final int progress_bar_parent = 0x7f080112;
        public static final int socialize_image_view = 0x7f080165;
        public static final int socialize_text_view = 0x7f080166;
        public static final int umeng_back = 0x7f0801f1;
        public static final int umeng_share_btn = 0x7f0801f2;
        public static final int umeng_socialize_follow = 0x7f0801f3;
        public static final int umeng_socialize_follow_check = 0x7f0801f4;
        public static final int umeng_socialize_titlebar = 0x7f0801f5;
        public static final int umeng_title = 0x7f0801f6;
        public static final int webView = 0x7f080215;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f0a00cf;
        public static final int umeng_socialize_oauth_dialog = 0x7f0a00d1;
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f0f0000;
        public static final int Theme_UMDefault = 0x7f0f0117;
        public static final int Theme_UMDialog = 0x7f0f0118;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0f0184;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0f0185;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0f0186;
        public static final int umeng_socialize_divider = 0x7f0f0187;
        public static final int umeng_socialize_edit_padding = 0x7f0f0188;
        public static final int umeng_socialize_list_item = 0x7f0f0189;
        public static final int umeng_socialize_popup_dialog = 0x7f0f018a;
    }

    public static final class dimen {
        public static final int alphabet_size = 0x7f060045;
        public static final int umeng_socialize_pad_window_height = 0x7f0600a4;
        public static final int umeng_socialize_pad_window_width = 0x7f0600a5;
    }
}
