/*
 * Stand-in for ZLoading's com.zyao89.view.zloading.Z_TYPE (the library isn't served). The
 * animation types the app names; the stand-in ZLoadingDialog only records the choice.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CHART_RECT
}
