package com.selnolin.mingjiang.nohttp;

import android.content.Context;

import com.google.gson.Gson;
import com.selnolin.mingjiang.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an answer {"msgcode": "1" or another code, "msg": ..., "data": ...} into the bean class it
 * is given, then calls doWork(bean, msgcode) and onFinally(answer, msgcode, true). A failed request
 * calls onFinally with msgcode "-1" and a message.
 */
public abstract class CustomHttpListener<T> {

    private static final Gson GSON = new Gson();

    private final Context mContext;
    private final boolean isShowToast;
    private final Class<T> mClass;

    /**
     * @param isShowToast whether onFinally shows the server's msg when the code is not "1"
     */
    public CustomHttpListener(Context context, boolean isShowToast, Class<T> clazz) {
        this.mContext = context;
        this.isShowToast = isShowToast;
        this.mClass = clazz;
    }

    /** @param bean the answer read into the bean class, or null when it has another shape */
    public abstract void doWork(T bean, String code);

    public void onFinally(JSONObject json, String code, boolean isSuccess) {
        if (isShowToast && !"1".equals(code)) {
            ToastUtil.showToast(mContext, json.optString("msg"));
        }
    }

    void onSucceed(String answer) {
        JSONObject json;
        try {
            json = new JSONObject(answer);
        } catch (JSONException e) {
            onFailed(e);
            return;
        }
        String code = json.optString("msgcode");
        T bean = null;
        try {
            bean = GSON.fromJson(answer, mClass);
        } catch (RuntimeException e) {
            LogUtils.e("answer not read as " + mClass.getSimpleName() + ": " + e.getMessage());
        }
        doWork(bean, code);
        onFinally(json, code, true);
    }

    void onFailed(Exception e) {
        LogUtils.e("request failed: " + e);
        JSONObject json = new JSONObject();
        try {
            json.put("msgcode", "-1");
            json.put("msg", "网络请求失败，请稍后重试");
        } catch (JSONException ignored) {
        }
        onFinally(json, "-1", false);
    }
}
