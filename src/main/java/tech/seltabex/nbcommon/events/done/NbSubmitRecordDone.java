package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Result of a checklist record submission; code is the server's own result code (2549: the
 * record can never be accepted).
 */
@Keep
public class NbSubmitRecordDone extends NbAbstractDone {

    private int code;

    public int getCode() {
        return code;
    }
}
