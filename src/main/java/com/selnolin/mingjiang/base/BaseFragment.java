/*
 * Gives every tab the same lifecycle. onAttach keeps the host activity in mContext. onCreateView
 * inflates getLayoutId without attaching it. onViewCreated registers with EventBus when
 * isRegisterEventBus is true, then calls initView and initData in that order. onDestroyView
 * unregisters. Registration follows the view lifecycle, so a fragment whose view is rebuilt
 * registers again after each unregistration. The toast and start helpers build on mContext.
 */
package com.selnolin.mingjiang.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.yanzhenjie.nohttp.rest.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every tab: inflates its layout, then initView and initData; clicks come to onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only in onAttach. It is null before attachment, so the helpers work only while the
     * fragment is attached. The cast throws if the host is not an Activity.
     */
    protected Activity mContext;
    protected Request<String> mRequest;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; passing
        // container still lets the root's layout params resolve.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so isRegisterEventBus must return the same
        // value at both points or the bus is left unbalanced.
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
        initView(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    public abstract void initData();

    /**
     * Tabs that must take events override this to return true.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    /** See BaseActivity.onEventBusCome. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        // Builds the Intent on the host activity and starts it through the fragment's own
        // startActivity(Intent).
        startActivity(new Intent(mContext, cls));
    }

    public void startBundleActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
