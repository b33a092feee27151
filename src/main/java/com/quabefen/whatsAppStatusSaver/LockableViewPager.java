package com.quabefen.whatsAppStatusSaver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quabefen.whatsAppStatusSaver.activity.WhatsAppStatues;

/**
 * A ViewPager that pages by swipe only while WhatsAppStatues.SWIPABLE is true; the saved tab's
 * delete mode turns it off.
 */
public class LockableViewPager extends ViewPager {

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return WhatsAppStatues.SWIPABLE && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return WhatsAppStatues.SWIPABLE && super.onTouchEvent(ev);
    }
}
