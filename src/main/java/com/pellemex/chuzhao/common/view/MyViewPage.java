/*
 * A ViewPager that logs each press and move and records the finger's raw screen coordinates for
 * them, then leaves swiping to ViewPager by returning the superclass result. It also reads the
 * system touch slop at construction and keeps a page total given through setTotalPage.
 */
package com.pellemex.chuzhao.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lidroid.xutils.util.LogUtils;

public class MyViewPage extends  ViewPager {
    /**
     * 手指按下时 纪录横纵坐标
     */
    private int xDown;
    private int yDown;
    /**
     * 手指移动时 纪录纵坐标
     */
    private int yMove;
    /**
     * 手指移动时 纪录横坐标
     */
    private int xmove;
    /**
     * 手指移动时系统认为是真移动的最小距离，滑动距离如果小于这个距离就不与移动
     */
    private int mTouchSlop;
    private boolean isHandler=false;
    private int totalPage;

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * 设定总页数
     * @param total
     */
    public void setTotalPage(int total){
        this.totalPage=total;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e("MyViewPage--->MotionEvent.ACTION_DOWN");
                // getRawX and getRawY are screen coordinates, so the recorded points do not shift
                // when the pager itself scrolls or moves.
                xDown = (int) ev.getRawX();
                yDown = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.e("MyViewPage--->MotionEvent.ACTION_MOVE");
                yMove = (int) ev.getRawY();
                xmove= (int) ev.getRawX();
                break;
        }

        // Every action, recorded or not, reaches the superclass, so the recording never changes
        // paging behaviour.
        return super.onTouchEvent(ev);
    }
}
