// The app's stand-in REST server for tests and the start (not the real backend): checklist drafts, tasks, attendance, geofences, web views and location tracking.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tech.seltabex.stub.NbStandInApi.User;
import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * The work-board paths of NbHomeService and NbNoticeService: checklist drafts, task lists and
 * submissions, attendance checks, punches and history, the geofence lookup of checklist location
 * fields, web-view board addresses and the location-tracking device. Data lives in memory; the
 * server's lock guards it.
 */
public final class NbStandInWork {

    private static final String ATTENDANCE = "/api/v1/attendance/community/(-?\\d+)";

    private final NbStandInServer server;
    private final NbStandInApi api;
    /** Geofences per team: name, latitude, longitude, radius (metres). */
    private final Map<Long, List<JsonObject>> geofences = new LinkedHashMap<>();
    /** Punches in order: teamId, userId, in, time, geofence (name, latitude, longitude). */
    private final List<JsonObject> punches = new ArrayList<>();
    /** Checklist drafts as NbResponses JSON: id, noticeId, communityId, createdBy, state, responses. */
    private final List<JsonObject> drafts = new ArrayList<>();
    /** Tasks: postId, teamId, userId, expiresAt, submittedAt (0 while pending), notice, responses. */
    private final List<JsonObject> tasks = new ArrayList<>();
    private final Map<Long, String> webViews = new LinkedHashMap<>();
    /** Tracking devices: userId, communityId, deviceTrackerId. */
    private final List<JsonObject> trackingDevices = new ArrayList<>();
    private long nextDraftId = 1;
    private long nextPostId = 1;
    private long nextGeofenceId = 1;

    NbStandInWork(NbStandInServer server, NbStandInApi api) {
        this.server = server;
        this.api = api;
        server.route("POST", "/noticeboard-service/record/draft", this::saveDraft);
        server.route("PUT", "/noticeboard-service/record/draft/(-?\\d+)", this::saveDraft);
        server.route("GET", "/noticeboard-service/community/(-?\\d+)/tasks", this::tasks);
        server.route("GET", "/noticeboard-service/post/(-?\\d+)", this::post);
        server.route("POST", "/noticeboard-service/post/(-?\\d+)/submit", this::submitTask);
        server.route("GET", ATTENDANCE + "/(in|out)", this::canPunch);
        server.route("POST", ATTENDANCE + "/(in|out)", this::punch);
        server.route("GET", ATTENDANCE + "/user/(-?\\d+)/history", this::history);
        server.route("POST", "/v1/location", this::geofence);
        server.route("POST", "/v1/location/device", this::mapDevice);
        server.route("GET", "/noticeboard-service/board/(-?\\d+)/webview", this::webView);
    }

    // ---------------------------------------------------------------- checklist drafts

    /** POST /noticeboard-service/record/draft/ and PUT …/draft/{id}: keeps the user's draft of a checklist. */
    private Resp saveDraft(Req req) {
        User user = api.user(req);
        JsonObject body = req.json();
        JsonObject draft = null;
        if (req.method.equals("PUT")) {
            for (JsonObject stored : drafts) {
                if (stored.get("id").getAsLong() == req.pathLong(1) && stored.get("createdBy").getAsLong() == user.id) {
                    draft = stored;
                }
            }
            if (draft == null) {
                throw new Failure(404, "No draft " + req.pathLong(1));
            }
        } else {
            draft = new JsonObject();
            draft.addProperty("id", nextDraftId++);
            draft.addProperty("createdBy", user.id);
            draft.addProperty("state", "DRAFT");
            drafts.add(draft);
        }
        draft.add("noticeId", body.get("noticeId"));
        draft.add("communityId", body.get("communityId"));
        draft.add("responses", body.get("responses"));
        draft.addProperty("lastModifiedOn", System.currentTimeMillis());
        return Resp.ok(draft);
    }

    /** Removes the user's draft with this id of the notice; returns whether there was one. */
    boolean takeDraft(long userId, long noticeId, long id) {
        return drafts.removeIf(d -> d.get("id").getAsLong() == id && d.get("createdBy").getAsLong() == userId
                && d.get("noticeId").getAsLong() == noticeId);
    }

    // ---------------------------------------------------------------- tasks

    /** GET /noticeboard-service/community/{id}/tasks?pending=: the user's pending or submitted tasks. */
    private Resp tasks(Req req) {
        User user = api.user(req);
        boolean pending = Boolean.parseBoolean(req.query.get("pending"));
        JsonArray notices = new JsonArray();
        for (JsonObject task : tasks) {
            if (task.get("teamId").getAsLong() == req.pathLong(1) && task.get("userId").getAsLong() == user.id
                    && pending == (task.get("submittedAt").getAsLong() == 0)) {
                notices.add(taskNotice(task));
            }
        }
        return answer("notices", notices);
    }

