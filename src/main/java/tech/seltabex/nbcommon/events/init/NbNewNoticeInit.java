/*
 * Extends NbNoticeInit with urgent and important flags and always passes 0 as the id to the base
 * constructor.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbNewNoticeInit extends NbNoticeInit {

    public boolean urgent = false;
    public boolean important;

    public NbNewNoticeInit(long id, String title, boolean important) {
        super(0, title);
        this.important = important;
    }

    public NbNewNoticeInit(long id, String title, boolean important, boolean urgent) {
        super(0, title);
        this.urgent = urgent;
        this.important = important;
    }

    /**
     * Only the title is set; important and urgent both stay false.
     */
    public NbNewNoticeInit(String title) {
        super(0, title);
    }

}
