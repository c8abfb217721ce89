package tech.seltabex.nbcommon.model;

/**
 * The page that a web-view board shows.
 */
public class NbWebViewModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
