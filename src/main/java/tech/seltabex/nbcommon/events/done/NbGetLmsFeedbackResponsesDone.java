/*
 * Pairs a training name with its list of response elements. The field initializers, an empty
 * string and an empty list, are always overwritten by the constructor, so either field holds null
 * when null is passed in; the getters return the stored references.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbResponseElement;

@Keep
public class NbGetLmsFeedbackResponsesDone {
    private String trainingName="";
    private List<NbResponseElement> responseClasses = new ArrayList<>();

    public NbGetLmsFeedbackResponsesDone(String trainingName, List<NbResponseElement> responseClasses) {
        this.trainingName = trainingName;
        this.responseClasses = responseClasses;
    }

    public List<NbResponseElement> getResponseClasses() {
        return responseClasses;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setResponseClasses(List<NbResponseElement> responseClasses) {
        this.responseClasses = responseClasses;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

}
