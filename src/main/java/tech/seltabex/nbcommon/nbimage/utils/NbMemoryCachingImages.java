package tech.seltabex.nbcommon.nbimage.utils;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NbMemoryCachingImages {
    private static NbMemoryCachingImages insatance = null;
    /**
     * Synchronized map, so single get and put calls can come from any thread. A missing key
     * returns null.
     */
    private Map<String, Drawable> map = Collections.synchronizedMap(new HashMap<>());

    public static NbMemoryCachingImages getInstance() {
        if (insatance == null) {
            insatance = new NbMemoryCachingImages();
        }
        return insatance;
    }

    public Drawable getDrawable(String str) {
        return getInstance().map.get(str);
    }

    public void putDrawable(String str, Drawable drawable) {
        getInstance().map.put(str, drawable);
    }
}
