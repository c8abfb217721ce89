/*
 * Represents a contact identified by either an email or a phone number. data holds whichever one
 * typeEmail selects, and the setters and update keep data, email and phone in step. Equality and
 * hashing use only phone and email, while getId and isMatch work from getData, which falls back
 * from data to email to phone.
 */
package tech.seltabex.nbcommon.model;

public class NbContact implements tech.seltabex.nbcommon.model.NbSearchable {

	private boolean typeEmail = false;
	private String data;
	private String name;
	private String photoUrl;
	/**
	 * Kept apart from role; setRole and update copy it from the role, but the constructors that
	 * take a role leave it at 0.
	 */
	private int roleId;
	private String email;
	private String phone;
	private NbRole role;

	public NbContact() {
	}

	/**
	 * Instantiates a new NbContact.
	 *
	 * @param data      the data
	 * @param typeEmail the type email
	 * @param role      the role
	 */
	public NbContact(String data, boolean typeEmail, NbRole role) {
		// Only one of email or phone is filled; the other stays null.
		if (typeEmail)
			this.email = data;
		else
			this.phone = data;
		this.data = data;
		this.role = role;
		this.typeEmail = typeEmail;
	}

	public NbContact(String name, String photoUrl, String data, boolean typeEmail, NbRole role) {
		this(data, typeEmail, role);
		this.name = name;
		this.photoUrl = photoUrl;
	}

	/**
	 * Fills email or phone from data according to typeEmail.
	 */
	public NbContact(String data, String name, String photoUrl, int roleId, boolean typeEmail) {
		// Sets roleId but no role, so getRole returns a fresh default NbRole that does not reflect
		// roleId.
		if (typeEmail)
			this.email = data;
		else
			this.phone = data;
		this.data = data;
		this.name = name;
		this.photoUrl = photoUrl;
		this.roleId = roleId;
		this.typeEmail = typeEmail;
	}

	/**
	 * Two contacts are equal when both phone and email match, with null equal to null; name, role
	 * and data are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		// check objects are the same
		if (this == other)
			return true;
		// check for null, compare class types
		if (other == null || this.getClass() != other.getClass())
			return false;
		// cast other object reference
		NbContact c = (NbContact) other;
		// return true if objects are equal else false
		return (phone != null ? phone.equals(c.phone) : c.phone == null) &&
				(email != null ? email.equals(c.email) : c.email == null);
	}

	@Override
	public int hashCode() {
		// Combines the same two fields as equals, so equal contacts get equal hashes.
		int result = phone != null ? phone.hashCode() : 0;
		return 31 * result + (email != null ? email.hashCode() : 0);
	}

	public String getData() {
		// Returns null only when data, email and phone are all null; getId and isMatch then throw
		// NullPointerException.
		if (data != null)
			return data;
		else if (email != null)
			return email;
		else
			return phone;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Gets the contact id.
	 * 
	 * @return the id
	 */
	public long getId() {
		// Derives the id from the contact text, so contacts with the same data share an id, and
		// changing the data changes the id.
		return Math.abs(getData().hashCode());
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public NbRole getRole() {
		if (role == null)
			return new NbRole();
		else
			return role;
	}

	public int getRoleId() {
		return roleId;
	}

	public boolean getTypeEmail() {
		return typeEmail;
	}

	@Override
	public boolean isMatch(String text, boolean aggressive) {
		// Case-insensitive substring test on the name or the data; a null or empty text matches
		// every contact. For example, the name Anna Lee lowercased contains lee, so the text LEE
		// matches.
		text = (text == null ? "" : text);
		boolean nameMatches = name != null && name.toLowerCase().contains(text.toLowerCase());
		boolean dataMatches = getData().toLowerCase().contains(text.toLowerCase());
		return nameMatches || dataMatches;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setEmail(String email) {
		// Also switches the contact to email type; phone is left as it was and still takes part in
		// equals.
		this.data = email;
		this.email = email;
		this.typeEmail = true;
	}

	public void setInvited() {
		// Stores the role first, because getRole does not keep its fallback, so the id change
		// lands on this contact's role; roleId is not updated until update or setRole runs.
		this.role = getRole();
		role.setId(7L);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.data = phone;
		this.phone = phone;
		this.typeEmail = false;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setRole(NbRole role) {
		this.role = role;
		// A null role throws NullPointerException here.
		roleId = role.getIntId();
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setTypeEmail(boolean typeEmail) {
		this.typeEmail = typeEmail;
	}

	public void update() {
		// Rebuilds data, preferring email over phone whatever typeEmail says, and syncs roleId
		// from the role or from a default one.
		if (email != null)
			this.data = email;
		else
			this.data = phone;
		this.roleId = getRole().getIntId();
	}

}
