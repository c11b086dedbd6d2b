/*
 * Handles JPush broadcasts: every broadcast first posts an event over the event bus, logs its
 * extras, and parses "type" and "orderid" from the JSON extra into fields. It then branches on the
 * action. Registration, message, notification-received, rich-push and connection actions are only
 * logged. A notification-opened action is routed by "type" to one of several activities with a
 * matching bundle. printBundle formats the extras for the log, expanding the JSON extra key by
 * key.
 */
package com.selnolin.mingjiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.ui.activity.home.FindWorkInfoActivity;
import com.selnolin.mingjiang.ui.activity.home.MessageActivity;
import com.selnolin.mingjiang.ui.activity.home.PingTaiMessageActivity;
import com.selnolin.mingjiang.ui.activity.order.FadanOrderInfoActivity;
import com.selnolin.mingjiang.ui.activity.order.JiedanOrderInfoActivity;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by every log line in this receiver.
     */
    private static final String TAG = "JPush";
    /**
     * Filled from the JSON extra on each broadcast and read again when a notification is opened;
     * they keep their old values if a later extra lacks them.
     */
    private String type, orderid;
    /**
     * Target intent built in the notification-opened branch, then started in that same branch.
     */
    private Intent orderIntent;
    private String stringJPush;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before any action check, so subscribers get event 13 for every JPush broadcast,
        // including registration and connection changes.
        EventBusUtil.sendEvent(new Event<>(13));

        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        try {
            // The extra is a JSON string, absent for some actions; the null check skips parsing
            // then, and a missing "type" or "orderid" key throws and is only printed.
            stringJPush = bundle.getString("cn.jpush.android.EXTRA");

            if (stringJPush != null) {
                JSONObject jsonObject = new JSONObject(stringJPush);

                type = jsonObject.getString("type");
                orderid = jsonObject.getString("orderid");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Actions are compared by string equality; anything not matched falls through to the final
        // "Unhandled intent" log.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            try {
                // The extra is parsed again here, so this branch does not depend on the earlier
                // parse having succeeded; any failure, including a missing key, lands in the catch
                // below.
                JSONObject jsonObjec = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                type = jsonObjec.getString("type");
                orderid = jsonObjec.getString("orderid");

                Bundle bundleNot = new Bundle();

                LogUtils.e("打开通知后：type:" + type + ",orderid:" + orderid);

                // type "1" and "2" pass the order id as "ID", "3" and "4" open the same message
                // screen with TYPE 2 or 3, "5" opens the platform message screen with an empty
                // bundle, and "6" also needs "serviceid" from the extra plus the current location
                // from Consts.
                switch (type) {
                    case "1":
                        orderIntent = new Intent(context, FadanOrderInfoActivity.class);
                        bundleNot.putString("ID", String.valueOf(orderid));
                        orderIntent.putExtras(bundleNot);
                        break;
                    case "2":
                        orderIntent = new Intent(context, JiedanOrderInfoActivity.class);
                        bundleNot.putString("ID", String.valueOf(orderid));
                        orderIntent.putExtras(bundleNot);
                        break;
                    case "3":
                        orderIntent = new Intent(context, MessageActivity.class);
                        bundleNot.putInt("TYPE", 2);
                        orderIntent.putExtras(bundleNot);
                        break;
                    case "4":
                        orderIntent = new Intent(context, MessageActivity.class);
                        bundleNot.putInt("TYPE", 3);
                        orderIntent.putExtras(bundleNot);
                        break;
                    case "5":
                        orderIntent = new Intent(context, PingTaiMessageActivity.class);
                        orderIntent.putExtras(bundleNot);
                        break;
                    case "6":
                        bundleNot.putString("ID", jsonObjec.getString("serviceid"));
                        bundleNot.putString("OID", String.valueOf(orderid));
                        // POS is set to -1 here, with ID taken from "serviceid" and OID holding
                        // the order id.
                        bundleNot.putInt("POS", -1);
                        bundleNot.putString("LAT", Consts.currentLat);
                        bundleNot.putString("LNG", Consts.currentLon);
                        orderIntent = new Intent(context, FindWorkInfoActivity.class);
                        orderIntent.putExtras(bundleNot);
                        break;
                }

                // NEW_TASK is required when a receiver's context starts an activity; CLEAR_TOP
                // drops any activities above an existing instance of the target.
                orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(orderIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra so the whole bundle fits in a single
        // log call.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so reading them with getString would give
            // null instead of the real value.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is only reported at info level and adds no line to the
                // output.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each JSON field becomes its own line; for an extra
                    // {"type":"1","orderid":"8"} the output gets "value: [type - 1]" and "value:
                    // [orderid - 8]", both under the EXTRA key.
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a string.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
