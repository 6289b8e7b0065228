/*
 * Builds plain ViewGroup layout params in two shapes: wrap-content both ways, or parent width with
 * wrap-content height. Each call returns a new object.
 */
package com.ee.jaldatix.core.views.horizontallist.ui;

import android.view.ViewGroup;

public class LayoutParamsHelper
{

    public static ViewGroup.LayoutParams createWrapWrap()
    {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static ViewGroup.LayoutParams createFillWrap()
    {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
