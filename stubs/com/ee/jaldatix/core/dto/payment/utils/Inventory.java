// Stand-in for Google Play in-app billing's helper (IabHelper and its classes): the user's inventory. The
// app only names it in a listener, and no inventory is ever queried, so it holds nothing.
package com.ee.jaldatix.core.dto.payment.utils;

public class Inventory {
}
