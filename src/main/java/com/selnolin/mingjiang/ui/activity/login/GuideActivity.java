package com.selnolin.mingjiang.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.ui.activity.main.MainActivity;
import com.selnolin.mingjiang.ui.adapter.GuidePageAdapter;
import com.selnolin.mingjiang.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * Three-page intro. The button on any page opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

    private ViewPager vpGuide ;
    private TextView tvTiyan;
    private TextView tvTiyan2;
    private TextView tvTiyan3;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The flag is written as soon as the guide opens, not when it is finished. Leaving midway
        // still stores 1 under SpParam.IS_FIRST.
        PreferencesUtils.putInt(mContext, SpParam.IS_FIRST , 1);

        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        LayoutInflater inflater = getLayoutInflater();
        // Pages are inflated with no parent, so layout attributes on their root elements are
        // dropped and the ViewPager supplies its own.
        View view1 = inflater.inflate(R.layout.activity_guide1, null);
        View view2 = inflater.inflate(R.layout.activity_guide2, null);
        View view3 = inflater.inflate(R.layout.activity_guide3, null);

        // Each button is looked up in its own page view, because these ids are not in the activity
        // layout.
        tvTiyan = (TextView)view1. findViewById(R.id.tv_tiyan);
        tvTiyan2 =  (TextView)view2. findViewById(R.id.tv_tiyan2);
        tvTiyan3 =  (TextView)view3. findViewById(R.id.tv_tiyan3);

        // List order is page order: view1 is shown first.
        ArrayList<View> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);

        GuidePageAdapter adapter = new GuidePageAdapter(views);
        vpGuide.setAdapter(adapter);
        vpGuide.setOnPageChangeListener(new MyOnPageChangeListener());

        tvTiyan.setOnClickListener(this);
        tvTiyan2.setOnClickListener(this);
        tvTiyan3.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tiyan:
            case R.id.tv_tiyan2:
            case R.id.tv_tiyan3:
                // Finishing after the start means Back from MainActivity does not return to the
                // guide.
                startActivity(MainActivity.class) ;
                finish() ;
                break ;

        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {


        }

        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position             Position index of the first page currently being displayed.
         *                             Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the pager is automatically settling to the current page,
         * or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         * @see ViewPager#SCROLL_STATE_IDLE
         * @see ViewPager#SCROLL_STATE_DRAGGING
         * @see ViewPager#SCROLL_STATE_SETTLING
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
