/*
 * Attachment widget holding a single file, kept in step with the widget's element list:
 * populateElements writes the file as one file_uri element at seqNo 0, and update reads it back.
 * The unparsed flag makes getFileUrl re-read the elements before answering.
 */
package tech.seltabex.nbcommon.model.widget;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

@Keep
public class NbAttachmentWidget extends NbNoticeWidget {
    private NbFile file;

    public NbAttachmentWidget(){
        super(NbWidgetType.attachment);
    }

    public NbAttachmentWidget(NbFile file){
        super(NbWidgetType.attachment);
        elements.add(new NbFileElement(NbElementType.file_uri,file,0));
        this.file = file;
    }

    /**
     * Lazily creates an empty NbFile, so callers never receive null.
     */
    public NbFile getFile() {
        if (file == null){
            file = new NbFile();
        }
        return file;
    }

    public String getFileUrl() {
        if(unparsed)update();
        return getFile().getUrl();
    }

    @Override
    public void populateElements() {
        elements.clear();
        if(file != null){
            elements.add(new NbFileElement(NbElementType.file_uri,file,0));
        }
    }

    @Override
    public void update() {
        if (elements != null){
            // If several file_uri elements exist, the last one wins.
            for (NbWidgetElement element:elements){
                if (element.getType() != null
                        && element.getType() == NbElementType.file_uri
                        && element instanceof NbFileElement){
                    file = ((NbFileElement) element).getData();
                }
            }
        }
        unparsed = false;
    }
}
