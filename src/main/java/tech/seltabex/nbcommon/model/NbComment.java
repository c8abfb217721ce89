/*
 * Holds one comment (numeric id, key of the object it belongs to, creator, text and creation date)
 * and is the entity that NbCommentDao stores.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

import tech.seltabex.nbcommon.NbHelper;

public class NbComment implements NbHasId {

    private NbUser creator;
    private long id;
    private Date createdOn;
    private String objectKey;
    private String text;

    public NbComment(Date createdOn, NbUser creator, long id, String text,
            String objectKey) {
        this.createdOn = createdOn;
        this.creator = creator;
        this.id = id;
        this.text = text;
        this.objectKey = objectKey;
    }

    public NbComment() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NbComment comment = (NbComment) o;

        // Equality and hashCode use only id and objectKey. Text, creator and createdOn are
        // ignored, so two comments with the same id and objectKey compare equal.
        if (id != comment.id) return false;
        return objectKey != null ? objectKey.equals(comment.objectKey) : comment.objectKey == null;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getCreatedTime() {
        return NbHelper.getTimeString(createdOn);
    }

    public NbUser getCreator() {

        // A null creator is replaced by a new NbUser, so this never returns null, and the field is
        // no longer null after the first call.
        if (creator == null) {
            creator = new NbUser();
        }

        return creator;
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves; id 5 with a null objectKey gives
        // 5.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (objectKey != null ? objectKey.hashCode() : 0);
        return result;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCreator(NbUser creator) {
        this.creator = creator;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setText(String text) {
        this.text = text;
    }
}
