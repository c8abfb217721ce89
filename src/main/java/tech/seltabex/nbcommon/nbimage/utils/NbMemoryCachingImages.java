/*
 * Keeps drawables in a process-wide synchronized map keyed by string. A single instance is created
 * lazily on the first getInstance call, and getDrawable and putDrawable both go through it, so
 * every caller shares one map with no eviction.
 */
package tech.seltabex.nbcommon.nbimage.utils;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NbMemoryCachingImages {
    private static NbMemoryCachingImages instance = null;
    private Map<String, Drawable> map = Collections.synchronizedMap(new HashMap<>());

    public static NbMemoryCachingImages getInstance() {
        if (instance == null) {
            instance = new NbMemoryCachingImages();
        }
        return instance;
    }

    public Drawable getDrawable(String key) {
        return getInstance().map.get(key);
    }

    public void putDrawable(String key, Drawable drawable) {
        getInstance().map.put(key, drawable);
    }
}
