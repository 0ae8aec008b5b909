/*
 * Holds two package-private int fields, index and color, with no methods.
 */
package com.yunos.tv.sdk.lib.utils;

class SegmentColor {
    int index;
    int color;
}
