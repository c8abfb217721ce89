// The app's stand-in REST server for tests and the start (not the real backend): boards, board members and roles, mute and join state, the board feed and the home answers.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import tech.seltabex.stub.NbStandInApi.Member;
import tech.seltabex.stub.NbStandInApi.Team;
import tech.seltabex.stub.NbStandInApi.User;
import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;
import tech.seltabex.stub.NbStandInNotices.Post;

/**
 * Keeps the teams' boards and their members (role, muted) and answers the board, feed and home
 * paths from them and from the notices' posts and actions. Callers hold the server's lock.
 */
public final class NbStandInBoards {

    /** Board roles, as the app's NbRole numbers them. */
    static final int ROLE_MODERATOR = 3;
    static final int ROLE_PUBLISHER = 4;

    private final Object lock;
    private final NbStandInApi api;
    private final NbStandInServer server;
    NbStandInNotices notices;
    private final Map<Long, Board> boards = new LinkedHashMap<>();
    private final List<BoardMember> boardMembers = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    /** Text messages sent from boards: boardId, by (user id), text and to, the contacts computed for it. */
    private final List<JsonObject> texts = new ArrayList<>();
    /** Teams whose admins asked for a plan upgrade. */
    private final List<Long> upgradeRequests = new ArrayList<>();
    private long nextBoardId = 1;
    private long nextBoardMemberId = 1;
    private long nextNotificationId = 1;

    static final class Board {
        long id;
        long teamId;
        String name;
        String description = "";
        String logo = "";
        String visibility = "COMMUNITY";
        String contentType = "NOTICE";
        int defaultRoleId = NbStandInApi.ROLE_MEMBER;
        long createdBy;
        long createdOn;
        long lastPostOn;
        boolean enabled = true;
        /** A user's personal inbox board (code nbPersonal). */
        boolean personal;
    }

    static final class BoardMember {
        long id;
        long boardId;
        long userId;
        int roleId;
        boolean muted;
        long createdOn;
    }

    /** One in-app notification of a user, as the app's NbInAppNotification names its event. */
    static final class Notification {
        long id;
        long userId;
        long teamId;
        long boardId;
        long noticeId;
        long sentBy;
        String event;
        String message;
        long createdOn;
        boolean read;
    }

    NbStandInBoards(NbStandInServer server, NbStandInApi api) {
        this.lock = server.lock;
        this.api = api;
        this.server = server;
        // Team boards, board administration and members (NbCommonService, NbHomeService).
        server.route("GET", "/noticeboard-service/community/(-?\\d+)/boards", this::teamBoards);
        server.route("POST", "/noticeboard-service/community/(-?\\d+)/board", this::createBoard);
        server.route("GET", "/noticeboard-service/community/(-?\\d+)/boardsToPost", this::boardsToPost);
        server.route("GET", "/noticeboard-service/board/(-?\\d+)", this::getBoard);
        server.route("PUT", "/noticeboard-service/board/(-?\\d+)", this::updateBoard);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/join", this::join);
        server.route("PUT", "/noticeboard-service/board/(-?\\d+)/leave", this::leave);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/(mute|unmute)", this::mute);
        server.route("GET", "/noticeboard-service/board/(-?\\d+)/team", this::boardTeam);
        server.route("PUT", "/noticeboard-service/board/(-?\\d+)/member/(-?\\d+)", this::setBoardRole);
        server.route("DELETE", "/noticeboard-service/board/(-?\\d+)/member/(-?\\d+)", this::removeBoardMember);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/invite", this::inviteContacts);
        server.route("POST", "/v2/board/(-?\\d+)/invite", this::inviteMembers);
        server.route("GET", "/noticeboard-service/board/(-?\\d+)/invites", this::boardInvites);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/text", this::sendText);
        // The board feed.
        server.route("GET", "/noticeboard-service/board/(-?\\d+)/recentposts", this::recentPosts);
        server.route("GET", "/noticeboard-service/board/(-?\\d+)/olderposts/response", this::olderPosts);
        server.route("GET", "/noticeboard-service/community/(-?\\d+)/inbox/olderposts", this::inboxPosts);
        server.route("DELETE", "/noticeboard-service/board/(-?\\d+)/post/(-?\\d+)", this::deletePost);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/notice/(-?\\d+)/like", this::like);
        // Home, pins and in-app notifications.
        server.route("GET", "/v2/user/home/team/(-?\\d+)", this::home);
        server.route("GET", "/v1/user", this::myProfile);
        server.route("GET", "/noticeboard-service/user/pins", this::pins);
        server.route("POST", "/noticeboard-service/community/(-?\\d+)/upgrade", this::upgrade);
        server.route("GET", "/api/v1/app-notification/unread", this::unreadNotifications);
        server.route("GET", "/v3/app-notification", this::notificationList);
        server.route("PUT", "/api/v1/app-notification/(-?\\d+)", this::readNotification);
    }

