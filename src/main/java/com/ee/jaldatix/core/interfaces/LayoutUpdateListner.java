package com.ee.jaldatix.core.interfaces;

import android.support.v4.app.FragmentActivity;

/**
 * LayoutUpdateListner is a interface which provides call back to update a layout.
 */
public interface LayoutUpdateListner {

    /**
     * Interface provide Single place for callback which need to update the layout according to the use of tags.
     *
     * @param activity  Instance of current activity from which this call back is called.
     * @param containerID ID of the container which can be replaced by the data.
     * @param tag       Tag filtred to load the layout
     */
    public void onLayoutUpdateListner(FragmentActivity activity, int containerID, String tag);

}
