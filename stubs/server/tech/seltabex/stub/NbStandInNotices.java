// The app's stand-in REST server for tests and the start (not the real backend): notices, their posts on boards and the users' actions on them.
package tech.seltabex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import tech.seltabex.stub.NbStandInApi.Comment;
import tech.seltabex.stub.NbStandInApi.Member;
import tech.seltabex.stub.NbStandInApi.User;
import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * Keeps notices (the app's NbNotice JSON, without computed counts), their posts on boards and the
 * users' actions on them (read, open, pin, like, ...), and serves the paths that create and post
 * notices and store actions. Callers hold the server's lock.
 */
public final class NbStandInNotices {

    private final Object lock;
    private final NbStandInApi api;
    private final NbStandInBoards boards;
    private final Map<Long, JsonObject> notices = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    /** Renotifications: boardId, noticeId, by (user id) and userIds, the unread members told again. */
    private final List<JsonObject> renotified = new ArrayList<>();
    private long nextPostId = 1;
    private long nextCommentId = 1;

    /** One notice on one board. */
    static final class Post {
        long id;
        long noticeId;
        long boardId;
        long userId;
        long createdOn;
        boolean repost;
        String tag;
    }

    /** One user's action on an object, its key as the app sends it ("notice:12", "poll:3"). */
    static final class Action {
        long userId;
        String type;
        String objectKey;
        long createdOn;
        /** The chosen option of a vote (actionDataId), else 0. */
        long dataId;
    }

    NbStandInNotices(NbStandInServer server, NbStandInApi api, NbStandInBoards boards) {
        this.lock = server.lock;
        this.api = api;
        this.boards = boards;
        boards.notices = this;
        server.route("POST", "/noticeboard-service/notice", this::createNotice);
        server.route("POST", "/noticeboard-service/notice/(-?\\d+)/postToBoards", this::postToBoards);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/quickpost", this::quickPost);
        server.route("POST", "/noticeboard-service/action", this::addAction);
        server.route("POST", "/noticeboard-service/action/delete", this::deleteAction);
        server.route("GET", "/v2/team/(-?\\d+)/board/(-?\\d+)/notice/(-?\\d+)", this::noticeV2);
        server.route("GET", "/noticeboard-service/notice/(-?\\d+)", this::getNotice);
        server.route("PUT", "/noticeboard-service/notice/(-?\\d+)", this::updateNotice);
        server.route("POST", "/noticeboard-service/notice/archive", this::archive);
        server.route("GET", "/noticeboard-service/user/draftnotice", this::drafts);
        server.route("POST", "/noticeboard-service/notice/(-?\\d+)/comment", this::postComment);
        server.route("GET", "/noticeboard-service/notice/(-?\\d+)/comments", this::comments);
        server.route("DELETE", "/noticeboard-service/notice/(-?\\d+)/comment/(-?\\d+)", this::deleteComment);
        server.route("GET", "/noticeboard-service/notice/(-?\\d+)/exportUserActions", this::exportUserActions);
        server.route("POST", "/noticeboard-service/board/(-?\\d+)/notice/(-?\\d+)/renotify", this::renotify);
    }

    // ---------------------------------------------------------------- endpoints

    /** POST /noticeboard-service/notice/: stores the posted notice as the user's draft. */
    Resp createNotice(Req req) {
        User user = api.user(req);
        JsonObject notice = newNotice(user, req.json(), "draft");
        JsonObject done = NbStandInApi.done();
        JsonArray list = new JsonArray();
        list.add(notice.deepCopy());
        done.add("notices", list);
        return Resp.ok(done);
    }

    /**
     * POST /noticeboard-service/notice/{id}/postToBoards/?repost=&important=&urgent=: posts the
     * notice on each board of the body the user may post on; answers the new posts.
     */
    Resp postToBoards(Req req) {
        User user = api.user(req);
        JsonObject notice = notices.get(req.pathLong(1));
        if (notice == null) {
            throw new Failure(404, "No such notice");
        }
        boolean repost = "true".equals(req.query.get("repost"));
        if ("true".equals(req.query.get("clone"))) {
            // A clone is a new notice of the user's, with the widgets of the original.
            notice = newNotice(user, notice, "published");
        }
        if (!repost && NbStandInApi.string(notice, "status").equals("draft")) {
            boolean urgent = "true".equals(req.query.get("urgent"));
            boolean important = "true".equals(req.query.get("important"));
            notice.addProperty("urgent", urgent);
            notice.addProperty("important", important);
            notice.addProperty("tag", urgent ? "URGENT" : important ? "IMPORTANT" : "DEFAULT");
            notice.addProperty("status", "published");
        }
        List<Post> added = new ArrayList<>();
        for (JsonElement boardId : req.jsonArray()) {
            boards.requirePoster(user, boardId.getAsLong());
            added.add(addPost(notice, boardId.getAsLong(), user, repost));
        }
        return postsDone(added, user);
    }

    /** POST /noticeboard-service/board/{id}/quickpost/: a published notice posted on the board at once. */
    Resp quickPost(Req req) {
        User user = api.user(req);
        long boardId = req.pathLong(1);
        boards.requirePoster(user, boardId);
        JsonObject notice = newNotice(user, req.json(), "published");
        return postsDone(List.of(addPost(notice, boardId, user, false)), user);
    }

    /** POST /noticeboard-service/action/: stores the user's action (once per user, type and object). */
    Resp addAction(Req req) {
        User user = api.user(req);
        JsonObject body = req.json();
        String type = NbStandInApi.string(body, "actionType");
        String key = NbStandInApi.string(body, "objectKey");
        long dataId = body.has("actionDataId") ? body.get("actionDataId").getAsLong() : 0;
        if (type.equals("poll.vote")) {
            requireOption(key, dataId);
        }
        act(user.id, type, key, dataId);
        return Resp.ok(NbStandInApi.done());
    }

    /** POST /noticeboard-service/action/delete/: takes the user's action back. */
    Resp deleteAction(Req req) {
        User user = api.user(req);
        JsonObject body = req.json();
        removeAction(user.id, NbStandInApi.string(body, "actionType"), NbStandInApi.string(body, "objectKey"));
        return Resp.ok(NbStandInApi.done());
    }

    /** GET /v2/team/{teamId}/board/{boardId}/notice/{noticeId}: the notice as the user sees it. */
    Resp noticeV2(Req req) {
        User user = api.user(req);
        return Resp.ok(noticeJson(visibleNotice(user, req.pathLong(3)), user));
    }

    /** GET /noticeboard-service/notice/{id}: the notice (a draft for its author) in a done event. */
    Resp getNotice(Req req) {
        User user = api.user(req);
        return noticesDone(List.of(visibleNotice(user, req.pathLong(1))), user);
    }

    /** PUT /noticeboard-service/notice/{id}: the author replaces the title, settings and widgets. */
    Resp updateNotice(Req req) {
        User user = api.user(req);
        JsonObject notice = existingNotice(req.pathLong(1));
        if (authorId(notice) != user.id) {
            throw new Failure(403, "Only the author can edit this notice");
        }
        JsonObject body = req.json();
        long now = System.currentTimeMillis();
        for (String key : new String[]{"title", "allowComment", "allowRepost", "allowLike"}) {
            if (NbStandInApi.has(body, key)) {
                notice.add(key, body.get(key));
            }
        }
        JsonArray widgets = NbStandInApi.has(body, "widgets") ? body.getAsJsonArray("widgets") : new JsonArray();
        for (JsonElement widget : widgets) {
            stamp(widget.getAsJsonObject(), notice.get("id").getAsLong(), now);
        }
        notice.add("widgets", widgets);
        notice.addProperty("lastModifiedOn", now);
        return noticesDone(List.of(notice), user);
    }

    /** POST /noticeboard-service/notice/archive: deletes the notices (drafts too) the user may manage. */
    Resp archive(Req req) {
        User user = api.user(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : req.jsonArray()) {
            JsonObject notice = existingNotice(id.getAsLong());
            requireManager(user, notice);
            list.add(notice);
        }
        for (JsonObject notice : list) {
            notice.addProperty("status", "archived");
            notice.addProperty("archived", true);
            posts.removeIf(post -> post.noticeId == notice.get("id").getAsLong());
        }
        return Resp.ok(NbStandInApi.done());
    }

    /** GET /noticeboard-service/user/draftnotice/?start=&fetchSize=: the user's drafts, newest first. */
    Resp drafts(Req req) {
        User user = api.user(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject notice : notices.values()) {
            if (authorId(notice) == user.id && NbStandInApi.string(notice, "status").equals("draft")) {
                list.add(0, notice);
            }
        }
        return noticesDone(page(list, req), user);
    }

    /** POST /noticeboard-service/notice/{id}/comment/: stores the user's comment. */
    Resp postComment(Req req) {
        User user = api.user(req);
        JsonObject notice = visibleNotice(user, req.pathLong(1));
        if (notice.has("allowComment") && !notice.get("allowComment").getAsBoolean()) {
            throw new Failure(403, "Comments are off for this notice");
        }
        String text = NbStandInApi.string(req.json(), "comment").trim();
        if (text.isEmpty()) {
            throw new Failure(400, "Comment text is required");
        }
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.noticeId = notice.get("id").getAsLong();
        comment.userId = user.id;
        comment.text = text;
        comment.createdOn = System.currentTimeMillis();
        comments.add(comment);
        return commentsDone(List.of(comment));
    }

    /** GET /noticeboard-service/notice/{id}/comments/?start=&fetchSize=: one page, newest first. */
    Resp comments(Req req) {
        User user = api.user(req);
        long noticeId = visibleNotice(user, req.pathLong(1)).get("id").getAsLong();
        return commentsDone(page(commentsOf(noticeId), req));
    }

    /** DELETE /noticeboard-service/notice/{id}/comment/{commentId}: by its writer or the notice's managers. */
    Resp deleteComment(Req req) {
        User user = api.user(req);
        JsonObject notice = existingNotice(req.pathLong(1));
        Comment comment = comments.stream().filter(c -> c.id == req.pathLong(2) && c.noticeId == req.pathLong(1))
                .findFirst().orElseThrow(() -> new Failure(404, "No such comment"));
        if (comment.userId != user.id) {
            requireManager(user, notice);
        }
        comments.remove(comment);
        return Resp.ok(NbStandInApi.done());
    }

    /**
     * GET /noticeboard-service/notice/{id}/exportUserActions: each user's actions on the notice and
     * its polls, for its managers. An acknowledgement is exported as link_ack and, on a notice to
     * acknowledge, each member of its boards has link_post.
     */
    Resp exportUserActions(Req req) {
        User user = api.user(req);
        JsonObject notice = existingNotice(req.pathLong(1));
        requireManager(user, notice);
        long noticeId = notice.get("id").getAsLong();
        Map<Long, JsonArray> byUser = new LinkedHashMap<>();
        if (NbStandInApi.string(notice, "contentType").equals("ACK_USER")) {
            for (long memberId : boardMemberIds(noticeId)) {
                byUser.computeIfAbsent(memberId, id -> new JsonArray()).add(actionJson("link_post", "", 0, 0));
            }
        }
        Map<String, JsonObject> polls = polls(notice);
        for (Action action : actions) {
            JsonObject poll = polls.get(action.objectKey);
            if (action.objectKey.equals("notice:" + noticeId) || poll != null) {
                String type = action.type.equals("ack") ? "link_ack" : action.type;
                String details = poll == null ? "" : optionName(poll, action.dataId);
                long pollId = poll == null ? 0 : poll.get("id").getAsLong();
                byUser.computeIfAbsent(action.userId, id -> new JsonArray())
                        .add(actionJson(type, details, pollId, action.createdOn));
            }
        }
        return done("userNoticeActions", new ArrayList<>(byUser.entrySet()), entry -> {
            JsonObject json = new JsonObject();
            json.addProperty("id", entry.getKey());
            json.addProperty("noticeId", noticeId);
            json.add("user", NbStandInApi.userJson(api.userById(entry.getKey())));
            json.add("actions", entry.getValue());
            return json;
        });
    }

    /** POST /noticeboard-service/board/{boardId}/notice/{noticeId}/renotify: tells the board's unread members again. */
    Resp renotify(Req req) {
        User user = api.user(req);
        JsonObject notice = existingNotice(req.pathLong(2));
        requireManager(user, notice);
        JsonArray unread = new JsonArray();
        for (long memberId : boardMemberIds(notice.get("id").getAsLong())) {
            if (memberId != authorId(notice) && !hasActed(memberId, "read", "notice:" + notice.get("id").getAsLong())) {
                unread.add(memberId);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("boardId", req.pathLong(1));
        record.addProperty("noticeId", notice.get("id").getAsLong());
        record.addProperty("by", user.id);
        record.add("userIds", unread);
        renotified.add(record);
        return Resp.ok(NbStandInApi.done());
    }

    // ---------------------------------------------------------------- store

    /** The stored notice (no copy), or null. */
    JsonObject notice(long noticeId) {
        return notices.get(noticeId);
    }

    /** Posts on the board, oldest first. */
    List<Post> postsOn(long boardId) {
        return posts.stream().filter(post -> post.boardId == boardId).collect(Collectors.toList());
    }

    /** All posts, oldest first. */
    List<Post> allPosts() {
        return new ArrayList<>(posts);
    }

    /** The post, or null. */
    Post post(long postId) {
        for (Post post : posts) {
            if (post.id == postId) {
                return post;
            }
        }
        return null;
    }

    void removePost(Post post) {
        posts.remove(post);
    }

    boolean hasActed(long userId, String type, String objectKey) {
        for (Action action : actions) {
            if (action.userId == userId && action.type.equals(type) && action.objectKey.equals(objectKey)) {
                return true;
            }
        }
        return false;
    }

    /** Stores the action unless the user has taken it already. */
    void act(long userId, String type, String objectKey) {
        act(userId, type, objectKey, 0);
    }

    /** The same, for a vote with the chosen option. */
    void act(long userId, String type, String objectKey, long dataId) {
        if (!hasActed(userId, type, objectKey)) {
            Action action = new Action();
            action.userId = userId;
            action.type = type;
            action.objectKey = objectKey;
            action.createdOn = System.currentTimeMillis();
            action.dataId = dataId;
            actions.add(action);
        }
    }

    void removeAction(long userId, String type, String objectKey) {
        for (Iterator<Action> it = actions.iterator(); it.hasNext(); ) {
            Action action = it.next();
            if (action.userId == userId && action.type.equals(type) && action.objectKey.equals(objectKey)) {
                it.remove();
            }
        }
    }

    /** Keys of the objects the user took this action on, newest first. */
    List<String> actedOn(long userId, String type) {
        List<String> keys = new ArrayList<>();
        for (Action action : actions) {
            if (action.userId == userId && action.type.equals(type)) {
                keys.add(0, action.objectKey);
            }
        }
        return keys;
    }

    /** How many users took this action on the notice. */
    int count(String type, long noticeId) {
        int count = 0;
        for (Action action : actions) {
            if (action.type.equals(type) && action.objectKey.equals("notice:" + noticeId)) {
                count++;
            }
        }
        return count;
    }

    /** The notice as the user sees it: author, counts of reads, likes, pins and comments, pinned. */
    JsonObject noticeJson(JsonObject stored, User viewer) {
        JsonObject notice = stored.deepCopy();
        long id = notice.get("id").getAsLong();
        JsonArray counts = new JsonArray();
        for (String type : new String[]{"read", "like", "pin", "ack"}) {
            JsonObject count = new JsonObject();
            count.addProperty("actionType", type);
            count.addProperty("total", count(type, id));
            count.addProperty("userActed", hasActed(viewer.id, type, "notice:" + id));
            counts.add(count);
        }
        JsonObject commentCount = new JsonObject();
        commentCount.addProperty("actionType", "comment");
        commentCount.addProperty("total", commentsOf(id).size());
        commentCount.addProperty("userActed", commentsOf(id).stream().anyMatch(c -> c.userId == viewer.id));
        counts.add(commentCount);
        notice.add("actionCounts", counts);
        notice.addProperty("isPinned", hasActed(viewer.id, "pin", "notice:" + id));
        // Votes are counted per option; a notice to acknowledge is a report for those who manage it.
        for (Map.Entry<String, JsonObject> poll : polls(notice).entrySet()) {
            for (JsonObject option : options(poll.getValue())) {
                long optionId = option.get("id").getAsLong();
                option.addProperty("selectedCount", actions.stream().filter(a -> a.type.equals("poll.vote")
                        && a.objectKey.equals(poll.getKey()) && a.dataId == optionId).count());
                option.addProperty("userSelected", actions.stream().anyMatch(a -> a.type.equals("poll.vote")
                        && a.objectKey.equals(poll.getKey()) && a.dataId == optionId && a.userId == viewer.id));
            }
        }
        if (NbStandInApi.string(notice, "contentType").equals("ACK_USER") && mayManage(viewer, stored)) {
            notice.addProperty("contentType", "ACK_ADMIN");
        }
        return notice;
    }

    /** The app's NbNoticePost. */
    JsonObject postJson(Post post, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("boardId", post.boardId);
        json.add("notice", noticeJson(notices.get(post.noticeId), viewer));
        json.add("postedBy", NbStandInApi.userJson(api.userById(post.userId)));
        json.addProperty("createdOn", post.createdOn);
        json.addProperty("lastModifiedOn", post.createdOn);
        json.addProperty("repost", post.repost);
        json.addProperty("tag", post.tag);
        return json;
    }

    /** A done event carrying the posts as noticePosts. */
    Resp postsDone(List<Post> list, User viewer) {
        return Resp.ok(postsJson(list, viewer));
    }

    JsonObject postsJson(List<Post> list, User viewer) {
        JsonArray json = new JsonArray();
        for (Post post : list) {
            json.add(postJson(post, viewer));
        }
        JsonObject done = NbStandInApi.done();
        done.add("noticePosts", json);
        return done;
    }

    // ---------------------------------------------------------------- test hooks

    /** Stores a published notice of the author with a text widget and posts it on the board; returns its id. */
    public long seedNotice(long authorId, long boardId, String title, String text) {
        synchronized (lock) {
            return addNotice(authorId, boardId, title, text);
        }
    }

    private long addNotice(long authorId, long boardId, String title, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        JsonArray widgets = new JsonArray();
        widgets.add(NbStandInApi.textWidget(text));
        body.add("widgets", widgets);
        User author = api.userById(authorId);
        JsonObject notice = newNotice(author, body, "published");
        addPost(notice, boardId, author, false);
        return notice.get("id").getAsLong();
    }

    /** Users' actions as stored: userId, type, objectKey, createdOn and dataId (a vote's option), oldest first. */
    public List<JsonObject> actions() {
        synchronized (lock) {
            return rows(actions);
        }
    }

    /** Comments on notices as stored: id, noticeId, userId, text and createdOn, oldest first. */
    public List<JsonObject> noticeComments() {
        synchronized (lock) {
            return rows(comments);
        }
    }

    /** Renotifications: boardId, noticeId, by and userIds (the unread members told again). */
    public List<JsonObject> renotified() {
        synchronized (lock) {
            return new ArrayList<>(renotified);
        }
    }

    /** Each stored notice plus "boardIds", the boards it is posted on. */
    public List<JsonObject> notices() {
        synchronized (lock) {
            return noticeList();
        }
    }

    private List<JsonObject> noticeList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject notice : notices.values()) {
            JsonObject json = notice.deepCopy();
            JsonArray boardIds = new JsonArray();
            for (Post post : posts) {
                if (post.noticeId == notice.get("id").getAsLong()) {
                    boardIds.add(post.boardId);
                }
            }
            json.add("boardIds", boardIds);
            list.add(json);
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    /** The stored rows as JSON of their fields. */
    private static List<JsonObject> rows(List<?> list) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object row : list) {
            rows.add(new Gson().toJsonTree(row).getAsJsonObject());
        }
        return rows;
    }

    /** The stored notice, not archived; else 404. */
    private JsonObject existingNotice(long noticeId) {
        JsonObject notice = notices.get(noticeId);
        if (notice == null || NbStandInApi.string(notice, "status").equals("archived")) {
            throw new Failure(404, "No such notice");
        }
        return notice;
    }

    /** The notice, which its author sees and members of the teams of its boards; else 403. */
    private JsonObject visibleNotice(User user, long noticeId) {
        JsonObject notice = existingNotice(noticeId);
        if (authorId(notice) != user.id && posts.stream().noneMatch(post -> post.noticeId == noticeId
                && api.membership(boards.teamOf(post.boardId), user.id) != null)) {
            throw new Failure(403, "Not a member of this notice's boards");
        }
        return notice;
    }

    private static long authorId(JsonObject notice) {
        return notice.getAsJsonObject("createdBy").get("id").getAsLong();
    }

    /** Its author, a moderator of one of its boards or an admin of their team. */
    private boolean mayManage(User user, JsonObject notice) {
        if (authorId(notice) == user.id) {
            return true;
        }
        for (Post post : posts) {
            if (post.noticeId == notice.get("id").getAsLong()) {
                NbStandInBoards.BoardMember member = boards.boardMember(post.boardId, user.id);
                Member teamMember = api.membership(boards.teamOf(post.boardId), user.id);
                if (member != null && member.roleId == NbStandInBoards.ROLE_MODERATOR
                        || teamMember != null && teamMember.roleId <= NbStandInApi.ROLE_ADMIN) {
                    return true;
                }
            }
        }
        return false;
    }

    private void requireManager(User user, JsonObject notice) {
        if (!mayManage(user, notice)) {
            throw new Failure(403, "Only the author or a moderator can do this");
        }
    }

    /** The users who are members of the boards the notice is posted on. */
    private List<Long> boardMemberIds(long noticeId) {
        List<Long> ids = new ArrayList<>();
        for (Post post : posts) {
            if (post.noticeId != noticeId) {
                continue;
            }
            for (Member member : api.membersOf(boards.teamOf(post.boardId))) {
                if (boards.boardMember(post.boardId, member.userId) != null && !ids.contains(member.userId)) {
                    ids.add(member.userId);
                }
            }
        }
        return ids;
    }

    /** The notice's polls (the data of its poll elements) by action key, "poll:ID". */
    private static Map<String, JsonObject> polls(JsonObject notice) {
        Map<String, JsonObject> polls = new LinkedHashMap<>();
        for (JsonElement widget : notice.getAsJsonArray("widgets")) {
            JsonObject w = widget.getAsJsonObject();
            for (JsonElement element : NbStandInApi.has(w, "elements") ? w.getAsJsonArray("elements") : new JsonArray()) {
                JsonObject e = element.getAsJsonObject();
                if (NbStandInApi.string(e, "dataType").equalsIgnoreCase("poll") && NbStandInApi.has(e, "data")
                        && e.get("data").isJsonObject()) {
                    polls.put("poll:" + e.getAsJsonObject("data").get("id").getAsLong(), e.getAsJsonObject("data"));
                }
            }
        }
        return polls;
    }

    private static List<JsonObject> options(JsonObject poll) {
        List<JsonObject> options = new ArrayList<>();
        for (JsonElement option : NbStandInApi.has(poll, "options") ? poll.getAsJsonArray("options") : new JsonArray()) {
            options.add(option.getAsJsonObject());
        }
        return options;
    }

    private static String optionName(JsonObject poll, long optionId) {
        for (JsonObject option : options(poll)) {
            if (option.get("id").getAsLong() == optionId) {
                return NbStandInApi.string(option, "name");
            }
        }
        return "";
    }

    /** Stamps the widget as stored rows are; a poll takes its element's id and its options ids of their own. */
    private void stamp(JsonObject widget, long noticeId, long now) {
        api.stampWidget(widget, noticeId, now);
        for (JsonElement element : NbStandInApi.has(widget, "elements") ? widget.getAsJsonArray("elements") : new JsonArray()) {
            JsonObject e = element.getAsJsonObject();
            if (NbStandInApi.string(e, "dataType").equalsIgnoreCase("poll") && NbStandInApi.has(e, "data")) {
                long pollId = e.get("id").getAsLong();
                e.getAsJsonObject("data").addProperty("id", pollId);
                int n = 1;
                for (JsonObject option : options(e.getAsJsonObject("data"))) {
                    option.addProperty("id", pollId * 100 + n++);
                }
            }
        }
    }

    private static JsonObject actionJson(String type, String details, long pollId, long time) {
        JsonObject json = new JsonObject();
        json.addProperty("actionType", type);
        json.addProperty("actionDetails", details);
        json.addProperty("actionTimeStamp", String.valueOf(time));
        json.addProperty("pollId", pollId);
        return json;
    }

    /** The notice's comments, newest first. */
    private List<Comment> commentsOf(long noticeId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.noticeId == noticeId) {
                list.add(0, comment);
            }
        }
        return list;
    }

    /** The page of the list that the start and fetchSize queries ask for. */
    private static <T> List<T> page(List<T> list, Req req) {
        int start = (int) Math.min(list.size(), Math.max(0, req.queryLong("start", 0)));
        int size = (int) Math.max(0, req.queryLong("fetchSize", NbStandInApi.DEFAULT_FETCH_SIZE));
        return list.subList(start, Math.min(list.size(), start + size));
    }

    /** A done event carrying the comments as the app's NbComment. */
    private Resp commentsDone(List<Comment> list) {
        return done("comments", list, comment -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", comment.id);
            c.add("creator", NbStandInApi.userJson(api.userById(comment.userId)));
            c.addProperty("createdOn", comment.createdOn);
            c.addProperty("objectKey", "notice:" + comment.noticeId);
            c.addProperty("text", comment.text);
            return c;
        });
    }

    /** A done event carrying the notices, as the user sees them. */
    private Resp noticesDone(List<JsonObject> list, User viewer) {
        return done("notices", list, notice -> noticeJson(notice, viewer));
    }

    /** A done event carrying the list, each item as the function makes it, under the key. */
    private static <T> Resp done(String key, List<T> list, Function<T, JsonElement> item) {
        JsonArray json = new JsonArray();
        for (T t : list) {
            json.add(item.apply(t));
        }
        JsonObject done = NbStandInApi.done();
        done.add(key, json);
        return Resp.ok(done);
    }


    private JsonObject newNotice(User user, JsonObject body, String status) {
        long now = System.currentTimeMillis();
        JsonObject notice = body.deepCopy();
        notice.remove("seqNo");
        notice.remove("boardId");
        long id = api.newNoticeId();
        notice.addProperty("id", id);
        if (!NbStandInApi.has(notice, "title")) {
            notice.addProperty("title", "");
        }
        if (!NbStandInApi.has(notice, "contentType")) {
            notice.addProperty("contentType", "NOTICE");
        }
        boolean urgent = NbStandInApi.has(notice, "urgent") && notice.get("urgent").getAsBoolean();
        boolean important = NbStandInApi.has(notice, "important") && notice.get("important").getAsBoolean();
        notice.addProperty("tag", urgent ? "URGENT" : important ? "IMPORTANT" : "DEFAULT");
        notice.addProperty("status", status);
        notice.add("createdBy", NbStandInApi.userJson(user));
        notice.addProperty("createdOn", now);
        notice.addProperty("lastModifiedOn", now);
        JsonArray widgets = NbStandInApi.has(notice, "widgets") && notice.get("widgets").isJsonArray()
                ? notice.getAsJsonArray("widgets") : new JsonArray();
        for (JsonElement widget : widgets) {
            stamp(widget.getAsJsonObject(), id, now);
        }
        notice.add("widgets", widgets);
        notices.put(id, notice);
        return notice;
    }

    private Post addPost(JsonObject notice, long boardId, User user, boolean repost) {
        long teamId = boards.teamOf(boardId);
        notice.addProperty("communityId", teamId);
        notice.addProperty("communityName", api.teamName(teamId));
        Post post = new Post();
        post.id = nextPostId++;
        post.noticeId = notice.get("id").getAsLong();
        post.boardId = boardId;
        post.userId = user.id;
        post.createdOn = System.currentTimeMillis();
        post.repost = repost;
        post.tag = NbStandInApi.string(notice, "tag");
        posts.add(post);
        boards.posted(post, NbStandInApi.string(notice, "title"));
        return post;
    }

    /** The option must be one of the poll's, and the poll on a stored notice; else 404. */
    private void requireOption(String pollKey, long optionId) {
        for (JsonObject notice : notices.values()) {
            JsonObject poll = polls(notice).get(pollKey);
            if (poll != null && options(poll).stream().anyMatch(o -> o.get("id").getAsLong() == optionId)) {
                return;
            }
        }
        throw new Failure(404, "No such poll option");
    }

}
