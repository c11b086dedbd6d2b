/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here
 * serves: a small working replacement written from the app's calls.
 * A list of the given entries; a tap marks one, 确定 hands its index to the listener. The mark
 * stays when the picker is shown again.
 */
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    private final LinearLayout mList;
    private int mSelected;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        ScrollView scroll = new ScrollView(options.context);
        mList = new LinearLayout(options.context);
        mList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mList);
        setContentView(scroll);
    }

    public void setPicker(List<?> items) {
        mList.removeAllViews();
        mSelected = 0;
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mOptions.contentTextSize,
                mOptions.context.getResources().getDisplayMetrics());
        int height = (int) (size * mOptions.lineSpacingMultiplier);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tv = new TextView(mOptions.context);
            tv.setText(String.valueOf(items.get(i)));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.contentTextSize);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = index;
                    mark();
                }
            });
            mList.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        mark();
    }

    private void mark() {
        for (int i = 0; i < mList.getChildCount(); i++) {
            ((TextView) mList.getChildAt(i)).setTextColor(i == mSelected ? mOptions.textColorCenter
                    : mOptions.textColorOut);
        }
    }

    @Override
    protected void onSubmit(View submit) {
        if (mList.getChildCount() > 0) {
            mOptions.optionsSelectListener.onOptionsSelect(mSelected, 0, 0, submit);
        }
    }
}
