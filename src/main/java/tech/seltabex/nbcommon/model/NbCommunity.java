/*
 * Holds one community's data as a plain bean, filled either by the DAO's fifteen-argument
 * constructor when a row is read or by setters and the JSON converter. Several getters hand back a
 * substitute instead of null: getCreatedBy, getCreatedOn and getRole return a fresh object when
 * the field is unset. That fallback is not stored, so changes made to it are lost. Some values are
 * reachable under two names, such as getBoardCount and getNoOfBoards, or getDomainEnabled and
 * isDomainEnabled, and each pair reads the same field.
 */
package tech.seltabex.nbcommon.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NbCommunity {
	private long id;
	private String displayName;
	private String logoImageUrl;
	private Date createdOn;
	/**
	 * A stored flag read by getMember; isMember ignores it and asks the role instead, so the two
	 * can disagree.
	 */
	private boolean member;
	private int noOfBoards;
	private int noOfMembers;
	private NbUser creator;
	private NbRole membershipRole;
	private String domainLogin;
	private boolean domainEnabled;
	private boolean enabled;
	private boolean planExpired;
	private boolean restrictBoardCreation;
	private String coverImageUrl;

	public NbCommunity() {
	}

	/**
	 * Builds a community with only the display name set; id stays 0, all flags false and all
	 * references null.
	 */
	public static NbCommunity addNew() {
		var community = new NbCommunity();
		community.setDisplayName("Add New");
		return community;
	}

	public int getBoardCount() {
		return noOfBoards;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	/**
	 * Unlike getCreator, this never returns null; the empty NbUser is a new object on each call
	 * and is not kept in creator.
	 */
	public NbUser getCreatedBy() {
		if (creator == null) {
			return new NbUser();
		}
		return creator;
	}

	/**
	 * Returns the current time when no date is set, so formatting and the DAO's bindValues both
	 * see a non-null value; the fallback is not stored and changes on every call.
	 */
	public Date getCreatedOn() {
		if (createdOn == null) {
			return new Date();
		}
		return createdOn;
	}

	public NbUser getCreator() {
		return creator;
	}

	public String getCreatorName() {
		return getCreatedBy().getName();
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean getDomainEnabled() {
		return domainEnabled;
	}

	public String getDomainLogin() {
		return domainLogin;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getFormattedCreatedOn() {
		// Builds a new SimpleDateFormat on each call, using the default locale and time zone: a
		// two-digit day, an abbreviated month name and a four-digit year.
		return new SimpleDateFormat("dd MMM yyyy").format(getCreatedOn());
	}

	/**
	 * Boxes the primitive id, so the result is never null; an unsaved community reads 0.
	 */
	public Long getId() {
		return this.id;
	}

	public String getLogoImageUrl() {
		return logoImageUrl;
	}

	public boolean getMember() {
		return member;
	}

	public int getMemberCount() {
		return noOfMembers;
	}

	public NbRole getMembershipRole() {
		return membershipRole;
	}

	public int getNoOfBoards() {
		return noOfBoards;
	}

	public int getNoOfMembers() {
		return noOfMembers;
	}

	public boolean getPlanExpired() {
		return planExpired;
	}

	public boolean getRestrictBoardCreation() {
		return restrictBoardCreation;
	}

	/**
	 * Null-safe counterpart of getMembershipRole, used by isMember.
	 */
	public NbRole getRole() {
		if (membershipRole == null) {
			return new NbRole();
		}
		return membershipRole;
	}

	public boolean isDomainEnabled() {
		return domainEnabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isMember() {
		// Derives membership from the role rather than from the member field.
		return getRole().isMember();
	}

	public boolean isPlanExpired() {
		return planExpired;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public void setCreator(NbUser creator) {
		this.creator = creator;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDomainEnabled(boolean domainEnabled) {
		this.domainEnabled = domainEnabled;
	}

	public void setDomainLogin(String domainLogin) {
		this.domainLogin = domainLogin;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Unboxes the argument, so null throws NullPointerException; a call with a primitive long
	 * picks the long overload below instead.
	 */
	public void setId(Long newId) {
		id = newId;
	}

	public void setLogoImageUrl(String logoImageUrl) {
		this.logoImageUrl = logoImageUrl;
	}

	public void setMember(boolean member) {
		this.member = member;
	}

	public void setMembershipRole(NbRole membershipRole) {
		this.membershipRole = membershipRole;
	}

	public void setNoOfBoards(int noOfBoards) {
		this.noOfBoards = noOfBoards;
	}

	public void setNoOfMembers(int noOfMembers) {
		this.noOfMembers = noOfMembers;
	}

	public void setPlanExpired(boolean planExpired) {
		this.planExpired = planExpired;
	}

	public void setRestrictBoardCreation(boolean restrictBoardCreation) {
		this.restrictBoardCreation = restrictBoardCreation;
	}

	/**
	 * Leaves coverImageUrl null; the DAO uses the fifteen-argument form below.
	 */
	public NbCommunity(long id, String displayName, String logoImageUrl,
			Date createdOn, boolean member, int noOfBoards, int noOfMembers,
			NbUser creator, NbRole membershipRole, String domainLogin,
			boolean domainEnabled, boolean enabled, boolean planExpired,
			boolean restrictBoardCreation) {
		this.id = id;
		this.displayName = displayName;
		this.logoImageUrl = logoImageUrl;
		this.createdOn = createdOn;
		this.member = member;
		this.noOfBoards = noOfBoards;
		this.noOfMembers = noOfMembers;
		this.creator = creator;
		this.membershipRole = membershipRole;
		this.domainLogin = domainLogin;
		this.domainEnabled = domainEnabled;
		this.enabled = enabled;
		this.planExpired = planExpired;
		this.restrictBoardCreation = restrictBoardCreation;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets every field, with arguments in the DAO's column order, which readEntity depends on.
	 */
	public NbCommunity(long id, String displayName, String logoImageUrl,
			Date createdOn, boolean member, int noOfBoards, int noOfMembers,
			NbUser creator, NbRole membershipRole, String domainLogin,
			boolean domainEnabled, boolean enabled, boolean planExpired,
			boolean restrictBoardCreation, String coverImageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.logoImageUrl = logoImageUrl;
		this.createdOn = createdOn;
		this.member = member;
		this.noOfBoards = noOfBoards;
		this.noOfMembers = noOfMembers;
		this.creator = creator;
		this.membershipRole = membershipRole;
		this.domainLogin = domainLogin;
		this.domainEnabled = domainEnabled;
		this.enabled = enabled;
		this.planExpired = planExpired;
		this.restrictBoardCreation = restrictBoardCreation;
		this.coverImageUrl = coverImageUrl;
	}
}