    /** GET /noticeboard-service/post/{id}: the task as a notice post of the user. */
    private Resp post(Req req) {
        JsonObject task = task(api.user(req), req.pathLong(1));
        JsonObject post = new JsonObject();
        post.addProperty("id", task.get("postId").getAsLong());
        post.add("notice", taskNotice(task));
        JsonArray posts = new JsonArray();
        posts.add(post);
        return answer("noticePosts", posts);
    }

    /** POST /noticeboard-service/post/{id}/submit: stores the answers and moves the task to completed. */
    private Resp submitTask(Req req) {
        JsonObject task = task(api.user(req), req.pathLong(1));
        task.add("responses", req.json().get("responses"));
        task.addProperty("submittedAt", System.currentTimeMillis());
        return Resp.ok(NbStandInApi.done());
    }

    private JsonObject task(User user, long postId) {
        for (JsonObject task : tasks) {
            if (task.get("postId").getAsLong() == postId && task.get("userId").getAsLong() == user.id) {
                return task;
            }
        }
        throw new Failure(404, "No task " + postId);
    }

    /** The task's notice with the user's one response (NbResponses), keyed "post:{postId}". */
    private static JsonObject taskNotice(JsonObject task) {
        JsonObject notice = task.getAsJsonObject("notice").deepCopy();
        long submittedAt = task.get("submittedAt").getAsLong();
        JsonObject response = new JsonObject();
        response.add("id", task.get("postId"));
        response.add("noticeId", notice.get("id"));
        response.addProperty("objectKey", "post:" + task.get("postId").getAsLong());
        response.add("communityId", task.get("teamId"));
        response.addProperty("contentType", "TASK");
        response.addProperty("pending", submittedAt == 0);
        response.addProperty("isComplete", true);
        response.add("expiresAt", task.get("expiresAt"));
        response.addProperty("submittedAt", submittedAt);
        response.add("responses", task.get("responses"));
        JsonArray responses = new JsonArray();
        responses.add(response);
        notice.add("responses", responses);
        return notice;
    }

    // ---------------------------------------------------------------- attendance

    /** GET …/in and …/out: whether the user may punch in or out here, after their last punch. */
    private Resp canPunch(Req req) {
        User user = api.user(req);
        boolean in = req.pathPart(2).equals("in");
        double lat = Double.parseDouble(req.query.getOrDefault("latitude", "0"));
        double lng = Double.parseDouble(req.query.getOrDefault("longitude", "0"));
        return attendanceDone(attendance(req.pathLong(1), user, in, lat, lng));
    }

    /** POST …/in and …/out: stores the punch when the check allows it; else 409. */
    private Resp punch(Req req) {
        User user = api.user(req);
        long teamId = req.pathLong(1);
        boolean in = req.pathPart(2).equals("in");
        JsonObject at = req.json().getAsJsonObject("geofence");
        double lat = at.get("latitude").getAsDouble();
        double lng = at.get("longitude").getAsDouble();
        JsonObject details = attendance(teamId, user, in, lat, lng);
        if (!details.get("isAllowed").getAsBoolean()) {
            throw new Failure(409, in ? "Already punched in or outside the geofence" : "Not punched in or outside the geofence");
        }
        JsonObject punch = new JsonObject();
        punch.addProperty("teamId", teamId);
        punch.addProperty("userId", user.id);
        punch.addProperty("in", in);
        punch.addProperty("time", System.currentTimeMillis());
        punch.add("geofence", details.get(in ? "geofenceIn" : "geofenceOut"));
        punches.add(punch);
        return attendanceDone(attendance(teamId, user, !in, lat, lng));
    }

    /**
     * NbAttendanceDetails: in is allowed after no punch or a punch out, out only after a punch in;
     * where the team has geofences the place must lie within one of them.
     */
    private JsonObject attendance(long teamId, User user, boolean in, double lat, double lng) {
        JsonObject last = lastPunch(teamId, user.id);
        boolean open = last != null && last.get("in").getAsBoolean();
        List<JsonObject> fences = geofences.getOrDefault(teamId, new ArrayList<>());
        JsonObject nearest = null;
        double distance = 0;
        for (JsonObject fence : fences) {
            double d = metres(lat, lng, fence.get("latitude").getAsDouble(), fence.get("longitude").getAsDouble());
            if (nearest == null || d < distance) {
                nearest = fence;
                distance = d;
            }
        }
        boolean inside = nearest == null || distance <= nearest.get("radius").getAsDouble();
        JsonObject here = place(inside && nearest != null ? nearest.get("name").getAsString() : null, lat, lng);
        JsonObject details = new JsonObject();
        details.addProperty("isAllowed", open != in && inside);
        details.addProperty("geofenceDistance", distance);
        if (open) {
            details.add("geofenceIn", last.get("geofence"));
            details.add("inTime", last.get("time"));
            details.add("geofenceOut", here);
        } else {
            details.add("geofenceIn", here);
        }
        return details;
    }

