// Stand-in for GifView (com.cunoraz.gifview.library.GifView), plain, no network.
package com.cunoraz.gifview.library;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** Shows the layout's android:src image; play() spins it without end. */
public class GifView extends ImageView {

    private ObjectAnimator animator;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        if (animator == null) {
            // Spins the still image once per second, where the library plays the GIF's frames.
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(1000L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
