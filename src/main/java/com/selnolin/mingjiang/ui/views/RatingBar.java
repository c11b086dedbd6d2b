package com.selnolin.mingjiang.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars: the first (int) star are drawn with the fill drawable, the rest with the
 * empty one. Stars can be tapped only once an OnRatingChangeListener is set, so a bar in a list row
 * does not take the row's clicks.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private Drawable starFillDrawable;
    private Drawable starEmptyDrawable;
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        starFillDrawable = getResources().getDrawable(android.R.drawable.star_on);
        starEmptyDrawable = getResources().getDrawable(android.R.drawable.star_off);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 8;
            addView(imageView, params);
        }
        showStars();
    }

    public void setStar(float star) {
        this.star = star;
        showStars();
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
        showStars();
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
        showStars();
    }

    /** Makes the stars tappable: tapping the n-th star sets n stars and reports n. */
    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(count);
                    onRatingChangeListener.onRatingChange(count);
                }
            });
        }
    }

    private void showStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            Drawable drawable = i < (int) star ? starFillDrawable : starEmptyDrawable;
            // Each star gets its own copy: one Drawable cannot serve several views.
            Drawable.ConstantState state = drawable.getConstantState();
            ((ImageView) getChildAt(i)).setImageDrawable(state != null ? state.newDrawable(getResources()) : drawable);
        }
    }
}
