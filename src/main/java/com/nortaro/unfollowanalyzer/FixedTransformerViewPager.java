/*
 * ViewPager that keeps its own page transformer. z stores the transformer, and after each call to
 * l every child without flag a set is passed to it with a position computed from the child's left
 * edge.
 */
package com.nortaro.unfollowanalyzer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FixedTransformerViewPager extends ViewPager {
    public ViewPager.i_2 pageTransformer;

    public FixedTransformerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPageWidth() {
        return this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

    @Override
    public void l(int position, float offset, int offsetPixels) {
        super.l(position, offset, offsetPixels);
        int pageWidth = getPageWidth();
        if (this.pageTransformer != null) {
            int scrollX = this.getScrollX();
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                ViewPager.f_2 lp = (ViewPager.f_2)child.getLayoutParams();
                if (!lp.a) {
                    // The position is the child's offset from the scrolled content start, measured
                    // in page widths. For example, left 1080, padding 0, scrollX 540 and width
                    // 1080 give 0.5.
                    float transformPos = (float)(child.getLeft() - this.getPaddingLeft() - scrollX) / (float)pageWidth;
                    this.pageTransformer.a(child, transformPos);
                }
            }
        }

    }

    @Override
    public void z(boolean reverse, ViewPager.i_2 pageTransformer) {
        this.pageTransformer = pageTransformer;
    }
}
