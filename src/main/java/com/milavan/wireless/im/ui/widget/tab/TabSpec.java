package com.milavan.wireless.im.ui.widget.tab;

/**
 * A tab of a sliding tab strip (SlidingTab); nothing is called through this type.
 */
public interface TabSpec {
}
