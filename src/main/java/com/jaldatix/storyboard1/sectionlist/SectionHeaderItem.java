/*
 * A section header in the list, holding only its title; isSection returning true marks it as a
 * header.
 */
package com.jaldatix.storyboard1.sectionlist;

public class SectionHeaderItem implements SectionItem
{
    private final String title;

    public SectionHeaderItem(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isSection()
    {
        return true;
    }
}
