/*
 * Data holder for a draft response record: an assignee, several ids, long timestamps, a content
 * type, a state string, a pending flag and a list of response entries. It does not extend the
 * status-carrying result base, so it has no status or error to read. Each field has a plain getter
 * and setter with no validation or derived values, so every read returns exactly what was last
 * set. Nested static classes model the assignee, its contact and phone entries, and each response
 * entry.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NbDraftResponseDone {


    /**
     * Starts as null; getAssignedTo returns null until setAssignedTo supplies an assignee.
     */
    private AssignedToBean assignedTo;
    private long communityId;
    private String contentType;
    private long createdBy;
    /**
     * Timestamps here are raw longs with no conversion, so every writer and reader must agree on
     * the same unit; an unset timestamp reads as 0.
     */
    private long createdOn;
    private long id;
    private long lastModifiedOn;
    private long noticeId;
    private String objectKey;
    /**
     * Primitive flag that defaults to false, so an unset value cannot be told apart from an
     * explicit false.
     */
    private boolean pending;
    /**
     * Stored as given, with no check against a set of accepted values; null is allowed.
     */
    private String state;
    private long submittedAt;
    /**
     * Starts as null rather than empty, so code that loops over getResponses must check for null
     * first.
     */
    private List<ResponsesBean> responses;

    public AssignedToBean getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(AssignedToBean assignedTo) {
        this.assignedTo = assignedTo;
    }

    public long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLastModifiedOn() {
        return lastModifiedOn;
    }

    public void setLastModifiedOn(long lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getSubmittedAt() {
        return submittedAt;
    }

    public void setSubmittedAt(long submittedAt) {
        this.submittedAt = submittedAt;
    }

    public List<ResponsesBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponsesBean> responses) {
        // Keeps the caller's list reference without copying it, so later changes to that list show
        // through getResponses.
        this.responses = responses;
    }

    /**
     * Assignee details; its id is an int, unlike the long ids of the outer record, so an id above
     * 2147483647 cannot be held here.
     */
    public static class AssignedToBean {

        private boolean active;
        private ContactBean contact;
        private int id;
        private String name;
        private PhoneBean phone;
        /**
         * Free text, stored next to the boolean active flag; nothing here checks one against the
         * other.
         */
        private String status;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public ContactBean getContact() {
            return contact;
        }

        public void setContact(ContactBean contact) {
            this.contact = contact;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public PhoneBean getPhone() {
            return phone;
        }

        public void setPhone(PhoneBean phone) {
            this.phone = phone;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Has the same four fields as PhoneBean below, yet the two are separate types, so moving
         * values between them means copying field by field.
         */
        public static class ContactBean {

            private String phone;
            /**
             * Int user id that reads as 0 when never set; the same holds in PhoneBean.
             */
            private int userId;
            private boolean enabled;
            private boolean verified;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public boolean isVerified() {
                return verified;
            }

            public void setVerified(boolean verified) {
                this.verified = verified;
            }
        }

        public static class PhoneBean {

            private String phone;
            private int userId;
            private boolean enabled;
            private boolean verified;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public boolean isVerified() {
                return verified;
            }

            public void setVerified(boolean verified) {
                this.verified = verified;
            }
        }
    }

    /**
     * One response entry: its data is kept as text next to a separate data type string, with int
     * ids and long timestamps.
     */
    public static class ResponsesBean {

        private long createdOn;
        /**
         * Stored as a String whatever dataType says, so any parsing by type has to happen outside
         * this class.
         */
        private String data;
        private String dataType;
        private int elementId;
        private int id;
        private long lastModifiedOn;
        /**
         * responseId is separate from id; nothing here ties the two together or checks that they
         * differ.
         */
        private int responseId;

        public long getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public int getElementId() {
            return elementId;
        }

        public void setElementId(int elementId) {
            this.elementId = elementId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getLastModifiedOn() {
            return lastModifiedOn;
        }

        public void setLastModifiedOn(long lastModifiedOn) {
            this.lastModifiedOn = lastModifiedOn;
        }

        public int getResponseId() {
            return responseId;
        }

        public void setResponseId(int responseId) {
            this.responseId = responseId;
        }
    }
}
