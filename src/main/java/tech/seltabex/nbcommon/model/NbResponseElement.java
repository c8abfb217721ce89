/*
 * Maps one row of NB_RESPONSE_ELEMENT: a stored value with its type and display text, linked to a
 * response by responseId and to an element by elementId, plus creation and modification times.
 * NbResponseElementDao fills and reads it column by column. NbResponses keeps a list of these, and
 * NbResponseElementListConverter can turn such a list into JSON.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

/**
 * Entity mapped to table "NB_RESPONSE_ELEMENT".
 */
public class NbResponseElement implements NbHasId{

    /**
     * The id is primitive, so it defaults to 0 and can never be null; the DAO binds it as the
     * primary key on every write.
     */
    private long id;

    private long responseId;

    private long elementId;

    private String dataType;
    private String data;
    private Date createdOn;
    private Date lastModifiedOn;
    private String displayData;

    /**
     * The argument order matches the column order that NbResponseElementDao.readEntity reads, from
     * id at column 0 to displayData at column 7.
     */
    public NbResponseElement(long id, long responseId, long elementId, String dataType, String data, Date createdOn, Date lastModifiedOn, String displayData) {
        this.id = id;
        this.responseId = responseId;
        this.elementId = elementId;
        this.dataType = dataType;
        this.data = data;
        this.createdOn = createdOn;
        this.lastModifiedOn = lastModifiedOn;
        this.displayData = displayData;
    }

    public NbResponseElement() {
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public String getData() {
        return this.data;
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getDisplayData() {
        return this.displayData;
    }

    public long getElementId() {
        return this.elementId;
    }

    /**
     * Boxes the primitive id, so unlike NbResponses.getId it never has to replace a null.
     */
    @Override
    public Long getId() {
        return this.id;
    }

    public Date getLastModifiedOn() {
        return this.lastModifiedOn;
    }

    public long getResponseId() {
        return this.responseId;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDisplayData(String displayData) {
        this.displayData = displayData;
    }

    public void setElementId(long elementId) {
        this.elementId = elementId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public void setResponseId(long responseId) {
        this.responseId = responseId;
    }

}
