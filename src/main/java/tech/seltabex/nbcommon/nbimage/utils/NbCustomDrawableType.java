/*
 * Lists the avatar and image size classes with their maximum width and height, and carries a
 * chosen type between screens as an Intent extra holding its ordinal.
 */
package tech.seltabex.nbcommon.nbimage.utils;

import android.content.Intent;

public enum NbCustomDrawableType {

    COMMUNITY(64, 64), BOARD(64, 64), USER(96, 96), NOTICE(360, 640), TILE(360, 640),
    FULL(1080, 1080), FULL_WIDTH(1080, 4080), NO_OPTIMIZE(-2, -2),
    PORTRAIT(328, 246),
    LANDSCAPE(246, 328),
    ;

    private int maxWidth, maxHeight;

    private static final String name = NbCustomDrawable.class.getName();

    NbCustomDrawableType(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Scales the stored size by density and truncates, e.g. USER at density 1.5 gives 144.
     */
    public int getMaxHeight(float density) {
        return (int) (maxHeight * density);
    }

    public int getMaxWidth(float density) {
        return (int) (maxWidth * density);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * The extra holds the ordinal, so reordering the constants changes what stored values decode
     * to; an out-of-range value throws ArrayIndexOutOfBoundsException, and an absent extra yields
     * COMMUNITY.
     */
    public static NbCustomDrawableType detachFrom(Intent i) {
        int value;
        if (i.hasExtra(name)) {
            value = i.getIntExtra(name, 0);
            return NbCustomDrawableType.values()[value];
        }
        return NbCustomDrawableType.COMMUNITY;
    }
    public void attachTo(Intent i) {
        i.putExtra(name, this.ordinal());
    }
}
