/*
 * Holds a button's label plus its list of actions, which getActions returns sorted by sequence
 * number.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;

public class NbButtonAction {
    public List<NbButtonActions>  actions;
    public String label;

    public NbButtonAction() {
    }

    public List<NbButtonActions> getActions() {
        // Sorts the stored list in place with NbHasSeqNoComparator, so the caller gets the same
        // list object, reordered.
        Collections.sort(actions, new NbHasSeqNoComparator());
        return actions;
    }

    public String getLabel() {
        return label;
    }

    public void setActions(List<NbButtonActions> buttonActions) {
        this.actions = buttonActions;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
