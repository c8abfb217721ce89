package tech.seltabex.nbcommon.core;

import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (such as "MONOSPACE") with the app's font, so
 * views that use that face show the app's font.
 */
public class NbFontsOverride {

    public static void setFont(String staticTypefaceFieldName, Typeface newTypeface) {
        replaceFont(staticTypefaceFieldName, newTypeface);
    }

    public static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
