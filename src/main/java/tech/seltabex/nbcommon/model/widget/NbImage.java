/*
 * Describes an image by address and pixel size, with an optional capture type. The three-value
 * constructor leaves captureType null until setCaptureType; width and height have no setters, so
 * they stay 0 after the no-arg constructor.
 */
package tech.seltabex.nbcommon.model.widget;

/**
 * An image address with its size and the camera it was taken with.
 */
public class NbImage {
    private String url;
    private int width;
    private int height;
    private String captureType;

    public NbImage() {
    }

    public NbImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getCaptureType() {
        return captureType;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setCaptureType(String captureType) {
        this.captureType = captureType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
