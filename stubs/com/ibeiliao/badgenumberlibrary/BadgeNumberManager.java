/*
 * Stand-in for BadgeNumberManager of the badge-number library, which no registry here serves: a
 * plain stand-in for the launcher badge. It records the number last set.
 */
package com.ibeiliao.badgenumberlibrary;

import android.content.Context;

public class BadgeNumberManager {

    /** The badge number last set. */
    public static volatile int badgeNumber;

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager();
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
    }
}
