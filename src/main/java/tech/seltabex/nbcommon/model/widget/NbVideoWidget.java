package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

/**
 * This class is used to create video widget data.
 * {@link #video} object is responsible for taking up video path and details.
 *
 * <p>To create a video element data, there are two ways:</p>
 * <ol><li> Using default constructor and using {@link #getVideo()} initializer to set video data at a later point.</li>
 * <li> Using {@link #NbVideoWidget(NbVideo)} constructor to initialize data then and there.</li>
 * </ol>
 */
public class NbVideoWidget extends NbNoticeWidget {
    /**
     * May stay null until getVideo() or update() assigns it.
     */
    private NbVideo video;

    public NbVideoWidget() {
        super(NbWidgetType.video);
    }

    public NbVideoWidget(NbVideo video) {
        super(NbWidgetType.video);

        // Elements are built here directly, so the list must already exist once the super
        // constructor returns.
        this.elements.add(new NbVideoElement(NbElementType.video_data, video, 0));
        this.video = video;
    }

    /**
     * Returns the stored video URL in this object.
     *
     * @return video url
     */
    public String getFileUrl() {
        // Parse first so a video from the elements replaces the field before it is read.
        if (unparsed)
            this.update();

        // getVideo() never returns null, so with no video this gives the URL of an empty NbVideo.
        return getVideo().getUrl();
    }

    /**
     * Used to access {@link #video} object.
     * If {@link #video} object is not initialized, {@link #getVideo()} automatically creates this
     * instance fresh by calling {@link NbVideo} constructor and then returns it.
     *
     * @return Stored video object.
     */
    public NbVideo getVideo() {
        // Creates the video lazily, so a widget read before any data holds a blank video, not
        // null.
        if (this.video == null) {
            this.video = new NbVideo();
        }

        return this.video;
    }

    @Override
    public void populateElements() {
        this.elements.clear();
        // A null video writes no element.
        if (this.video != null)
            this.elements.add(new NbVideoElement(NbElementType.video_data, this.video, 0));
    }

    @Override
    public void update() {
        // The last video_data element wins. With none, the current video is kept.
        if (elements != null)
            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                switch (element.getType()) {
                    case video_data:
                        if (element instanceof NbVideoElement) {
                            this.video = ((NbVideoElement) element).getData();
                        }
                        break;
                    default:
                        break;
                }
            }
        unparsed = false;
    }
}