    /** The user's last punch in the team, or null. */
    private JsonObject lastPunch(long teamId, long userId) {
        JsonObject last = null;
        for (JsonObject punch : punches) {
            if (punch.get("teamId").getAsLong() == teamId && punch.get("userId").getAsLong() == userId) {
                last = punch;
            }
        }
        return last;
    }

    /**
     * For a team with geofences, adds the ATTENDANCE tool to a home answer's quick tools and the
     * user's NbAttendanceUserSummary: the next action (in after no punch or a punch out, else out),
     * the last punch's time and, while punched in, its place.
     */
    void addAttendanceTool(JsonObject quicktools, long teamId, long userId) {
        if (!geofences.containsKey(teamId)) {
            return;
        }
        JsonObject last = lastPunch(teamId, userId);
        boolean open = last != null && last.get("in").getAsBoolean();
        JsonObject summary = new JsonObject();
        summary.addProperty("action", open ? "out" : "in");
        summary.addProperty("isLocationRequired", true);
        if (last != null) {
            summary.add("lastActionTime", last.get("time"));
        }
        if (open) {
            summary.add("geofenceIn", last.get("geofence"));
        }
        JsonObject tool = new JsonObject();
        tool.addProperty("contentType", "ATTENDANCE");
        tool.addProperty("displayName", "Attendance");
        quicktools.getAsJsonArray("tools").add(tool);
        quicktools.add("attendanceUserSummary", summary);
    }

    private static Resp attendanceDone(JsonObject details) {
        return answer("attendanceDetails", details);
    }

    /** A success (NbAbstractDone) carrying the value under the key. */
    private static Resp answer(String key, JsonElement value) {
        JsonObject done = NbStandInApi.done();
        done.add(key, value);
        return Resp.ok(done);
    }

    /** GET …/user/{userId}/history?start&end&offset&limit: the user's shifts, newest first (0 = no bound). */
    private Resp history(Req req) {
        api.user(req);
        long teamId = req.pathLong(1);
        long userId = req.pathLong(2);
        long start = req.queryLong("start", 0);
        long end = req.queryLong("end", 0);
        long offset = req.queryLong("offset", 0);
        long limit = req.queryLong("limit", 0);
        List<JsonObject> shifts = new ArrayList<>();
        JsonObject open = null;
        for (JsonObject punch : punches) {
            if (punch.get("teamId").getAsLong() != teamId || punch.get("userId").getAsLong() != userId) {
                continue;
            }
            if (punch.get("in").getAsBoolean()) {
                open = punch;
            } else if (open != null) {
                long inTime = open.get("time").getAsLong();
                long outTime = punch.get("time").getAsLong();
                if (inTime >= start && (end == 0 || inTime <= end)) {
                    JsonObject shift = new JsonObject();
                    shift.addProperty("inTime", inTime);
                    shift.addProperty("outTime", outTime);
                    shift.addProperty("duration", (outTime - inTime) / 60_000);
                    shift.add("geofenceIn", open.get("geofence"));
                    shift.add("geofenceOut", punch.get("geofence"));
                    shift.addProperty("autoOut", false);
                    shifts.add(0, shift);
                }
                open = null;
            }
        }
        JsonArray page = new JsonArray();
        long total = 0;
        for (int i = (int) offset; i < shifts.size() && (limit == 0 || page.size() < limit); i++) {
            page.add(shifts.get(i));
            total += shifts.get(i).get("duration").getAsLong();
        }
        JsonObject history = new JsonObject();
        history.addProperty("communityId", teamId);
        history.addProperty("userId", userId);
        history.addProperty("totalMinutes", total);
        history.add("shifts", page);
        JsonArray attendance = new JsonArray();
        attendance.add(history);
        return answer("attendance", attendance);
    }

    // ---------------------------------------------------------------- geofences, web views, tracking

