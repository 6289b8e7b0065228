package com.jaldatix.storyboard1.sectionlist;

/**
 * A row of ListSectionHeaderAdapter: a section header or a subscription row.
 */
public interface SectionItem
{
    public boolean isSection();
}
