/*
 * Holds one set of responses tied to a notice and a community, plus the assignee, as plain fields
 * with getters and setters. The only logic is in setResponses, which replaces a null list with an
 * empty one. The nested AssignedToBean groups the assignee's identity and status with two contact
 * records of the same shape. Numeric and boolean fields are primitives, so a value never set reads
 * as 0 or false rather than null.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;
import java.util.List;

public class NbNoticeResponses
{

    /**
     * Each identifier here is an int, while the createdOn and lastModifiedOn values are longs.
     */
    private int id;
    private int noticeId;
    private int communityId;
    private String objectKey;
    /**
     * May be null until set; no default object is created.
     */
    private NbNoticeResponses.AssignedToBean assignedTo;
    private String state;
    private long createdOn;
    private int createdBy;
    private long lastModifiedOn;
    private boolean pending;
    private String contentType;
    /**
     * Starts null and stays null until setResponses runs, because the empty-list default is
     * applied only in the setter.
     */
    private List<NbResponseElement> responses;

    public AssignedToBean getAssignedTo() {
        return assignedTo;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public long getLastModifiedOn() {
        return lastModifiedOn;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this object.
     */
    public List<NbResponseElement> getResponses() {
        return responses;
    }

    public String getState() {
        return state;
    }

    public boolean isPending() {
        return pending;
    }

    public void setAssignedTo(NbNoticeResponses.AssignedToBean assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModifiedOn(long lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setResponses(List<NbResponseElement> responses) {
        // A null argument becomes a new empty ArrayList, so getResponses returns non-null after
        // any call here. A non-null list is kept by reference, not copied.
        this.responses = responses==null?new ArrayList<>():responses;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Describes the assignee: id, name, status, profilePic, an active flag, and the nested phone
     * and contact records, each of which may be null until set.
     */
    public static class AssignedToBean {

        private int id;
        private String name;
        private PhoneBean phone;
        private ContactBean contact;
        private boolean active;
        private String status;
        private String profilePic;

        public ContactBean getContact() {
            return contact;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PhoneBean getPhone() {
            return phone;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public String getStatus() {
            return status;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setContact(ContactBean contact) {
            this.contact = contact;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(PhoneBean phone) {
            this.phone = phone;
        }

        public void setProfilePic(String profilePic) {
            this.profilePic = profilePic;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Has the same four fields as ContactBean (userId, phone, enabled and verified) but is a
         * separate type, so one cannot be passed where the other is expected.
         */
        public static class PhoneBean {

            private int userId;
            private String phone;
            private boolean enabled;
            private boolean verified;

            public String getPhone() {
                return phone;
            }

            public int getUserId() {
                return userId;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public boolean isVerified() {
                return verified;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setVerified(boolean verified) {
                this.verified = verified;
            }
        }

        /**
         * Mirrors PhoneBean in shape only; a change to one type is not reflected in the other.
         */
        public static class ContactBean {

            private int userId;
            private String phone;
            private boolean enabled;
            private boolean verified;

            public String getPhone() {
                return phone;
            }

            public int getUserId() {
                return userId;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public boolean isVerified() {
                return verified;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setVerified(boolean verified) {
                this.verified = verified;
            }
        }
    }
}
