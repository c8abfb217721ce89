/*
 * Bundles a language code with a list of response elements. Both fields are private with no
 * getters, so only the constructor sets them. The list reference is stored as passed, so later
 * changes the caller makes to it show through.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbResponseElement;

@Keep
public class NbSaveLmsFeedbackInit {
    public NbSaveLmsFeedbackInit(String languageCode, List<NbResponseElement> sections) {
        this.languageCode = languageCode;
        this.sections = sections;
    }

    private String languageCode;
    private List<NbResponseElement> sections;
}