    /**
     * POST /v1/location: the team's geofences around the place (within each one's radius), nearest
     * first; with none, the place itself, addressed by its coordinates.
     */
    private Resp geofence(Req req) {
        api.user(req);
        JsonObject body = req.json();
        double lat = body.get("latitude").getAsDouble();
        double lng = body.get("longitude").getAsDouble();
        long teamId = body.has("communityId") && !body.get("communityId").isJsonNull() ? body.get("communityId").getAsLong() : 0;
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject fence : geofences.getOrDefault(teamId, new ArrayList<>())) {
            if (metres(lat, lng, fence.get("latitude").getAsDouble(), fence.get("longitude").getAsDouble()) <= fence.get("radius").getAsDouble()) {
                near.add(fence);
            }
        }
        near.sort((a, b) -> Double.compare(metres(lat, lng, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                metres(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
        JsonArray list = new JsonArray();
        for (JsonObject fence : near) {
            JsonObject geofence = fence.deepCopy();
            geofence.remove("radius");
            geofence.addProperty("communityId", teamId);
            geofence.addProperty("active", true);
            geofence.addProperty("address", fence.get("name").getAsString());
            list.add(geofence);
        }
        if (list.size() == 0) {
            JsonObject place = place(null, lat, lng);
            place.addProperty("address", String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lng));
            list.add(place);
        }
        return answer("geofences", list);
    }

    /** POST /v1/location/device: maps the user's tracking device id in the team. */
    private Resp mapDevice(Req req) {
        User user = api.user(req);
        JsonObject body = req.json();
        trackingDevices.removeIf(d -> d.get("userId").getAsLong() == user.id && d.get("communityId").equals(body.get("communityId")));
        JsonObject device = new JsonObject();
        device.addProperty("userId", user.id);
        device.add("communityId", body.get("communityId"));
        device.add("deviceTrackerId", body.get("deviceTrackerId"));
        trackingDevices.add(device);
        return Resp.ok(NbStandInApi.done());
    }

    /** GET /noticeboard-service/board/{boardId}/webview: the address set for the board. */
    private Resp webView(Req req) {
        api.user(req);
        String url = webViews.get(req.pathLong(1));
        if (url == null) {
            throw new Failure(404, "No web view for board " + req.pathLong(1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return answer("webViewData", data);
    }

    /** NbAttendanceGeofence / NbGeofence: name (null for an unnamed place) and coordinates. */
    private static JsonObject place(String name, double lat, double lng) {
        JsonObject place = new JsonObject();
        place.addProperty("name", name);
        place.addProperty("latitude", lat);
        place.addProperty("longitude", lng);
        return place;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds a named geofence of the given radius (metres) to the team. */
    public void addGeofence(long teamId, String name, double latitude, double longitude, double radius) {
        synchronized (server.lock) {
            JsonObject fence = place(name, latitude, longitude);
            fence.addProperty("id", nextGeofenceId++);
            fence.addProperty("radius", radius);
            geofences.computeIfAbsent(teamId, id -> new ArrayList<>()).add(fence);
        }
    }

    /** Assigns the task notice (NbNotice JSON with id, title, widgets) to the user; returns the post id. */
    public long assignTask(long teamId, long userId, JsonObject notice, long expiresAt) {
        synchronized (server.lock) {
            JsonObject task = new JsonObject();
            task.addProperty("postId", nextPostId++);
            task.addProperty("teamId", teamId);
            task.addProperty("userId", userId);
            task.addProperty("expiresAt", expiresAt);
            task.addProperty("submittedAt", 0);
            task.add("notice", notice.deepCopy());
            task.add("responses", new JsonArray());
            tasks.add(task);
            return task.get("postId").getAsLong();
        }
    }

    /** Sets the address a web-view board shows. */
    public void setWebView(long boardId, String url) {
        synchronized (server.lock) {
            webViews.put(boardId, url);
        }
    }

    /** Tasks as stored: postId, teamId, userId, expiresAt, submittedAt, notice, responses. */
    public List<JsonObject> tasks() {
        return copies(tasks);
    }

    /** Punches in order: teamId, userId, in, time, geofence. */
    public List<JsonObject> punches() {
        return copies(punches);
    }

    /** Checklist drafts as NbResponses JSON plus createdBy. */
    public List<JsonObject> drafts() {
        return copies(drafts);
    }

    /** Tracking devices: userId, communityId, deviceTrackerId. */
    public List<JsonObject> trackingDevices() {
        return copies(trackingDevices);
    }

    private List<JsonObject> copies(List<JsonObject> list) {
        synchronized (server.lock) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement item : list) {
                out.add(item.getAsJsonObject().deepCopy());
            }
            return out;
        }
    }
}
