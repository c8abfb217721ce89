/*
 * Loads a typeface from the app's assets at fontPath and passes it to NbFontsOverride.replaceFont
 * under fontName.
 */
package app.actions.network;

import android.content.Context;
import android.graphics.Typeface;

import tech.seltabex.nbcommon.core.NbFontsOverride;

public final class FontOverrideTask implements Runnable {

    public final Context context;
    public final String fontPath;
    public final String fontName;

    public FontOverrideTask(Context context, String fontPath, String fontName) {
        this.context = context;
        this.fontPath = fontPath;
        this.fontName = fontName;
    }

    @Override
    public final void run() {
        // A missing or unreadable asset makes createFromAsset throw, and that exception propagates
        // out of run.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), fontPath);
        NbFontsOverride.replaceFont(fontName, myFont);
    }
}
