// The app's stand-in REST server for tests and the start (not the real backend): notices, their posts on boards and the users' actions on them.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
    private long nextPostId = 1;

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
        act(user.id, type, key);
        return Resp.ok(NbStandInApi.done());
    }

    /** POST /noticeboard-service/action/delete/: takes the user's action back. */
    Resp deleteAction(Req req) {
        User user = api.user(req);
        JsonObject body = req.json();
        removeAction(user.id, NbStandInApi.string(body, "actionType"), NbStandInApi.string(body, "objectKey"));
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
        if (!hasActed(userId, type, objectKey)) {
            Action action = new Action();
            action.userId = userId;
            action.type = type;
            action.objectKey = objectKey;
            action.createdOn = System.currentTimeMillis();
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
        notice.add("actionCounts", counts);
        notice.addProperty("isPinned", hasActed(viewer.id, "pin", "notice:" + id));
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

    /** The users' actions: userId, actionType, objectKey, oldest first. */
    public List<JsonObject> actions() {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<>();
            for (Action action : actions) {
                JsonObject json = new JsonObject();
                json.addProperty("userId", action.userId);
                json.addProperty("actionType", action.type);
                json.addProperty("objectKey", action.objectKey);
                list.add(json);
            }
            return list;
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
            api.stampWidget(widget.getAsJsonObject(), id, now);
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
}
