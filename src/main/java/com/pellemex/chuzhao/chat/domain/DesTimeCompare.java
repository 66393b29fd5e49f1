/*
 * Sorts ITimeComparer items newest first, so larger getTime values come earlier and equal times
 * compare as 0.
 */
package com.pellemex.chuzhao.chat.domain;

import java.util.Comparator;

public class DesTimeCompare implements Comparator<ITimeComparer> {

    @Override
    public int compare(ITimeComparer obj1, ITimeComparer obj2) {
        //按时间降序排序
        long time1=obj1.getTime();
        long time2=obj2.getTime();
        // Explicit comparisons instead of subtracting the two longs, which could overflow and flip
        // the sign.
        if(time1>time2){
            return -1;
        }else if(time1<time2){
            return 1;
        }
        return 0;
    }
}
