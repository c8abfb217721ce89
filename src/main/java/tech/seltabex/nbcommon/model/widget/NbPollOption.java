/*
 * One poll choice with a name, seq number, optional id, a count of selections and whether the
 * current user chose it. uptick and downTick change the count by one with no bounds check, so a
 * downTick at 0 gives -1.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.NbHasSeqNo;

public class NbPollOption implements NbHasSeqNo {
    private Long id;
    private String name;
    private int selectedCount = 0;
    private boolean userSelected = false;
    private int seqNo;

    public NbPollOption() { }

    public void downTick() {
        selectedCount--;
    }
    public long getId() {
        // A null id reads as 0, as in NbPoll.
        return id != null ? id : 0;
    }
    public String getName() {
        return name;
    }
    public int getSelectedCount() {
        return selectedCount;
    }
    @Override
    public int getSeqNo() {
        return seqNo;
    }
    public boolean isUserSelected() {
        return userSelected;
    }
    public void uptick() {
        selectedCount++;
    }
    public NbPollOption(String name, int seqNo) {
        this.name = name;
        this.seqNo = seqNo;
    }
}
