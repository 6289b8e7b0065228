/*
 * A list row that is never a section header: it carries one subscription and a flag, both public
 * and set only by the constructor.
 */
package com.jaldatix.storyboard1.sectionlist;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

public class SectionRowItem implements SectionItem
{
    public SubscriptionDto subscriptions;
    public boolean isSubscription;

    public SectionRowItem(SubscriptionDto subscriptions, boolean isSubscription)
    {
        this.subscriptions = subscriptions;
        this.isSubscription = isSubscription;
    }

    @Override
    public boolean isSection()
    {
        return false;
    }
}
