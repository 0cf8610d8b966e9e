/*
 * Registers the platform keys from APPID with the Umeng share SDK and opens a share board limited
 * to WeChat, WeChat Moments, QQ, Qzone and Sina Weibo. initSharePlat has to run first so the
 * platforms are set up. shartImageShare then opens the board, and tapping a platform builds a
 * web-link share from the BeShareContent and sends it. Both share actions report to one listener.
 * That listener shows a success toast using the label from getShaerMedia and the context saved by
 * the latest shartImageShare call.
 */
package com.valbevik.umeng;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class UmengShare {
    private final SHARE_MEDIA displaylist[] = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /**
     * Set on each shartImageShare call and read by umShareListener, so toasts use the activity
     * from the most recent call.
     */
    private Context context;

    public static void initSharePlat(Context context) {
        Config.isUmengSina = true;
        UMShareAPI.get(context);
        PlatformConfig.setWeixin(APPID.WEIXIN_APPID, APPID.WEIXIN_SECRET);
        PlatformConfig.setQQZone(APPID.QQ_APPID, APPID.QQ_APPKEY);
        PlatformConfig.setSinaWeibo(APPID.SINA, APPID.SINA_APPSECRET, APPID.sina_Url);
    }

    /**
     * Gives the Chinese label used in the success toast. Platforms outside the five cases fall
     * back to the enum's toString.
     */
    private String getShaerMedia(SHARE_MEDIA media) {
        String shareInfo = "";
        switch (media) {
            case QZONE:
                shareInfo = "QQ空间";
                break;
            case QQ:
                shareInfo = "QQ好友";
                break;
            case WEIXIN:
                shareInfo = "微信好友";
                break;
            case WEIXIN_CIRCLE:
                shareInfo = "朋友圈";
                break;
            case SINA:
                shareInfo = "新浪微博";
                break;
            default:
                shareInfo = media.toString();
        }
        return shareInfo;
    }

    public void shartImageShare(Activity context, BeShareContent content) {
        this.context = context;
        // This action only opens the picker. The share itself is sent by a new action built in the
        // click callback below.
        ShareAction shareAction = new ShareAction(context).setDisplayList(displaylist).setCallback(umShareListener);
        ShareBoardConfig config = new ShareBoardConfig();
        // Hides the board's cancel button and title.
        config.setCancelButtonVisibility(false);//取消按钮
        config.setTitleVisibility(false);//标题
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                ShareAction action = new ShareAction(context);
                UMWeb web = new UMWeb(content.getShareUrl());
                web.setTitle(content.getShareTitle());
                web.setDescription(content.getShareContent());

                // Builds the thumbnail from the picture URL with the saved activity context.
                web.setThumb(new UMImage(UmengShare.this.context,
                        content.getSharePictureUrl()));
                action.setPlatform(share_media);
                action.withMedia(web);
                action.setCallback(umShareListener);
                action.share();
            }
        });
        shareAction.open(config);
    }

    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only these three platforms get a toast. WeChat friends and QQ finish silently.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE
                    || share_media == SHARE_MEDIA.QZONE
                    || share_media == SHARE_MEDIA.SINA) {
                Toast.makeText(context, getShaerMedia(share_media) + "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
