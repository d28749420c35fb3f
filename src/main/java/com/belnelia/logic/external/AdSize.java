/*
 * Fixed set of ad control sizes; AdRequest starts with smart.
 */
package com.belnelia.logic.external;

/**
 * 控件尺寸
 */
public enum AdSize {
    small,
    middle,
    large,
    smart,
    iab_small,
    iab,
    full,
}