    // ---------------------------------------------------------------- boards

    /** GET /noticeboard-service/community/{id}/boards/: the team's boards the user may see. */
    Resp teamBoards(Req req) {
        User user = api.user(req);
        Team team = api.teamOf(user, req.pathLong(1), req);
        List<Board> list = new ArrayList<>();
        for (Board board : boards.values()) {
            if (board.teamId == team.id && board.enabled
                    && (!"PRIVATE".equals(board.visibility) || boardMember(board.id, user.id) != null)) {
                list.add(board);
            }
        }
        return boardsDone(list, user);
    }

    /** GET /noticeboard-service/community/{id}/boardsToPost/: the team's boards of the content type that the user may post on. */
    Resp boardsToPost(Req req) {
        User user = api.user(req);
        Team team = api.teamOf(user, req.pathLong(1), req);
        String contentType = req.query.get("contentType");
        List<Board> list = new ArrayList<>();
        for (Board board : boards.values()) {
            if (board.teamId == team.id && board.enabled && mayPost(user.id, board)
                    && (contentType == null || contentType.isEmpty() || contentType.equals(board.contentType))) {
                list.add(board);
            }
        }
        return boardsDone(list, user);
    }

    /** POST /noticeboard-service/community/{id}/board/: a new board whose moderator is its maker. */
    Resp createBoard(Req req) {
        User user = api.user(req);
        Team team = api.teamOf(user, req.pathLong(1), req);
        Member member = api.membership(team.id, user.id);
        if (member.roleId == NbStandInApi.ROLE_GUEST
                || team.restrictBoardCreation && member.roleId > NbStandInApi.ROLE_ADMIN) {
            throw new Failure(403, "You cannot create boards in this team");
        }
        JsonObject body = req.json();
        String name = NbStandInApi.string(body, "displayName").trim();
        if (name.isEmpty()) {
            throw new Failure(400, "Board name is required");
        }
        Board board = newBoard(team, user, name);
        board.description = NbStandInApi.string(body, "description");
        board.logo = NbStandInApi.string(body, "logoImageUrl");
        return boardsDone(List.of(board), user);
    }

    /** GET /noticeboard-service/board/{id}: the board as the user sees it. */
    Resp getBoard(Req req) {
        User user = api.user(req);
        return boardsDone(List.of(visibleBoard(user, req.pathLong(1))), user);
    }

    /**
     * PUT /noticeboard-service/board/{id}: moderators and team admins set what the body holds:
     * name, description, logo, default role, privacy or visibility, enabled (false deactivates).
     */
    Resp updateBoard(Req req) {
        User user = api.user(req);
        Board board = moderatedBoard(user, req.pathLong(1));
        JsonObject body = req.json();
        if (NbStandInApi.has(body, "displayName")) {
            String name = NbStandInApi.string(body, "displayName").trim();
            if (name.isEmpty()) {
                throw new Failure(400, "Board name is required");
            }
            board.name = name;
        }
        if (NbStandInApi.has(body, "description")) board.description = NbStandInApi.string(body, "description");
        if (NbStandInApi.has(body, "logoImageUrl")) board.logo = NbStandInApi.string(body, "logoImageUrl");
        if (NbStandInApi.has(body, "privacy")) board.visibility = NbStandInApi.string(body, "privacy");
        if (NbStandInApi.has(body, "visibility")) board.visibility = NbStandInApi.string(body, "visibility");
        if (NbStandInApi.has(body, "defaultMembershipRole")) {
            board.defaultRoleId = body.getAsJsonObject("defaultMembershipRole").get("id").getAsInt();
        }
        if (NbStandInApi.has(body, "enabled")) board.enabled = body.get("enabled").getAsBoolean();
        return boardsDone(List.of(board), user);
    }

    /** POST /noticeboard-service/board/{id}/join/: a team member joins an open board with its default role. */
    Resp join(Req req) {
        User user = api.user(req);
        Board board = visibleBoard(user, req.pathLong(1));
        if (boardMember(board.id, user.id) == null) {
            addBoardMember(board, user.id, board.defaultRoleId);
        }
        JsonObject done = NbStandInApi.done();
        done.addProperty("boardId", board.id);
        done.addProperty("contentType", board.contentType);
        return Resp.ok(done);
    }

    /** PUT /noticeboard-service/board/{id}/leave/: the user stops being a member. */
    Resp leave(Req req) {
        User user = api.user(req);
        boardMembers.remove(requireBoardMember(board(req.pathLong(1)), user));
        return Resp.ok(NbStandInApi.done());
    }

