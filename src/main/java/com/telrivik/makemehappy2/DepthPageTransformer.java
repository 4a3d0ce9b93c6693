package com.telrivik.makemehappy2;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the profile pager: the page leaving to the left slides away as usual, while the
 * page coming from the right fades in and grows from 75% of its size, as if from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer
{
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position)
    {
        // Pages beyond one width either side are only hidden, keeping their last translation and
        // scale.
        if (position < -1 || position > 1)
        {
            page.setAlpha(0f);
        }
        else if (position <= 0)
        {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
        else
        {
            page.setAlpha(1 - position);
            // Cancels the pager's scroll, so the page stays in place beneath the one leaving.
            page.setTranslationX(page.getWidth() * -position);
            // Scale runs from 0.75 at position 1 to full size at 0; at 0.5 it is 0.75 + 0.25 × 0.5
            // = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
