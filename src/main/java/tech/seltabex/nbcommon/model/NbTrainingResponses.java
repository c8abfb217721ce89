/*
 * Mutable holder for one saved training attempt: three primitive long identifiers and a section
 * response object. It can be built empty and filled through the setters, or given all four values
 * at once through the full constructor.
 */
package tech.seltabex.nbcommon.model;

/**
 * Saved progress of one training attempt. responseId is the primary key, and the response is
 * stored as JSON text.
 */
public class NbTrainingResponses {

    private long responseId;
    private long trainingId;
    private long userId;
    /**
     * The only reference field, so the only one that can be null; the ids fall back to 0 when
     * never set.
     */
    private NbSectionResponseDataModel response;

    public NbTrainingResponses() {
    }

    public NbTrainingResponses(long responseId, long trainingId, long userId, NbSectionResponseDataModel response) {
        this.responseId = responseId;
        this.trainingId = trainingId;
        this.userId = userId;
        this.response = response;
    }

    public NbSectionResponseDataModel getResponse() {
        return this.response;
    }

    public long getResponseId() {
        return this.responseId;
    }

    public long getTrainingId() {
        return this.trainingId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setResponse(NbSectionResponseDataModel response) {
        this.response = response;
    }

    public void setResponseId(long responseId) {
        this.responseId = responseId;
    }

    public void setTrainingId(long trainingId) {
        this.trainingId = trainingId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