    /** POST /noticeboard-service/board/{id}/mute/ or /unmute/: the member's mute state. */
    Resp mute(Req req) {
        User user = api.user(req);
        Board board = board(req.pathLong(1));
        requireBoardMember(board, user).muted = "mute".equals(req.pathPart(2));
        return boardsDone(List.of(board), user);
    }

    /** GET /noticeboard-service/board/{id}/team/: the board's members as NbBoardMember. */
    Resp boardTeam(Req req) {
        User user = api.user(req);
        Board board = visibleBoard(user, req.pathLong(1));
        return boardMembersDone(membersOf(board.id), new JsonArray());
    }

    /** PUT /noticeboard-service/board/{id}/member/{memberId}/: moderators set a member's board role. */
    Resp setBoardRole(Req req) {
        User user = api.user(req);
        Board board = moderatedBoard(user, req.pathLong(1));
        BoardMember member = boardMemberById(board, req.pathLong(2));
        int roleId = req.json().getAsJsonObject("role").get("id").getAsInt();
        if (roleId < ROLE_MODERATOR || roleId > NbStandInApi.ROLE_GUEST) {
            throw new Failure(400, "Unknown role");
        }
        member.roleId = roleId;
        if (roleId == ROLE_MODERATOR) {
            notify(member.userId, board, 0, user.id, "board_mod", "You are now a moderator of " + board.name);
        }
        return boardMembersDone(List.of(member), new JsonArray());
    }

    /** DELETE /noticeboard-service/board/{id}/member/{memberId}/: moderators remove a member. */
    Resp removeBoardMember(Req req) {
        User user = api.user(req);
        Board board = moderatedBoard(user, req.pathLong(1));
        BoardMember member = boardMemberById(board, req.pathLong(2));
        boardMembers.remove(member);
        JsonArray removed = new JsonArray();
        removed.add(member.id);
        return boardMembersDone(List.of(), removed);
    }

    /**
     * POST /noticeboard-service/board/{id}/invite/: each contact that is a team member joins the
     * board; any other becomes an invite of the team.
     */
    Resp inviteContacts(Req req) {
        User user = api.user(req);
        Board board = moderatedBoard(user, req.pathLong(1));
        Team team = api.team(board.teamId);
        for (JsonElement element : req.jsonArray()) {
            JsonObject contact = element.getAsJsonObject();
            String phone = NbStandInApi.string(contact, "phone").trim();
            String identifier = NbStandInApi.normalize(phone.isEmpty() ? NbStandInApi.string(contact, "email") : phone);
            Member member = api.membersOf(team.id).stream()
                    .filter(m -> api.userById(m.userId).identifier.equals(identifier)).findFirst().orElse(null);
            if (member != null) {
                addToBoard(board, member.userId, user);
            } else {
                api.addInvite(team, user, identifier, NbStandInApi.has(contact, "name") ? NbStandInApi.string(contact, "name") : null);
            }
        }
        return Resp.ok(NbStandInApi.done());
    }

    /** POST /v2/board/{id}/invite: the team members given by user id join the board. */
    Resp inviteMembers(Req req) {
        User user = api.user(req);
        Board board = moderatedBoard(user, req.pathLong(1));
        for (JsonElement element : req.jsonArray()) {
            long userId = element.getAsJsonObject().getAsJsonObject("user").get("id").getAsLong();
            if (api.membership(board.teamId, userId) == null) {
                throw new Failure(400, "Not a member of the team: " + userId);
            }
            addToBoard(board, userId, user);
        }
        return Resp.ok(NbStandInApi.done());
    }

    /** GET /noticeboard-service/board/{id}/invites/: the open invites of the board's team. */
    Resp boardInvites(Req req) {
        User user = api.user(req);
        Board board = visibleBoard(user, req.pathLong(1));
        JsonArray list = new JsonArray();
        for (JsonObject invite : api.invites()) {
            if (invite.get("teamId").getAsLong() == board.teamId && !invite.get("accepted").getAsBoolean()) {
                JsonObject json = new JsonObject();
                boolean email = invite.get("isEmail").getAsBoolean();
                json.addProperty(email ? "email" : "phone", invite.get("contact").getAsString());
                json.addProperty("data", invite.get("contact").getAsString());
                json.addProperty("typeEmail", email);
                json.addProperty("boardId", board.id);
                json.addProperty("communityId", board.teamId);
                list.add(json);
            }
        }
        JsonObject done = NbStandInApi.done();
        done.add("invitations", list);
        return Resp.ok(done);
    }

