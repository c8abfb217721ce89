/*
 * Mutable holder that pairs a ChapterContentAndInfo feedback item with a list of NbResponseElement
 * sections; NbCourseWithProgressDao saves it as one FEEDBACK TEXT value through
 * NbTrainingFeedbackConvertor. The constructor and setters store the given references directly, so
 * a list changed by its caller afterwards is also changed inside the object.
 */
package tech.seltabex.nbcommon.model.training;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbResponseElement;

@Keep
public class NbTrainingFeedback {
    private ChapterContentAndInfo feedback;
    private List<NbResponseElement> sections;

    public NbTrainingFeedback(ChapterContentAndInfo feedback, List<NbResponseElement> sections) {
        this.feedback = feedback;
        this.sections = sections;
    }

    public ChapterContentAndInfo getFeedback() {
        return feedback;
    }

    public List<NbResponseElement> getSections() {
        return sections;
    }

    public void setFeedback(ChapterContentAndInfo feedback) {
        this.feedback = feedback;
    }

    public void setSections(List<NbResponseElement> sections) {
        this.sections = sections;
    }
}
