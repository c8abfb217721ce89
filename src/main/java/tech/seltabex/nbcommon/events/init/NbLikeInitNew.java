/*
 * Stores one boolean flag given at construction.
 */
package tech.seltabex.nbcommon.events.init;

public class NbLikeInitNew {

    private boolean like = false;

    public NbLikeInitNew(boolean like) {
        this.like = like;
    }


}
