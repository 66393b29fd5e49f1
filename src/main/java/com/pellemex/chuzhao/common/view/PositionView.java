/*
 * Pages a list of PositionBean items, twelve per page. setContent splits the list into chunks,
 * builds a grid page for each chunk through PositionItemAdapter, and hands the pages to a
 * MyViewPage through PositionPageAdapter. A row of dots below the pager mirrors the pages, and the
 * page change listener stores the selected index in currPage and recolours the dots through
 * setSelect. upDate calls setContent with the type that animates the first page. The view also
 * records touch-down coordinates and declines move events.
 */
package com.pellemex.chuzhao.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.adapter.PositionItemAdapter;
import com.pellemex.chuzhao.personal.adapter.PositionPageAdapter;
import com.pellemex.chuzhao.personal.domain.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PositionView extends RelativeLayout {
    private Context mContext;
    private MyViewPage vp;
    private LinearLayout view_point;
    private List<PositionBean> mList;

    private List<View> list_view; // viewpage的数据源
    private List<ImageView> list_image; // 底部进度的图像数据

    private boolean isLoadData=false;
    private int currPage=0;
    /**
     * 手指按下时 纪录横纵坐标
     */
    private int xDown;
    private int yDown;
    /**
     * 手指移动时系统认为是真移动的最小距离，滑动距离如果小于这个距离就不与移动
     */
    private int mTouchSlop;

    public PositionView(Context context) {
        super(context);
        initValue(context);
    }

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValue(context);

    }

    public PositionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initValue(context);
    }

    /**
     * Inflates the layout into this view before the lookups, which depend on it; all three
     * constructors end here.
     */
    private void initValue(Context context) {
        this.mContext=context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View.inflate(context, R.layout.layout_view_position, this);
        vp = (MyViewPage) findViewById(R.id.positionview_viewpage);
        view_point = (LinearLayout) findViewById(R.id.positionview_view_point);
        mList=new ArrayList<>();
        list_view = new ArrayList<>();
        list_image = new ArrayList<>();
        initListener();
    }

    /**
     * 设置监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currPage=position;
                setSelect(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * A null or empty list is ignored and the current pages stay. Otherwise the old items, pages
     * and dots are all cleared first, so repeated calls replace them rather than append.
     */
    public void setContent(List<PositionBean> list, int type) {
        if ((null != list && list.size() != 0)) {

            mList.clear();
            list_view.clear();
            list_image.clear();
            view_point.removeAllViews();
            for(int i=0;i<list.size();i++){
                mList.add(list.get(i));
            }
            // Page count is the ceiling of size / 12: 25 items give 25 / 12 + 1 = 3 pages, while
            // 24 items give 3 and the zero remainder drops it to 2.
            int num=(mList.size()/12)+1;
            if(mList.size()%12==0){
                num=num-1;
            }
            for (int i = 0; i < num; i++) {
                List<PositionBean> list_temp=new ArrayList<>();
                // Page i covers indexes from 12*i up to, but not including, the smaller of
                // 12*(i+1) and the size; with 25 items the last page holds only index 24.
                int max=12*(i+1);
                if(mList.size()>max){
                    max=max;
                }else{
                    max=mList.size();
                }
                for(int j=12*i;j<max;j++){
                    list_temp.add(mList.get(j));
                }
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_view_position_item, null);
                MyGridView gv = (MyGridView) view
                        .findViewById(R.id.position_item_gv);
                gv.setAdapter(new PositionItemAdapter(mContext, list_temp));
                // Only the first page gets the layout animation, and only when type is 1, which is
                // what upDate passes.
                if (i == 0 && type == 1) { // 动画的加载
                    LayoutAnimationController lac = AnimationUtils
                            .loadLayoutAnimation(mContext,
                                    R.anim.list_anim_layout);
                    gv.setLayoutAnimation(lac);
                }

                // 添加底部动态的点
                ImageView img = new ImageView(mContext);
                // One dot per page, each starting with the normal image; setSelect(0) afterwards
                // marks the first.
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                img.setLayoutParams(params);
                img.setImageResource(R.drawable.screenview_seekpoint_normal);
                view_point.addView(img);

                // Pages and dots are added in step, so page i and dot i share an index, which
                // setSelect relies on.
                list_view.add(view);
                list_image.add(img);
            }
            // A new adapter replaces the previous pages on every non-empty call.
            vp.setAdapter(new PositionPageAdapter(list_view));
            // With a single page the dot row is hidden; with more it shows.
            if(list_image.size()==1){
                view_point.setVisibility(View.GONE);
            }else{
                view_point.setVisibility(View.VISIBLE);
            }
            setSelect(0);
        }
    }

    /**
     * 设置当前圆点的状态
     *
     * @param position
     */
    private void setSelect(int position) {
        // Only the dot at position gets the selected image; a position outside the list leaves
        // every dot normal.
        for (int i = 0; i < list_image.size(); i++) {
            if (i == position) {
                list_image.get(i).setImageResource(
                        R.drawable.screenview_seekpoint_selected);
            } else {
                list_image.get(i).setImageResource(
                        R.drawable.screenview_seekpoint_normal);
            }
        }
    }

    /**
     * 更新数据
     */
    public void upDate(List<PositionBean> list) {
        setContent(list, 1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Down events are recorded and handled by the superclass. Move events return false, so
        // this view does not consume them. All other actions also go to the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e("PositionView--->MotionEvent.ACTION_DOWN");
                xDown = (int) ev.getRawX();
                yDown = (int) ev.getRawY();
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                LogUtils.e("PositionView--->MotionEvent.ACTION_MOVE");
                return false;
        }
        return super.onTouchEvent(ev);
    }

}
