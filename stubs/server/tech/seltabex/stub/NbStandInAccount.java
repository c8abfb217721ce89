// The app's stand-in REST server for tests and the start (not the real backend): SDK sign-in, app links and the unread counts.
package tech.seltabex.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tech.seltabex.stub.NbStandInApi.Member;
import tech.seltabex.stub.NbStandInApi.User;
import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * Refuses SDK sign-in (no SDK key is valid here), resolves the encrypted paths of app links it made,
 * and counts the notices a user has not read, from the notices' posts and read actions. Session,
 * device, logout, profile and metadata paths are NbStandInApi's. Callers hold the server's lock.
 */
public final class NbStandInAccount {

    private final Object lock;
    private final NbStandInApi api;
    private final NbStandInBoards boards;
    private final NbStandInNotices notices;
    /** Refused SDK sign-ins as posted (contact, metadata) plus the key they came with. */
    private final List<JsonObject> sdkLogins = new ArrayList<>();
    /** Encrypted link value to the path it stands for. */
    private final Map<String, String> links = new HashMap<>();

    NbStandInAccount(NbStandInServer server, NbStandInApi api, NbStandInBoards boards, NbStandInNotices notices) {
        this.lock = server.lock;
        this.api = api;
        this.boards = boards;
        this.notices = notices;
        server.route("POST", "/v2/sdk/login", this::sdkLogin);
        server.route("GET", "/v1/deeplink/([^/]+)", this::decryptLink);
        server.route("GET", "/api/v1/app-notification/count", this::unreadCount);
        server.route("GET", "/api/v1/app-notification/beacon", this::beacon);
    }

    // ---------------------------------------------------------------- endpoints

    /** POST /v2/sdk/login: the SDK key is the customer's and none is issued here, so every key is refused (and kept). */
    Resp sdkLogin(Req req) {
        JsonObject attempt = req.json();
        attempt.addProperty("key", String.valueOf(req.header("Authorization")));
        sdkLogins.add(attempt);
        throw new Failure(401, "Invalid SDK key!");
    }

    /** GET /v1/deeplink/{value}: the path an encrypted link value stands for, to a member of its team. */
    Resp decryptLink(Req req) {
        User user = api.user(req);
        String path = links.get(req.pathPart(1));
        if (path == null) {
            throw new Failure(404, "No such link");
        }
        if (api.membership(Long.parseLong(path.split("/")[1]), user.id) == null) {
            throw new Failure(403, "Not a member of this team");
        }
        JsonObject done = NbStandInApi.done();
        done.addProperty("data", req.pathPart(1));
        done.addProperty("value", path);
        return Resp.ok(done);
    }

    /** GET /api/v1/app-notification/count?communityId=: the notices of the team (all teams without one) the user has not read. */
    Resp unreadCount(Req req) {
        User user = api.user(req);
        long teamId = req.queryLong("communityId", 0);
        long count = 0;
        for (Map.Entry<Long, Integer> entry : unreadByTeam(user, 0).entrySet()) {
            if (teamId == 0 || entry.getKey() == teamId) {
                count += entry.getValue();
            }
        }
        JsonObject done = NbStandInApi.done();
        done.addProperty("activityCount", count);
        return Resp.ok(done);
    }

    /**
     * GET /api/v1/app-notification/beacon?lastRefreshed=: the team with the most unread notices posted
     * since then, as a "catch up" line; none when nothing new.
     */
    Resp beacon(Req req) {
        User user = api.user(req);
        Map.Entry<Long, Integer> most = null;
        for (Map.Entry<Long, Integer> entry : unreadByTeam(user, req.queryLong("lastRefreshed", 0)).entrySet()) {
            if (entry.getValue() > 0 && (most == null || entry.getValue() > most.getValue())) {
                most = entry;
            }
        }
        JsonObject done = NbStandInApi.done();
        if (most != null) {
            String teamName = api.teamName(most.getKey());
            JsonObject activity = new JsonObject();
            activity.addProperty("communityId", most.getKey());
            activity.addProperty("communityName", teamName);
            activity.addProperty("count", most.getValue());
            activity.addProperty("userName", user.name);
            activity.addProperty("notificationText", most.getValue()
                    + (most.getValue() == 1 ? " new notice" : " new notices") + " in " + teamName);
            done.add("communityActivity", activity);
        }
        return Resp.ok(done);
    }

    // ---------------------------------------------------------------- test hooks

    /** Refused SDK sign-ins: the posted contact and metadata plus the Authorization they came with. */
    public List<JsonObject> sdkLogins() {
        synchronized (lock) {
            return new ArrayList<>(sdkLogins);
        }
    }

    /** An encrypted link value for the path ("/{teamId}/board/{boardId}/notice/{id}"), as the server shares it. */
    public String encryptLink(String path) {
        synchronized (lock) {
            String value = UUID.randomUUID().toString().replace("-", "");
            links.put(value, path);
            return value;
        }
    }

    /** A team owned by the user of the identifier (made on first use); returns its id. */
    public long seedTeam(String ownerIdentifier, String name) {
        synchronized (lock) {
            api.loginAs(ownerIdentifier);
            return api.newTeam(api.userByIdentifier(NbStandInApi.normalize(ownerIdentifier)), name, null).id;
        }
    }

    /**
     * Makes the user of the identifier (made on first use) a member of the team with the role, the
     * name and designation the team keeps for it (either may be null); returns the member id.
     */
    public long seedMember(long teamId, String identifier, int roleId, String name, String designation) {
        synchronized (lock) {
            api.loginAs(identifier);
            User user = api.userByIdentifier(NbStandInApi.normalize(identifier));
            api.addMember(api.team(teamId), user, roleId);
            Member member = api.membership(teamId, user.id);
            member.name = name;
            member.designation = designation;
            return member.id;
        }
    }

    /** The password the user of the identifier set last, or null. */
    public String password(String identifier) {
        synchronized (lock) {
            return api.userByIdentifier(NbStandInApi.normalize(identifier)).password;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** For each of the user's teams, how many notices posted after the time by others the user has not read. */
    private Map<Long, Integer> unreadByTeam(User user, long after) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Member member : api.membershipsOf(user.id)) {
            counts.put(member.teamId, 0);
        }
        Map<Long, Long> counted = new HashMap<>();
        for (NbStandInNotices.Post post : notices.allPosts()) {
            long teamId;
            try {
                teamId = boards.teamOf(post.boardId);
            } catch (Failure deactivated) {
                continue;
            }
            if (counts.containsKey(teamId) && post.userId != user.id && post.createdOn > after
                    && !notices.hasActed(user.id, "read", "notice:" + post.noticeId)
                    && counted.put(post.noticeId, teamId) == null) {
                counts.put(teamId, counts.get(teamId) + 1);
            }
        }
        return counts;
    }
}
