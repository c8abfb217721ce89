/*
 * Holds one notice's settings, widgets, responses and per-action counters. The counters arrive as
 * a flat actionCounts list, and the first call to any counter getter (getAck, getComment, getLike,
 * getPin, getRead, getRepost, getInitChat) runs parseCTA while unparsed is true, sorting entries
 * into one field per action type. A type with no entry gets an empty NbCallToAction created on
 * demand. Action methods such as like() or pin() tick these counters through the same getters.
 * Responses are filtered and merged by their pending flag, and equality rests on id plus list
 * contents.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;

public class NbNotice implements NbHasId {
	private long id;
	private long draftBoardId;
	private String title;
	private boolean allowComment = true;
	private boolean archived;
	private boolean allowRepost = true;
	private boolean allowLike = true;
	private boolean submittable = true;
	private boolean important = false;
	private boolean urgent = false;
	private boolean isAck = false;
	private long expiry = 0;
	private String communityName;
	private long communityId;
	private String contentType;
	private boolean downloadable = false;
	private String downloadUrl;
	/**
	 * getImportant and getUrgent compare this tag case-insensitively and do not read the important
	 * and urgent fields.
	 */
	private String tag = "DEFAULT";
	/**
	 * setWidgets refills this same list in place, so the synchronized wrapper stays unless the
	 * full constructor supplies another list.
	 */
	private List<NbNoticeWidget> widgets = Collections.synchronizedList(new ArrayList<NbNoticeWidget>());
	private List<NbResponses> responses = Collections.synchronizedList(new ArrayList<NbResponses>());

	/**
	 * Filled from actionCounts by parseCTA, or created empty by the matching getter when no entry
	 * of that type exists.
	 */
	private NbCallToAction comment;
	private NbCallToAction repost;
	private NbCallToAction read;
	private NbCallToAction like;
	private NbCallToAction ack;
	private NbCallToAction pin;
	private NbCallToAction initChat;

	private NbUser createdBy;
	private Date createdOn;
	private Date lastModifiedOn;
	/**
	 * Stays true until parseCTA runs. A later setActionCounts is not parsed unless this is set
	 * back to true, which makes the next counter getter parse again.
	 */
	public boolean unparsed = true;
	private boolean isPinned;

	private String status;
	private List<NbCallToAction> actionCounts;

	/**
	 * Only this constructor sets actionCounts. The title constructor leaves it null, and
	 * getActionCounts then supplies an empty list.
	 */
	public NbNotice() {
		actionCounts = new ArrayList<NbCallToAction>();
	}

	public NbNotice(String title) {
		this.title = title;
	}

	/**
	 * Lists are stored as passed. With unparsed false, parsing is skipped and every counter getter
	 * returns a fresh empty counter.
	 */
	public NbNotice
		(long id, long draftBoardId, String title, boolean allowComment, boolean archived, boolean allowRepost,
		 boolean allowLike, boolean submittable, boolean important, boolean urgent, boolean isAck, long expiry,
		 String communityName, long communityId, String contentType, boolean downloadable, String downloadUrl,
		 String tag, List<NbNoticeWidget> widgets, List<NbResponses> responses, NbUser createdBy, Date createdOn,
		 Date lastModifiedOn, boolean unparsed, boolean isPinned, String status,
		 List<NbCallToAction> actionCounts) {
		this.id = id;
		this.draftBoardId = draftBoardId;
		this.title = title;
		this.allowComment = allowComment;
		this.archived = archived;
		this.allowRepost = allowRepost;
		this.allowLike = allowLike;
		this.submittable = submittable;
		this.important = important;
		this.urgent = urgent;
		this.isAck = isAck;
		this.expiry = expiry;
		this.communityName = communityName;
		this.communityId = communityId;
		this.contentType = contentType;
		this.downloadable = downloadable;
		this.downloadUrl = downloadUrl;
		this.tag = tag;
		this.widgets = widgets;
		this.responses = responses;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
		this.lastModifiedOn = lastModifiedOn;
		this.unparsed = unparsed;
		this.isPinned = isPinned;
		this.status = status;
		this.actionCounts = actionCounts;
	}

	/**
	 * A title of only whitespace counts as no title, so getItemCount gives it no row.
	 */
	private boolean hasTitle() {
		return this.title != null && this.title.trim().length() > 0;
	}

	/**
	 * Entries are matched on action type, and unknown types are ignored. A later entry of the same
	 * type overwrites an earlier one. A null action type throws NullPointerException from the
	 * String switch. The flag is cleared even when the list is empty.
	 */
	private void parseCTA() {
		for (NbCallToAction cta : getActionCounts()) {

			switch (cta.getActionType()) {
				case "read":
					this.read = cta;
					break;
				case "like":
					this.like = cta;
					break;
				case "comment":
					this.comment = cta;
					break;
				case "ack":
					this.ack = cta;
					break;
				case "pin":
					this.pin = cta;
					break;
				case "repost":
					this.repost = cta;
					break;
				case "init_chat":
					this.initChat = cta;
					break;
			}

		}
		unparsed = false;
	}

	public void acknowledge() {
		getAck().uptick();
	}

	public void addWidget(NbNoticeWidget widget) {
		widgets.add(widget);
	}

	public void comment() {
		getComment().uptick();
	}

	public String creatorName() {
		return getCreatedBy().getName();
	}

	public void deleteComment() {
		getComment().downtick();
	}

	/**
	 * Two notices are equal when their ids match and their responses and widgets lists are equal
	 * element by element. hashCode uses only id, so equal notices share a hash.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		NbNotice notice = (NbNotice) o;
		if (!getResponses().equals(notice.getResponses())) {
			return false;
		}
		if (!widgets.equals(notice.widgets)) {
			return false;
		}
		return id == notice.id;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low. For id 4294967297 (2^32+1), id>>>32 is 1, the XOR
		// gives 2^32, and the int cast yields 0.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Same pattern as the other counter getters: parse once, then create and keep an empty counter
	 * if none was found.
	 */
	public NbCallToAction getAck() {
		if (unparsed) {
			parseCTA();
		}
		if (ack == null) {
			ack = new NbCallToAction();
		}
		return ack;
	}

	/**
	 * A null list is replaced by a new empty list on each call, without storing it.
	 */
	public List<NbCallToAction> getActionCounts() {
		return actionCounts == null ? new ArrayList<>() : actionCounts;
	}

	public boolean getAllowComment() {
		return allowComment;
	}

	public boolean getAllowLike() {
		return allowLike;
	}

	public boolean getAllowLikes() {
		return allowLike;
	}

	public boolean getAllowRepost() {
		return allowRepost;
	}

	public boolean getArchived() {
		return archived;
	}

	public NbCallToAction getComment() {
		if (unparsed) {
			parseCTA();
		}
		if (comment == null) {
			comment = new NbCallToAction();
		}
		return comment;
	}

	public int getCommentCount() {
		return getComment().getTotal();
	}

	/**
	 * A zero total gives an empty string rather than "0". For example, 3 gives "3".
	 */
	public String getCommentStr() {
		int comment = getComment().getTotal();
		return comment > 0 ? comment + "" : "";
	}

	public boolean getCommentable() {
		return allowComment;
	}

	public long getCommunityId() {
		return communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * A null creator yields a new empty NbUser each call, which creatorName relies on.
	 */
	public NbUser getCreatedBy() {
		return createdBy == null ? new NbUser() : createdBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean getDownloadable() {
		return downloadable;
	}

	public long getDraftBoardId() {
		return draftBoardId;
	}

	public long getExpiry() {
		return expiry;
	}

	public boolean getFinalAllowComment() {
		return allowComment;
	}

	/**
	 * Picks the widget with the smallest seqNo, and the first one wins a tie because the
	 * comparison is strict. With seqNos 5, 2, 2 it returns the first widget with 2. An empty list,
	 * or widgets whose seqNo is all Integer.MAX_VALUE, returns null.
	 */
	public NbNoticeWidget getFirstWidget() {
		int seqNum = Integer.MAX_VALUE;
		NbNoticeWidget result = null;
		for (NbNoticeWidget widget : widgets) {
			if (seqNum > widget.getSeqNo()) {
				seqNum = widget.getSeqNo();
				result = widget;
			}
		}
		return result;
	}

	@Override
	public Long getId() {
		return id;
	}

	public boolean getImportant() {
		return "IMPORTANT".equalsIgnoreCase(tag);
	}

	public NbCallToAction getInitChat() {
		if (unparsed) {
			parseCTA();
		}
		if (initChat == null) {
			initChat = new NbCallToAction();
		}
		return initChat;
	}

	public boolean getIsAck() {
		return isAck;
	}

	public boolean getIsPinned() {
		return isPinned;
	}

	/**
	 * One row for a non-blank title, one per widget, one always added, and one more if the user
	 * commented. A titled notice with 2 widgets that the user commented on gives 1+2+1+1 = 5.
	 */
	public int getItemCount() {
		int items = hasTitle() ? 1 : 0;
		items += widgets.size() + 1;
		items += isCommented() ? 1 : 0;
		return items;
	}

	public Date getLastModifiedOn() {
		return lastModifiedOn;
	}

	/**
	 * Starts from a marker one millisecond after the epoch and keeps the latest lastModifiedOn
	 * among responses whose pending flag matches. If nothing is later than the marker, createdOn
	 * is returned instead.
	 */
	public Date getLastResponsetime(boolean isPending) {
		Date ldate = new Date();
		ldate.setTime(1);
		for (NbResponses resp : responses) {
			if ((resp.isPending() == isPending) && (ldate.before(resp.getLastModifiedOn()))) {
				ldate = resp.getLastModifiedOn();
			}
		}
		return ldate.getTime() == 1 ? createdOn : ldate;
	}

	public NbCallToAction getLike() {
		if (unparsed) {
			parseCTA();
		}
		if (like == null) {
			like = new NbCallToAction();
		}
		return like;
	}

	public int getLikeCount() {
		return getLike().getTotal();
	}

	public String getLikeStr() {
		int likes = getLike().getTotal();
		return likes > 0 ? likes + "" : "";
	}

	public NbCallToAction getPin() {
		if (unparsed) {
			parseCTA();
		}
		if (pin == null) {
			pin = new NbCallToAction();
		}
		return pin;
	}

	public NbCallToAction getRead() {
		if (unparsed) {
			parseCTA();
		}
		if (read == null) {
			read = new NbCallToAction();
		}
		return read;
	}

	public int getReadCount() {
		return getRead().getTotal();
	}

	public NbCallToAction getRepost() {
		if (unparsed) {
			parseCTA();
		}
		if (repost == null) {
			repost = new NbCallToAction();
		}
		return repost;
	}

	public String getRepostStr() {
		int posts = getRepost().getTotal();
		return posts > 0 ? posts + "" : "";
	}

	public List<NbResponses> getResponses() {
		return responses;
	}

	public String getStatus() {
		return status;
	}

	public boolean getSubmittable() {
		return submittable;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Returns the lastModifiedOn of the first response with this id, or createdOn when none
	 * matches.
	 */
	public Date getTimeForResponseId(long id) {
		Date tdate = createdOn;
		for (NbResponses resp : responses) {
			if (id == resp.getId()) {
				tdate = resp.getLastModifiedOn();
				break;
			}
		}
		return tdate;
	}

	public String getTitle() {
		return title;
	}

	public boolean getUnparsed() {
		return unparsed;
	}

	public boolean getUrgent() {
		return "URGENT".equalsIgnoreCase(tag);
	}

	/**
	 * A null list is replaced by a plain, unsynchronized ArrayList.
	 */
	public List<NbNoticeWidget> getWidgets() {
		if (widgets == null) {
			widgets = new ArrayList<>();
		}
		return widgets;
	}

	public boolean hasAttachment() {
		for (NbNoticeWidget nw : getWidgets()) {
			if (nw.hasFileElement()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasOlderComments() {
		return getComment().getTotal() > 0;
	}

	public boolean isAllowLikes() {
		return allowLike;
	}

	public boolean isAllowRepost() {
		return allowRepost;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isCommentable() {
		return allowComment;
	}

	public boolean isCommented() {
		return getComment().isUserActed();
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public boolean isDraft() {
		return "draft".equals(status);
	}

	public boolean isLiked() {
		return getLike().isUserActed();
	}

	/**
	 * Reads the ack counter, the same state as isNoticeAcknowledged.
	 */
	public boolean isLinkedNotice() {
		return getAck().isUserActed();
	}

	public boolean isNoticeAcknowledged() {
		return getAck().isUserActed();
	}

	/**
	 * Reads the pin counter's user flag, not the isPinned field that getIsPinned returns.
	 * setPinned copies this value into that field.
	 */
	public boolean isPinned() {
		return getPin().isUserActed();
	}

	public boolean isRead() {
		return getRead().isUserActed();
	}

	public boolean isReposted() {
		return getRepost().isUserActed();
	}

	public boolean isSubmittable() {
		return submittable;
	}

	public void like() {
		getLike().uptick();
	}

	public void pin() {
		getPin().uptick();
	}

	public void read() {
		getRead().uptick();
	}

	public void setActionCounts(List<NbCallToAction> actionCounts) {
		this.actionCounts = actionCounts;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public void setAllowLike(boolean allowLike) {
		this.allowLike = allowLike;
	}

	public void setAllowLikes(boolean allowLike) {
		this.allowLike = allowLike;
	}

	public void setAllowRepost(boolean allowRepost) {
		this.allowRepost = allowRepost;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setCommentable(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCreatedBy(NbUser createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public void setDraftBoardId(long draftBoardId) {
		this.draftBoardId = draftBoardId;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public void setIsAck(boolean ack) {
		this.isAck = ack;
	}

	public void setIsPinned(boolean pinned) {
		this.isPinned = pinned;
	}

	public void setLastModifiedOn(Date lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}

	/**
	 * Calling isPinned() here can trigger parseCTA.
	 */
	public void setPinned() {
		this.isPinned = isPinned();
	}

	public void setResponses(List<NbResponses> responses) {
		this.responses = responses;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubmittable(boolean submittable) {
		this.submittable = submittable;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnparsed(boolean unparsed) {
		this.unparsed = unparsed;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	/**
	 * Copies the input first, so passing this notice's own list from getWidgets keeps its items.
	 * Otherwise clear() would empty the list before addAll reads it.
	 */
	public void setWidgets(List<NbNoticeWidget> nbNoticeWidgets) {
		List<NbNoticeWidget> copy = new ArrayList<>(nbNoticeWidgets);
		this.widgets.clear();
		this.widgets.addAll(copy);
	}

	@Override
	public String toString() {
		return "Notice{" +
				   "id=" + id +
				   ", draftBoardId=" + draftBoardId +
				   ", title='" + title + '\'' +
				   ", allowComment=" + allowComment +
				   ", archived=" + archived +
				   ", allowRepost=" + allowRepost +
				   ", allowLike=" + allowLike +
				   ", submittable=" + submittable +
				   ", contentType='" + contentType + '\'' +
				   ", widgets=" + widgets +
				   ", responses=" + responses +
				   ", createdBy=" + createdBy +
				   ", createdOn=" + createdOn +
				   ", lastModifiedOn=" + lastModifiedOn +
				   ", unparsed=" + unparsed +
				   ", isPinned=" + isPinned +
				   ", status='" + status + '\'' +
				   ", actionCounts=" + actionCounts +
				   '}';
	}

	public void unlike() {
		getLike().downtick();
	}

	public void unpin() {
		getPin().downtick();
	}

	/**
	 * Keeps existing responses whose pending flag differs and then appends future. With existing
	 * [A pending, B not pending], isPending true and future [C], the result is [B, C]. When there
	 * are no responses, the future list itself is stored. In both cases responses stops being the
	 * synchronized list.
	 */
	public void updateResponses(List<NbResponses> future, boolean isPending) {
		List<NbResponses> merge = new ArrayList<>();
		if (responses != null && responses.size() > 0) {
			for (int i = 0; i < responses.size(); i++) {
				NbResponses r = responses.get(i);
				if (r.isPending() != isPending) {
					merge.add(r);
				}
			}
			merge.addAll(future);
			responses = merge;
		} else {
			responses = future;
		}
	}

	/**
	 * Returns a new list, so changes to it do not affect the notice's responses.
	 */
	public List<NbResponses> getResponses(boolean isPending) {
		ArrayList<NbResponses> r_list = new ArrayList<>();
		for (NbResponses resp : responses) {
			if (resp.isPending() == isPending) {
				r_list.add(resp);
			}
		}
		return r_list;
	}
}
