/*
 * Lays out all adapter items in one horizontally scrollable row. The adapter's observer only
 * raises mAdapterChanged and requests layout. The next onMeasure rebuilds the children, onLayout
 * places them left to right and derives the scroll limit, and the touch methods scroll within that
 * limit.
 */
package com.ee.jaldatix.core.views.horizontallist.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every item of its adapter side by side in one row, scrolled by dragging sideways. A touch
 * only becomes a drag once it moves past the touch slop, so the items' buttons still get clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
    private ListAdapter mAdapter;
    /**
     * Set by the observer and cleared by fillChildren, so children are rebuilt once per change, on
     * the next measure pass.
     */
    private boolean mAdapterChanged;
    /**
     * Content width past the visible width; e.g. 600 px of children, 10 px padding on each side
     * and a 300 px view give 10 + 600 + 10 - 300 = 320.
     */
    private int mMaxScrollX;
    /**
     * X of the last handled event; moves rebase it, so each scroll step uses only the distance
     * since the previous event.
     */
    private float mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            mAdapterChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated()
        {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter()
    {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        // The old adapter's views must not come back to the new one as convertViews.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        mObserver.onChanged();
    }

    /**
     * This list has no selection.
     */
    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setSelection(int position)
    {
    }

    /**
     * Asks the adapter for every item again, handing each the view it gave last time for that
     * position.
     */
    private void fillChildren()
    {
        mAdapterChanged = false;
        View[] oldViews = new View[getChildCount()];
        for (int i = 0; i < oldViews.length; i++)
            oldViews[i] = getChildAt(i);
        removeAllViewsInLayout();
        int count = (mAdapter != null) ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++)
        {
            View child = mAdapter.getView(i, (i < oldViews.length) ? oldViews[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // onMeasure reads params.width and params.height of every child, so a child without
            // params gets the helper's.
            addViewInLayout(child, -1, (params != null) ? params : LayoutParamsHelper.createWrapWrap(), true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mAdapterChanged)
            fillChildren();
        // Children are measured with no width limit, so each takes its natural width, which may
        // exceed the view.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row's own width follows the parent's spec, not its children; the height is the
        // tallest child plus vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Never below 0, so content narrower than the view cannot scroll.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Pulls the scroll back when content shrank; e.g. a scroll of 320 with a new limit of 100
        // becomes 100.
        scrollTo(Math.min(getScrollX(), mMaxScrollX), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            mLastX = event.getX();
            mDragging = false;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastX) > mTouchSlop)
        {
            // Rebasing here keeps the slop distance from being applied as a jump on the first
            // scroll step.
            mLastX = event.getX();
            mDragging = true;
        }
        // Once true, the child under the finger gets a cancel and the rest of the gesture comes to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            // Moving the finger left raises scrollX: mLastX 200, x 150 and scroll 100 give 150,
            // then this is clamped to 0..mMaxScrollX.
            scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) (mLastX - event.getX()))), 0);
            mLastX = event.getX();
        }
        // Returning true keeps the gesture here even when no child took the down event.
        return true;
    }
}
