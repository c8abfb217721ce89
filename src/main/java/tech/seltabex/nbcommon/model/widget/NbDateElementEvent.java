/*
 * Date-valued element. A null date reads as the epoch, Date(0), and isValid tells a real date
 * apart from that placeholder.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.Date;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbDateElementEvent extends NbWidgetElement {
    private Date data;

    public NbDateElementEvent() {
        super(NbElementType.text, NbElementDataType.datetime, 0);
        data = new Date(0);
    }

    public NbDateElementEvent(NbElementType type, Date data, int seqNo) {
        super(type, NbElementDataType.datetime, seqNo);
        this.data = data;
    }

    public Date getData() {
        if (data == null){
            data = new Date(0);
        }
        return data;
    }

    public boolean isValid(){
        // Only times after the epoch count, so Date(0) or any earlier date is invalid.
        return (data != null) && (data.getTime() > 0);
    }
}
