/*
 * Video file record; only the no-argument constructor sets type to "video".
 */
package tech.seltabex.nbcommon.model.widget;

import android.net.Uri;

public class NbVideo extends NbFile {

    public NbVideo() {
        super();
        this.type = "video";
    }

    public NbVideo(String name, long size, Uri url) {
        super(name, size, url);
    }

}
