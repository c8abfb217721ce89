/*
 * Bundles a community with the current user's boards, membership, attendance summary and
 * unserved-post count. getBoards and getMembership create an empty list or membership on first
 * access and store it, so later calls return the same object and edits to it are kept. Attendance
 * counts as enabled exactly when its summary is present.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;
import java.util.List;

public class NbCommunitySummary {

	private NbAttendanceUserSummary attendanceUserSummary;
	public List<NbBoard> boards;
	private NbCommunity community;
	private NbMembership membership;
	private int unservedPostsCount = 0;

	public NbAttendanceUserSummary getAttendanceUserSummary() {
		return attendanceUserSummary;
	}

	public List<NbBoard> getBoards() {
		if (boards == null) {
			boards = new ArrayList<>();
		}
		return boards;
	}

	public NbCommunity getCommunity() {
		return community;
	}

	public NbMembership getMembership() {
		if (membership == null) {
			membership = new NbMembership();
		}
		return membership;
	}

	public NbRole getRole() {
		return getMembership().getRole();
	}

	public int getUnservedPostsCount() {
		return unservedPostsCount;
	}

	public boolean isAttendanceEnabled() {
		return attendanceUserSummary != null;
	}

	public void setCommunity(NbCommunity community) {
		this.community = community;
	}

}
