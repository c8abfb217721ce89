/*
 * Represents one member of a community as an NbMember, holding identity, role and profile fields
 * plus a metadata list. It builds derived views on demand: an NbUser from name, avatar and
 * contact, a role from roleId, and a parcel that combines these. Equality and hashing use only the
 * nullable id.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;

public class NbTeamMember implements NbMember {

    /**
     * Boxed so that an unsaved member can have no id; equals, hashCode and getParcel all depend on
     * it.
     */
    private Long id;
    private long userId;
    private long communityId;
    private long boardId;
    private String name;
    private long roleId;
    private boolean enabled;
    private java.util.Date createdOn;
    /**
     * lastModifiedOn defaults to construction time and metadata to an empty list. The shorter
     * constructor leaves metadata at that empty list, while the full constructor replaces both
     * with its arguments, which may be null.
     */
    private java.util.Date lastModifiedOn = new Date();
    private String avatar;
    private String email;
    private String phone;
    private String empId;
    private String doj;
    private String dob;
    private String location;
    private String department;
    private String designation;
    private List<NbUserCommunityMetadata> metadata = new ArrayList<>();

    public NbTeamMember(Long id, long userId, long communityId, long boardId, String name, long roleId, boolean enabled, java.util.Date createdOn, java.util.Date lastModifiedOn, String avatar, String email, String phone, String empId, String doj, String dob, String location, String department, String designation,List<NbUserCommunityMetadata> metadata) {
        this.id = id;
        this.userId = userId;
        this.communityId = communityId;
        this.boardId = boardId;
        this.name = name;
        this.roleId = roleId;
        this.enabled = enabled;
        this.createdOn = createdOn;
        this.lastModifiedOn = lastModifiedOn;
        this.avatar = avatar;
        this.email = email;
        this.phone = phone;
        this.empId = empId;
        this.doj = doj;
        this.dob = dob;
        this.location = location;
        this.department = department;
        this.designation = designation;
        this.metadata = metadata;
    }

    public NbTeamMember(){}

    /**
     * Leaves empId, doj, dob, location, department and designation null and keeps the default
     * empty metadata list.
     */
    public NbTeamMember(Long id, long userId, long communityId, long boardId, String name, long roleId, boolean enabled, java.util.Date createdOn, Date lastModifiedOn, String avatar, String email, String phone) {
        this.id = id;
        this.userId = userId;
        this.communityId = communityId;
        this.boardId = boardId;
        this.name = name;
        this.roleId = roleId;
        this.enabled = enabled;
        this.createdOn = createdOn;
        this.lastModifiedOn = lastModifiedOn;
        this.avatar = avatar;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Silently does nothing when metadata is null, which can happen only if the full constructor
     * or setMetadata was given null.
     */
    public void addMetadata( NbUserCommunityMetadata metadata){
        if (this.metadata!=null)
            this.metadata.add(metadata);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        NbTeamMember that = (NbTeamMember) obj;
        // Two members with null ids compare equal, and members with the same id are equal whatever
        // their other fields, so sets and maps treat them as one.
        return this.id==null?that.id==null:this.id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id==null?0:id.hashCode();
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getCommunityId() {
        return communityId;
    }

    public java.util.Date getCreatedOn() {
        return createdOn;
    }

    @Override
    public String getData() {
        // Prefers email over phone and returns null only when both are null.
        return email==null?phone:email;
    }

    public String getDepartment() {
        return department;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDob() {
        return dob;
    }

    public String getDoj() {
        return doj;
    }

    public String getEmail() {
        return email;
    }

    public String getEmpId() {
        return empId;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public Long getId() {
        return id;
    }

    public java.util.Date getLastModifiedOn() {
        return lastModifiedOn;
    }

    public String getLocation() {
        return location;
    }

    public List<NbUserCommunityMetadata> getMetadata() {
        return metadata;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NbMemberParcel getParcel(){
        // Requires a non-null id, since id.longValue() is called; the identity passed along comes
        // from a freshly built getUser().
        return new NbMemberParcel(true,id.longValue(),communityId,userId,roleId,name,getUser().getIdentityEntity(),avatar);
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public NbRole getRole() {
        // Builds a new role on each call from roleId alone, with an empty string as the second
        // argument, so no other role details are carried.
        return new NbRole(roleId,"");
    }

    @Override
    public long getRoleId() {
        return roleId;
    }

    /**
     * Creates a new NbUser on each call rather than caching one. When both email and phone are
     * set, phone is applied second and becomes the identifier: email "e" and phone "p" give
     * identifier "p", whereas getData returns "e".
     */
    @Override
    public NbUser getUser() {
        NbUser user = new NbUser();
        user.setId(userId);
        user.setName(name);
        user.setProfilePic(avatar);
        if (email!=null)
            user.setIdentifier(email);
        if (phone!=null)
            user.setIdentifier(phone);
        return user;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The long overload auto-boxes, so it can never set id to null; the Long overload can.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMetadata(List<NbUserCommunityMetadata> metadata) {
        this.metadata = metadata;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