    /**
     * POST /noticeboard-service/board/{id}/text/: a poster's text message, to the board's members
     * but the sender (includeMembers) and the open invites of its team (includeInvites).
     */
    Resp sendText(Req req) {
        User user = api.user(req);
        requirePoster(user, req.pathLong(1));
        Board board = board(req.pathLong(1));
        JsonObject body = req.json();
        JsonArray to = new JsonArray();
        if (NbStandInApi.has(body, "includeMembers") && body.get("includeMembers").getAsBoolean()) {
            membersOf(board.id).stream().filter(m -> m.userId != user.id).forEach(m -> to.add(api.userById(m.userId).identifier));
        }
        if (NbStandInApi.has(body, "includeInvites") && body.get("includeInvites").getAsBoolean()) {
            api.invites().stream().filter(i -> i.get("teamId").getAsLong() == board.teamId && !i.get("accepted").getAsBoolean())
                    .forEach(i -> to.add(i.get("contact").getAsString()));
        }
        JsonObject text = new JsonObject();
        text.addProperty("boardId", board.id);
        text.addProperty("by", user.id);
        text.addProperty("text", NbStandInApi.string(body, "text"));
        text.add("to", to);
        texts.add(text);
        return Resp.ok(NbStandInApi.done());
    }

    // ---------------------------------------------------------------- the feed

    /** GET /noticeboard-service/board/{id}/recentposts/: the newest page of posts, oldest first. */
    Resp recentPosts(Req req) {
        User user = api.user(req);
        Board board = visibleBoard(user, req.pathLong(1));
        List<Post> list = notices.postsOn(board.id);
        return notices.postsDone(list.subList(Math.max(0, list.size() - PAGE), list.size()), user);
    }

    /** GET /noticeboard-service/board/{id}/olderposts/response/: posts before lastSeenPostId, newest first. */
    Resp olderPosts(Req req) {
        User user = api.user(req);
        Board board = visibleBoard(user, req.pathLong(1));
        return olderPage(notices.postsOn(board.id), req, user);
    }

    /** GET /noticeboard-service/community/{id}/inbox/olderposts: posts on the user's inbox board of the team. */
    Resp inboxPosts(Req req) {
        User user = api.user(req);
        Team team = api.teamOf(user, req.pathLong(1), req);
        return olderPage(notices.postsOn(inbox(team, user).id), req, user);
    }

    /** DELETE /noticeboard-service/board/{id}/post/{postId}/: the author or a moderator takes a post down. */
    Resp deletePost(Req req) {
        User user = api.user(req);
        Board board = board(req.pathLong(1));
        Post post = notices.post(req.pathLong(2));
        if (post == null || post.boardId != board.id) {
            throw new Failure(404, "No such post");
        }
        if (post.userId != user.id && !isModerator(board, user.id)) {
            throw new Failure(403, "Only the author or a moderator can delete this post");
        }
        notices.removePost(post);
        return Resp.ok(NbStandInApi.done());
    }

    /** POST /noticeboard-service/board/{boardId}/notice/{noticeId}/like: like true likes, false takes it back. */
    Resp like(Req req) {
        User user = api.user(req);
        Board board = visibleBoard(user, req.pathLong(1));
        long noticeId = req.pathLong(2);
        if (notices.postsOn(board.id).stream().noneMatch(p -> p.noticeId == noticeId)) {
            throw new Failure(404, "No such notice on this board");
        }
        JsonObject body = req.json();
        if (NbStandInApi.has(body, "like") && body.get("like").getAsBoolean()) {
            notices.act(user.id, "like", "notice:" + noticeId);
        } else {
            notices.removeAction(user.id, "like", "notice:" + noticeId);
        }
        return Resp.ok(NbStandInApi.done());
    }

    // ---------------------------------------------------------------- home

