/*
 * Stand-in for the Umeng share SDK: one share. open() shows the share board, a dialog listing the
 * display list by name ("微信", "朋友圈", "QQ", "QQ空间", "微博"); picking one calls the board listener, or shares
 * to it when there is none. share() hands the web link's title, description, url and picture to
 * Android's share sheet (an ACTION_SEND chooser) and reports onStart, then onResult, or onError when
 * it cannot start, to the UMShareListener. A local picture goes as the stream; a remote one, which
 * the sheet cannot fetch, goes along as the extra "com.umeng.socialize.thumb".
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    /** Shows the share board. */
    public void open(ShareBoardConfig config) {
        final SnsPlatform[] platforms = new SnsPlatform[displayList.length];
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            platforms[i] = displayList[i].toSnsPlatform();
            names[i] = platforms[i].mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SnsPlatform picked = platforms[which];
                        if (boardListener != null) {
                            boardListener.onclick(picked, picked.mPlatform);
                        } else {
                            setPlatform(picked.mPlatform).share();
                        }
                    }
                });
        if (config == null || config.isTitleVisible()) {
            builder.setTitle("分享到");
        }
        if (config == null || config.isCancelButtonVisible()) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    /** Opens Android's share sheet with the web link for the chosen platform. */
    public void share() {
        if (platform == null || web == null) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("no platform or nothing to share"));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        StringBuilder text = new StringBuilder();
        appendLine(text, web.getTitle());
        appendLine(text, web.getDescription());
        appendLine(text, web.toUrl());
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        UMImage thumb = web.getThumbImage();
        if (thumb != null && thumb.getUrl() != null
                && (thumb.getUrl().startsWith("content:") || thumb.getUrl().startsWith("file:"))) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(thumb.getUrl()));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (thumb != null && thumb.getUrl() != null) {
            send.putExtra("com.umeng.socialize.thumb", thumb.getUrl());
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(Intent.createChooser(send, "分享到" + platform.toSnsPlatform().mShowWord));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private static void appendLine(StringBuilder text, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }
}
