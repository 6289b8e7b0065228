package com.jaldatix.storyboard1;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and adds no tab views; this empty one
 * (robolectric.properties) lets the platform's TabHost run as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec
    {
    }
}
