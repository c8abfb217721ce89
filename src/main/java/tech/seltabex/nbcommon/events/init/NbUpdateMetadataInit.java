/*
 * Gathers a member's profile metadata strings with the member id and name, all set by the
 * constructor. Every field except memberId is public and can be changed directly. memberId is
 * private and read only through getMemberId. The doj and dob values stay as the raw strings passed
 * in.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUpdateMetadataInit {

    public NbUpdateMetadataInit(String employeeId, String location, String department,
                                String designation, String doj, String dob, long memberId, String name) {
        this.employeeId = employeeId;
        this.location = location;
        this.department = department;
        this.designation = designation;
        this.doj = doj;
        this.dob = dob;
        this.memberId = memberId;
        this.name = name;
    }

    public long getMemberId() {
        return memberId;
    }

    public String employeeId;
    public String location;
    public String department;
    public String designation;
    public String doj;
    public String dob;
    private long memberId;
    public String name;
}