    /**
     * GET /v2/user/home/team/{teamId}: the user's teams, the team, its boards (NOTICE ones in the
     * list, the others as quick tools), the unread important and urgent notices and the count of
     * unread notifications.
     */
    Resp home(Req req) {
        User user = api.user(req);
        JsonObject home = new JsonObject();
        home.addProperty("id", req.pathLong(1));
        JsonArray teams = new JsonArray();
        for (Member member : api.membershipsOf(user.id)) {
            teams.add(api.homeTeamJson(api.team(member.teamId), member));
        }
        home.add("teams", teams);
        Team team = api.team(req.pathLong(1));
        Member self = team == null ? null : api.membership(team.id, user.id);
        if (self == null) {
            return Resp.ok(home);
        }
        home.add("teamDetails", api.communityJson(team, self));
        JsonArray summaries = new JsonArray();
        JsonArray tools = new JsonArray();
        JsonArray importants = new JsonArray();
        for (Board board : myBoards(team.id, user.id)) {
            JsonObject summary = new JsonObject();
            summary.addProperty("id", board.id);
            summary.addProperty("contentType", board.contentType);
            summary.addProperty("displayName", board.name);
            if ("NOTICE".equals(board.contentType)) {
                summary.addProperty("unservedPostsCount", unread(board, user.id));
                summaries.add(summary);
            } else {
                summary.addProperty("logoImageUrl", board.logo);
                summary.addProperty("actionText", board.name);
                summary.addProperty("lastActionTime", board.lastPostOn);
                tools.add(summary);
            }
            for (Post post : notices.postsOn(board.id)) {
                JsonObject notice = notices.notice(post.noticeId);
                if (!"DEFAULT".equals(post.tag) && post.userId != user.id
                        && !notices.hasActed(user.id, "read", "notice:" + post.noticeId)) {
                    importants.add(importantJson(post, notice));
                }
            }
        }
        home.add("boards", summaries);
        JsonObject quicktools = new JsonObject();
        quicktools.add("tools", tools);
        server.work.addAttendanceTool(quicktools, team.id, user.id);
        home.add("quicktools", quicktools);
        home.add("importants", importants);
        JsonObject count = new JsonObject();
        count.addProperty("count", unreadNotifications(user.id, team.id));
        home.add("notification", count);
        return Resp.ok(home);
    }

    /** GET /v1/user: the signed-in user. */
    Resp myProfile(Req req) {
        JsonObject done = NbStandInApi.done();
        done.add("user", NbStandInApi.userJson(api.user(req)));
        return Resp.ok(done);
    }

    /** GET /noticeboard-service/user/pins/?start=&fetchSize=: the notices the user pinned, newest pin first. */
    Resp pins(Req req) {
        User user = api.user(req);
        List<String> keys = notices.actedOn(user.id, "pin");
        int start = (int) Math.max(0, req.queryLong("start", 0));
        int size = (int) Math.max(0, req.queryLong("fetchSize", PAGE));
        JsonArray list = new JsonArray();
        for (String key : keys.subList(Math.min(start, keys.size()), Math.min(start + size, keys.size()))) {
            JsonObject notice = notices.notice(Long.parseLong(key.substring("notice:".length())));
            if (notice != null) {
                list.add(notices.noticeJson(notice, user));
            }
        }
        JsonObject done = NbStandInApi.done();
        done.add("notices", list);
        done.getAsJsonObject("status").addProperty("totalCount", keys.size());
        return Resp.ok(done);
    }

    /** POST /noticeboard-service/community/{id}/upgrade: an admin's request to upgrade the team's plan. */
    Resp upgrade(Req req) {
        User user = api.user(req);
        Team team = api.teamOf(user, req.pathLong(1), req);
        if (!isTeamAdmin(team.id, user.id)) {
            throw new Failure(403, "Only admins can upgrade the plan");
        }
        upgradeRequests.add(team.id);
        return Resp.ok(NbStandInApi.done());
    }

    /** GET /api/v1/app-notification/unread?communityId=: how many of the user's notifications in the team are unread. */
    Resp unreadNotifications(Req req) {
        User user = api.user(req);
        JsonObject done = NbStandInApi.done();
        done.addProperty("notificationCount", unreadNotifications(user.id, req.queryLong("communityId", 0)));
        return Resp.ok(done);
    }

