/*
 * NPS input widget that keeps the title and mapping elements themselves, not copies of their data,
 * plus an integer answer and a submitted flag. update picks those elements out of the list,
 * populateElements puts them back in title-then-mapping order, and updateWidgetData parses the
 * answer from the first extra string.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.NbNpsMappingElement;
import tech.seltabex.nbcommon.model.NbNpsTitleElement;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbNpsWidget extends InputNoticeWidget {
    private NbNpsTitleElement titleElement;
    private NbNpsMappingElement mappingElement;
    /**
     * -1 means no answer; update and a failed parse both reset the answer to it.
     */
    private int answer = -1;
    private boolean isSubmitted;

    public NbNpsWidget() {
        super(NbWidgetType.nps);
        titleElement = null;
        mappingElement = null;
        isSubmitted = false;
    }

    /**
     * Same initial state as the default constructor, but with a caller-chosen widget type.
     */
    public NbNpsWidget(NbWidgetType type) {
        super(type);
        titleElement = null;
        mappingElement = null;
        isSubmitted = false;
    }

    public int getAnswer() {
        return answer;
    }

    public NbNpsMappingElement getMappingElement() {
        return mappingElement;
    }

    public NbNpsTitleElement getTitleElement() {
        return titleElement;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    /**
     * Writes the title and mapping elements, when present, back into the list.
     */
    @Override
    public void populateElements() {
        elements.clear();
        if (titleElement != null)
            elements.add(titleElement);
        if (mappingElement != null)
            elements.add(mappingElement);
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    @Override
    public void update() {
        if (elements != null) {
            // Title and answer are reset before the scan, but mappingElement keeps its old value
            // when the list has no mapping element.
            titleElement = null;
            answer = -1;
            for (NbWidgetElement e : elements) {
                if (e.getType() == null)
                    continue;
                // When several elements share a type, the last one in the list wins.
                switch (e.getType()) {
                    case nps_mapping:
                        if (e instanceof NbNpsMappingElement) {
                            mappingElement = (NbNpsMappingElement) e;
                        }
                        break;
                    case nps_title:
                        if (e instanceof NbNpsTitleElement) {
                            titleElement = (NbNpsTitleElement) e;
                        }
                        break;
                }
            }
        }
        unparsed = false;
    }

    @Override
    public void updateWidgetData(long eltId, String... extraData) {
        try {
            // For example "7" gives 7; null or empty extraData, or text such as "x", lands in the
            // catch and sets -1.
            this.answer = Integer.parseInt(extraData[0]);
        } catch (Exception e) {
            answer = -1;
            e.printStackTrace();
        }
    }
}
