/*
 * Keeps decoded bitmaps in memory keyed by their url, each wrapped in a SoftReference so the
 * garbage collector may reclaim them when memory runs low; the map is synchronized and
 * access-ordered.
 */
package com.pellemex.chuzhao.common.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存
 *
 */
public class MemoryCache {
    /**
     * 用一个软引用集合 来引用多张图片
     */
    private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>(10, 1.5f, true));


    // 通过url从内存中找到对应的图片
    public Bitmap get(String id) {

        Bitmap bitmap;

        if (!cache.containsKey(id)) {
            // 内存中没有
            bitmap = null;
        } else {
            //内存中有 去获取内存中的软引用对象
            SoftReference<Bitmap> sr = cache.get(id);

            // A present key can still give null once the collector has cleared its reference, so
            // callers must treat null from get as a miss in both cases.
            bitmap = sr.get();
        }

        return bitmap;
    }

    // 将url作为key,也就是图片的名字,去缓存这张图片
    public void put(String url, Bitmap bitmap) {

        cache.put(url, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
}
