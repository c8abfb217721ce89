/*
 * Describes a submitted record: notice id, community id, position, submission time, a checklist
 * submission id and a list of NbSubmitTaskResponse entries. The responses either arrive ready-made
 * through the constructor or are converted from NbResponseElement objects by setResponses or the
 * static getResponses. Both conversions copy each element's id, data type and data into a new
 * NbSubmitTaskResponse and keep the input order.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbResponseElement;

@Keep
public class NbSubmitRecordInit {

    private long noticeId;
    private int position;
    private List<NbSubmitTaskResponse> responses;
    private long communityId;
    private long submittedAt;
    /**
     * Public with a default of 0, but the only constructor always overwrites it with the passed
     * value.
     */
    public long checklistSubmittedId = 0;

    public NbSubmitRecordInit(long noticeId, long communityId, int position, List<NbSubmitTaskResponse> responses, long submittedAt, long checklistSubmittedId) {
        this.noticeId = noticeId;
        this.responses = responses;
        this.communityId = communityId;
        this.position = position;
        this.submittedAt = submittedAt;
        this.checklistSubmittedId = checklistSubmittedId;
    }

    public long getChecklistSubmittedId() {
        return this.checklistSubmittedId;
    }


    public long getNoticeId() {
        return noticeId;
    }

    public int getPosition() {
        return position;
    }

    public List<NbSubmitTaskResponse> getResponses() {
        return responses;
    }

    /**
     * Replaces the whole list with a fresh ArrayList rather than appending. A null argument throws
     * NullPointerException in the loop, and an empty one leaves an empty list.
     */
    public void setResponses(List<NbResponseElement> responses) {
        this.responses = new ArrayList<>();
        for(NbResponseElement element : responses){
            this.responses.add(new NbSubmitTaskResponse(element.getElementId(), element.getDataType(), element.getData()));
        }
    }

    /**
     * Static counterpart of setResponses that builds and returns a new list without touching any
     * instance, so callers can prepare the constructor's responses argument; three elements give
     * three responses in the same order.
     */
    public static List<NbSubmitTaskResponse> getResponses(List<NbResponseElement> elements) {
        ArrayList<NbSubmitTaskResponse> responses = new ArrayList<>();
        for(NbResponseElement element : elements){
            responses.add(new NbSubmitTaskResponse(element.getElementId(), element.getDataType(), element.getData()));
        }
        return responses;
    }
}
