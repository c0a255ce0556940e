/*
 * A PopupWindow subclass that declares nothing of its own, so it behaves exactly like PopupWindow.
 */
package com.welvotia.ysf4android.widget;

import android.widget.PopupWindow;

public class MyPopupwindow extends PopupWindow {
}
