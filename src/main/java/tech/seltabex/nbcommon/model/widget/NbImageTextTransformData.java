/*
 * Groups the list of text overlays drawn on an image. The list is stored as given, without
 * copying, and is also reachable as a public field.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.List;

public class NbImageTextTransformData {
    public List<NbTextOverlayData> text;

    public NbImageTextTransformData(List<NbTextOverlayData> data) {
        text = data;
    }

    public List<NbTextOverlayData> getText() {
        return text;
    }

    public void setText(List<NbTextOverlayData> text) {
        this.text = text;
    }
}
