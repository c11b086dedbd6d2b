package com.selnolin.mingjiang.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.selnolin.mingjiang.application.MyApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares a web link to WeChat or QQ.
 */
public class ShareUtils {

    /** scene 0 sends the link to a WeChat chat, 1 to the Moments timeline. */
    public static void wxShareUrl(Context context, String url, String title, String desc, int scene) {
        if (!MyApp.mWxApi.isWXAppInstalled()) {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApp.mWxApi.sendReq(req);
    }

    /** Shares the link to QQ as a page with title, summary and picture. */
    public static void qqShareUrl(Tencent tencent, Activity activity, String url, String title, String desc, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1); // a page with a link
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
