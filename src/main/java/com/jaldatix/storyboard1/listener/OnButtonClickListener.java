package com.jaldatix.storyboard1.listener;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

/**
 * Receives the clicks of a magazine row's buttons ("content", "download").
 */
public interface OnButtonClickListener
{
    public void onButtonClicked(String action, MagazineDetailDto magazine, String subAction);
}