    /** GET /v3/app-notification?offset=&limit=: one page of the user's notifications, newest first. */
    Resp notificationList(Req req) {
        User user = api.user(req);
        List<Notification> mine = notifications.stream().filter(n -> n.userId == user.id).collect(Collectors.toList());
        Collections.reverse(mine);
        int offset = (int) Math.max(0, req.queryLong("offset", 0));
        int limit = (int) Math.max(0, req.queryLong("limit", PAGE));
        JsonArray list = new JsonArray();
        for (Notification n : mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()))) {
            list.add(notificationJson(n));
        }
        return Resp.ok(list);
    }

    /** PUT /api/v1/app-notification/{id}: the user's notification is read. */
    Resp readNotification(Req req) {
        User user = api.user(req);
        Notification notification = notifications.stream()
                .filter(n -> n.id == req.pathLong(1) && n.userId == user.id).findFirst()
                .orElseThrow(() -> new Failure(404, "No such notification"));
        notification.read = true;
        JsonObject done = NbStandInApi.done();
        done.addProperty("notificationId", notification.id);
        return Resp.ok(done);
    }

    // ---------------------------------------------------------------- for the notices

    /** The team of the board; 404 for an unknown or deactivated board. */
    long teamOf(long boardId) {
        return board(boardId).teamId;
    }

    /** The user may post on the board: a publisher or moderator of it, or an admin of its team; else 403. */
    void requirePoster(User user, long boardId) {
        Board board = board(boardId);
        if (!mayPost(user.id, board)) {
            throw new Failure(403, "Only publishers can post on this board");
        }
    }

    /** A post went up on the board: its time is the board's last post, each other unmuted member is notified. */
    void posted(Post post, String title) {
        Board board = board(post.boardId);
        board.lastPostOn = post.createdOn;
        for (BoardMember member : membersOf(board.id)) {
            if (member.userId != post.userId && !member.muted) {
                notify(member.userId, board, post.noticeId, post.userId, "notice_post", "New notice on " + board.name + ": " + title);
            }
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** A board of the team made by the user (its moderator); returns its id. */
    public long seedBoard(long teamId, long userId, String name, String contentType) {
        synchronized (lock) {
            Board board = newBoard(api.team(teamId), api.userById(userId), name);
            board.contentType = contentType;
            return board.id;
        }
    }

    /** The id of the user's inbox board in the team, made on first use. */
    public long inboxBoard(long teamId, long userId) {
        synchronized (lock) {
            return inbox(api.team(teamId), api.userById(userId)).id;
        }
    }

    /** The user joins the board with the role. */
    public void seedBoardMember(long boardId, long userId, int roleId) {
        synchronized (lock) {
            addBoardMember(board(boardId), userId, roleId);
        }
    }

    /** Each board as the app's NbBoard JSON seen by no member (role 0, no unread count), plus "enabled". */
    public List<JsonObject> boards() {
        return snapshot(boards.values(), b -> {
            JsonObject json = boardJson(b, null);
            json.addProperty("enabled", b.enabled);
            return json;
        });
    }

    /** Board memberships as the app's NbBoardMember JSON plus "muted". */
    public List<JsonObject> boardMembers() {
        return snapshot(boardMembers, m -> {
            JsonObject json = boardMemberJson(m);
            json.addProperty("muted", m.muted);
            return json;
        });
    }

    /** In-app notifications as the app's NbInAppNotification JSON plus "userId". */
    public List<JsonObject> notifications() {
        return snapshot(notifications, n -> {
            JsonObject json = notificationJson(n);
            json.addProperty("userId", n.userId);
            return json;
        });
    }

    /** Each item as JSON, read under the lock. */
    private <T> List<JsonObject> snapshot(Iterable<T> items, Function<T, JsonObject> toJson) {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<>();
            for (T item : items) {
                list.add(toJson.apply(item));
            }
            return list;
        }
    }

    /** The text messages sent, in order. */
    public List<JsonObject> texts() {
        synchronized (lock) {
            return new ArrayList<>(texts);
        }
    }

    /** Ids of the teams whose plan upgrade was asked for, in order. */
    public List<Long> upgradeRequests() {
        synchronized (lock) {
            return new ArrayList<>(upgradeRequests);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Page size of the feeds, pins and notifications when none is given. */
    static final int PAGE = 20;

    /** The posts before lastSeenPostId (all when 0 or less), newest first, fetchSize of them, with no responses. */
    private Resp olderPage(List<Post> list, Req req, User user) {
        long lastSeen = req.queryLong("lastSeenPostId", 0);
        int size = (int) Math.max(0, req.queryLong("fetchSize", PAGE));
        List<Post> page = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && page.size() < size; i--) {
            if (lastSeen <= 0 || list.get(i).id < lastSeen) {
                page.add(list.get(i));
            }
        }
        JsonObject done = notices.postsJson(page, user);
        done.add("boardNoticePostEntries", done.get("noticePosts"));
        done.add("responseEntries", new JsonArray());
        return Resp.ok(done);
    }

    /** The board as the user sees it: its team, role, muted, unread count, members and invites counted. */
    private JsonObject boardJson(Board board, User viewer) {
        BoardMember self = viewer == null ? null : boardMember(board.id, viewer.id);
        JsonObject json = new JsonObject();
        json.addProperty("id", board.id);
        json.addProperty("code", board.personal ? "nbPersonal" : "B" + board.id);
        json.addProperty("personal", board.personal);
        json.addProperty("communityId", board.teamId);
        JsonObject community = new JsonObject();
        community.addProperty("id", board.teamId);
        community.addProperty("displayName", api.teamName(board.teamId));
        json.add("community", community);
        json.addProperty("unservedPostsCount", self == null ? 0 : unread(board, viewer.id));
        json.addProperty("displayName", board.name);
        json.addProperty("description", board.description);
        json.addProperty("logoImageUrl", board.logo);
        json.addProperty("visibility", board.visibility);
        json.addProperty("createdBy", String.valueOf(board.createdBy));
        json.addProperty("createdOn", board.createdOn);
        if (board.lastPostOn > 0) {
            json.addProperty("lastPostTimestamp", board.lastPostOn);
        }
        json.addProperty("contentType", board.contentType);
        json.addProperty("type", board.contentType);
        json.addProperty("muted", self != null && self.muted);
        json.addProperty("noOfMembers", membersOf(board.id).size());
        json.addProperty("noOfInvites", (int) api.invites().stream()
                .filter(i -> i.get("teamId").getAsLong() == board.teamId && !i.get("accepted").getAsBoolean()).count());
        json.add("creator", NbStandInApi.userJson(api.userById(board.createdBy)));
        json.add("membershipRole", roleJson(self == null ? 0 : self.roleId));
        json.add("defaultMembershipRole", roleJson(board.defaultRoleId));
        return json;
    }

    private static JsonObject roleJson(int roleId) {
        JsonObject role = new JsonObject();
        role.addProperty("id", roleId);
        role.addProperty("code", NbStandInApi.ROLE_CODES[roleId]);
        return role;
    }

    /** The app's NbBoardDone: the boards as the user sees them, and their team. */
    private Resp boardsDone(List<Board> list, User viewer) {
        JsonArray json = new JsonArray();
        for (Board board : list) {
            json.add(boardJson(board, viewer));
        }
        JsonObject done = NbStandInApi.done();
        done.add("boards", json);
        done.getAsJsonObject("status").addProperty("totalCount", list.size());
        done.addProperty("communityId", list.isEmpty() ? 0 : list.get(0).teamId);
        return Resp.ok(done);
    }

    /** The app's NbBoardMember. */
    private JsonObject boardMemberJson(BoardMember member) {
        User user = api.userById(member.userId);
        Board board = boards.get(member.boardId);
        Member teamMember = api.membership(board.teamId, member.userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("userId", member.userId);
        json.addProperty("communityId", board.teamId);
        json.addProperty("boardId", board.id);
        json.addProperty("roleId", member.roleId);
        json.addProperty("name", teamMember != null && teamMember.name != null && !teamMember.name.isEmpty() ? teamMember.name : user.name);
        json.addProperty("enabled", true);
        json.addProperty("avatar", user.profilePic);
        json.addProperty(user.identifier.contains("@") ? "email" : "phone", user.identifier);
        json.addProperty("createdOn", member.createdOn);
        json.addProperty("lastModifiedOn", member.createdOn);
        return json;
    }

    /** The app's NbBoardMemberDone: the members given and the ids of members removed. */
    private Resp boardMembersDone(List<BoardMember> list, JsonArray removed) {
        JsonArray json = new JsonArray();
        for (BoardMember member : list) {
            json.add(boardMemberJson(member));
        }
        JsonObject done = NbStandInApi.done();
        done.add("members", json);
        done.add("toDelete", removed);
        return Resp.ok(done);
    }

    /** The app's NbHomeImportant for an important or urgent post. */
    private JsonObject importantJson(Post post, JsonObject notice) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("postId", post.id);
        json.addProperty("boardId", post.boardId);
        json.addProperty("contentId", post.noticeId);
        json.addProperty("contentType", "NOTICE");
        json.addProperty("contentCreatedAt", post.createdOn);
        json.addProperty("createdBy", post.userId);
        json.addProperty("title", NbStandInApi.string(notice, "title"));
        json.addProperty("urgent", "URGENT".equals(post.tag));
        User author = api.userById(post.userId);
        JsonObject profile = new JsonObject();
        profile.addProperty("name", author.name);
        profile.addProperty("profilePic", author.profilePic);
        json.add("userProfileEntry", profile);
        return json;
    }

    /** The app's NbInAppNotification. */
    private JsonObject notificationJson(Notification n) {
        User sender = api.userById(n.sentBy);
        JsonObject json = new JsonObject();
        json.addProperty("notificationId", n.id);
        json.addProperty("clientTimeStamp", n.createdOn);
        json.addProperty("sentById", n.sentBy);
        json.addProperty("sentByName", sender.name);
        json.addProperty("sentByAvatar", sender.profilePic);
        json.addProperty("event", n.event);
        json.addProperty("action", n.event);
        json.addProperty("communityId", n.teamId);
        json.addProperty("boardId", n.boardId);
        json.addProperty("noticeId", n.noticeId);
        json.addProperty("message", n.message);
        json.addProperty("isRead", n.read);
        return json;
    }

    private void notify(long userId, Board board, long noticeId, long sentBy, String event, String message) {
        Notification n = new Notification();
        n.id = nextNotificationId++;
        n.userId = userId;
        n.teamId = board.teamId;
        n.boardId = board.id;
        n.noticeId = noticeId;
        n.sentBy = sentBy;
        n.event = event;
        n.message = message;
        n.createdOn = System.currentTimeMillis();
        notifications.add(n);
    }

    /** Unread notifications of the user, in the team (all teams for 0). */
    private int unreadNotifications(long userId, long teamId) {
        return (int) notifications.stream()
                .filter(n -> n.userId == userId && !n.read && (teamId <= 0 || n.teamId == teamId)).count();
    }

    /** Posts on the board by others whose notice the user has not read. */
    private int unread(Board board, long userId) {
        return (int) notices.postsOn(board.id).stream()
                .filter(p -> p.userId != userId && !notices.hasActed(userId, "read", "notice:" + p.noticeId)).count();
    }

    /** The team's enabled boards the user is a member of. */
    private List<Board> myBoards(long teamId, long userId) {
        return boards.values().stream()
                .filter(b -> b.teamId == teamId && b.enabled && boardMember(b.id, userId) != null)
                .collect(Collectors.toList());
    }

    /** The user's personal inbox board of the team (private, the user a member), made on first use. */
    private Board inbox(Team team, User user) {
        for (Board board : myBoards(team.id, user.id)) {
            if (board.personal) {
                return board;
            }
        }
        Board board = newBoard(team, user, "Inbox");
        board.personal = true;
        board.visibility = "PRIVATE";
        boardMember(board.id, user.id).roleId = NbStandInApi.ROLE_MEMBER;
        return board;
    }

    private List<BoardMember> membersOf(long boardId) {
        return boardMembers.stream().filter(m -> m.boardId == boardId).collect(Collectors.toList());
    }

    /** Adds the user to the board with its default role (once) and tells the user. */
    private void addToBoard(Board board, long userId, User by) {
        if (boardMember(board.id, userId) == null) {
            addBoardMember(board, userId, board.defaultRoleId);
            notify(userId, board, 0, by.id, "board_invite", "You were added to " + board.name);
        }
    }

    /** The board, which the user's team membership lets the user see (a private one only as its member). */
    private Board visibleBoard(User user, long boardId) {
        Board board = board(boardId);
        if (api.membership(board.teamId, user.id) == null
                || "PRIVATE".equals(board.visibility) && boardMember(board.id, user.id) == null) {
            throw new Failure(403, "Not a member of this board");
        }
        return board;
    }

    /** The board, which the user moderates (or administers the team of); else 403. */
    private Board moderatedBoard(User user, long boardId) {
        Board board = board(boardId);
        if (!isModerator(board, user.id)) {
            throw new Failure(403, "Only moderators can change this board");
        }
        return board;
    }

    private boolean isModerator(Board board, long userId) {
        BoardMember member = boardMember(board.id, userId);
        return isTeamAdmin(board.teamId, userId) || member != null && member.roleId <= ROLE_MODERATOR;
    }

    private BoardMember requireBoardMember(Board board, User user) {
        BoardMember member = boardMember(board.id, user.id);
        if (member == null) {
            throw new Failure(403, "Not a member of this board");
        }
        return member;
    }

    private BoardMember boardMemberById(Board board, long memberId) {
        return boardMembers.stream().filter(m -> m.boardId == board.id && m.id == memberId).findFirst()
                .orElseThrow(() -> new Failure(404, "No such board member"));
    }

    private Board newBoard(Team team, User user, String name) {
        Board board = new Board();
        board.id = nextBoardId++;
        board.teamId = team.id;
        board.name = name;
        board.createdBy = user.id;
        board.createdOn = System.currentTimeMillis();
        boards.put(board.id, board);
        addBoardMember(board, user.id, ROLE_MODERATOR);
        return board;
    }

    private BoardMember addBoardMember(Board board, long userId, int roleId) {
        BoardMember member = new BoardMember();
        member.id = nextBoardMemberId++;
        member.boardId = board.id;
        member.userId = userId;
        member.roleId = roleId;
        member.createdOn = System.currentTimeMillis();
        boardMembers.add(member);
        return member;
    }

    Board board(long boardId) {
        Board board = boards.get(boardId);
        if (board == null || !board.enabled) {
            throw new Failure(404, "No such board");
        }
        return board;
    }

    /** The user's membership of the board, or null. */
    BoardMember boardMember(long boardId, long userId) {
        return boardMembers.stream().filter(m -> m.boardId == boardId && m.userId == userId).findFirst().orElse(null);
    }

    private boolean isTeamAdmin(long teamId, long userId) {
        Member member = api.membership(teamId, userId);
        return member != null && member.roleId <= NbStandInApi.ROLE_ADMIN;
    }

    private boolean mayPost(long userId, Board board) {
        BoardMember member = boardMember(board.id, userId);
        return isTeamAdmin(board.teamId, userId) || member != null && member.roleId <= ROLE_PUBLISHER;
    }
}
