// Stand-in for AndroidX's ViewPager: its children are its pages, laid side by side, one shown at a
// time; l(...) is called as it moves between them; z(...) takes the page transformer (i_2), and
// every child gets f_2 layout params (a: a decor child).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int pageWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Shows the page at item. */
    public void setCurrentItem(int item) {
        currentItem = item;
        scrollTo(item * pageWidth(), 0);
        // This jumps straight to the page, with no smooth scroll. Touch swiping is not handled
        // anywhere here, unlike ViewPager.
        l(item, 0f, 0);
    }

    /** The scroll callback, called as the pager moves; subclasses act on it. */
    public void l(int position, float offset, int offsetPixels) {
    }

    /** Sets the page transformer; subclasses keep it. */
    public void z(boolean reverse, i_2 transformer) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages are the children in index order, one page width apart. The library instead
            // takes its pages from a PagerAdapter and places decor views at the edges.
            int childLeft = getPaddingLeft() + i * width;
            child.layout(childLeft, getPaddingTop(), childLeft + width, getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(currentItem * width, 0);
        l(currentItem, 0f, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new f_2(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new f_2();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new f_2();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof f_2;
    }

    public interface i_2 {
        void a(View page, float position);
    }

    public static class f_2 extends ViewGroup.LayoutParams {
        public boolean a;

        public f_2() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public f_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
