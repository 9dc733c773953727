/*
 * A ViewPager subclass with no added behaviour. The one-argument constructor serves creation in
 * code, and the AttributeSet constructor lets layouts inflate it.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the lyric preview and of the save screen; the slideshow moves its pages.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
