// The app's stand-in REST server for tests and the start (not the real backend): in-memory data and the REST endpoints.
package tech.seltabex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * Holds users, tokens, teams, members, invites, events, welcome notices and comments in memory and
 * answers the app's REST calls from them. Callers hold this object's lock around every method.
 */
final class NbStandInApi {

    /** Role ids as the app's NbRole names them. */
    static final int ROLE_SUPER_ADMIN = 1;
    static final int ROLE_ADMIN = 2;
    static final int ROLE_MEMBER = 5;
    static final int ROLE_GUEST = 6;

    /** Role codes by id, as the app's NbRole names them. */
    static final String[] ROLE_CODES = {"", "Super Admin", "Admin", "Moderator", "Publisher", "Member", "Guest"};

    /** How many of the newest comments the welcome notice layer carries. */
    static final int LAYER_COMMENTS = 3;

    /** Page size of the comment list when fetchSize is not given. */
    static final int DEFAULT_FETCH_SIZE = 20;

    static final String TEAM_HEADER = "x-nb-teamid";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Object> remoteConfig = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Team> teams = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final List<Invite> invites = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> devices = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    /** Submitted checklist records as the app's NbSubmitRecordInit JSON plus id and createdBy. */
    private final List<JsonObject> records = new ArrayList<>();

    private long nextUserId = 1;
    private long nextTeamId = 1;
    private long nextMemberId = 1;
    private long nextInviteId = 1;
    private long nextEventId = 1;
    private long nextNoticeId = 1;
    private long nextWidgetId = 1;
    private long nextCommentId = 1;
    private long nextRecordId = 1;

    static final class User {
        long id;
        String identifier;
        String uuid;
        String name = "";
        String profilePic;
        String userLevel = "CREATED";
        String password;
        long createdOn;
    }

    static final class Team {
        long id;
        String name;
        String logo;
        String code;
        long createdBy;
        long createdOn;
        boolean enabled = true;
        String domainLogin = "";
        boolean restrictBoardCreation;
        final Map<String, String> settings = new LinkedHashMap<>();
        /** The team's welcome notice as the app's NbNotice JSON, without computed counts. */
        JsonObject welcomeNotice;
    }

    static final class Member {
        long id;
        long teamId;
        long userId;
        int roleId;
        long createdOn;
        long lastModifiedOn;
        String name;
        String employeeId;
        String location;
        String department;
        String designation;
        String doj;
        String dob;
        final Map<String, String> extended = new LinkedHashMap<>();
    }

    static final class Invite {
        long id;
        long teamId;
        String contact;
        String name;
        boolean isEmail;
        long invitedBy;
        long createdOn;
        long acceptedBy;
    }

    static final class Comment {
        long id;
        long noticeId;
        long userId;
        String text;
        long createdOn;
    }

    NbStandInApi() {
        remoteConfig.put("lowest_app_version", 1);
        remoteConfig.put("latest_app_version", 260);
        remoteConfig.put("sdk_lowest_app_version", 1);
        remoteConfig.put("sdk_latest_app_version", 260);
        remoteConfig.put("network_timeout", 20);
        remoteConfig.put("supported_countries", "0,1,2,3,4");
        remoteConfig.put("feature_delete_notice", true);
        // The app parses these lists with toLong/toInt and has no guard for an empty string, so
        // each holds the placeholder team id 0, which no team gets.
        remoteConfig.put("teams_hide_create_board", "0");
        remoteConfig.put("teams_enable_text_message", "0");
        remoteConfig.put("teams_disable_chat", "0");
        remoteConfig.put("teams_enable_chat", "0");
        remoteConfig.put("teams_disable_directory", "0");
        remoteConfig.put("team_secure_enable", "0");
        remoteConfig.put("team_nw_handle", "0");
        remoteConfig.put("size_max_text_msg", 160);
        remoteConfig.put("sms_sender_id", "NBOARD");
        remoteConfig.put("demo_team_ids", "0");
        remoteConfig.put("location_tracking", "0");
        remoteConfig.put("white_label_teams", "0");
        // HMAC-SHA256 signing needs a secret of at least 32 bytes.
        remoteConfig.put("jwt_secret", "stand-in-jwt-secret-for-signed-app-links");
    }

    // ---------------------------------------------------------------- sign-in

    /** POST /v3/auth/otp: makes a 4-digit code for the identifier and prints it. */
    Resp generateOtp(Req req) {
        String identifier = normalize(string(req.json(), "identifier"));
        if (identifier.isEmpty()) {
            throw new Failure(400, "Enter a valid phone number or email");
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(identifier, otp);
        System.out.println("[stand-in] OTP for " + identifier + ": " + otp);
        JsonObject answer = new JsonObject();
        answer.addProperty("contactType", identifier.contains("@") ? "EMAIL" : "PHONE");
        return Resp.ok(answer);
    }

    /** POST /v3/auth/login: accepts the code made for the identifier, once. */
    Resp login(Req req) {
        JsonObject body = req.json();
        String identifier = normalize(string(body, "identifier"));
        String otp = string(body, "otp").trim();
        String expected = otps.get(identifier);
        if (expected == null || !expected.equals(otp)) {
            throw new Failure(400, "Invalid OTP");
        }
        otps.remove(identifier);
        User user = userByIdentifier(identifier);
        if (user == null) {
            user = createUser(identifier);
        }
        acceptInvites(user);
        String token = newToken(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", user.id);
        answer.addProperty("token", token);
        answer.addProperty("uuid", user.uuid);
        answer.addProperty("name", user.name);
        answer.addProperty("profilePic", user.profilePic);
        return Resp.ok(answer);
    }

    /** POST /v3/event: stores an onboarding event of the user, for the selected team if any. */
    Resp postEvent(Req req) {
        User user = user(req);
        String tag = string(req.json(), "tag").trim();
        if (tag.isEmpty()) {
            throw new Failure(400, "Event tag is required");
        }
        JsonObject event = new JsonObject();
        event.addProperty("id", nextEventId++);
        event.addProperty("userId", user.id);
        event.addProperty("teamId", headerTeamId(req));
        event.addProperty("tag", tag);
        event.addProperty("createdOn", System.currentTimeMillis());
        events.add(event);
        return Resp.okEmpty();
    }

    // ---------------------------------------------------------------- session, config, devices

    /** GET /v1/user/session: the session and user behind the token. */
    Resp validateSession(Req req) {
        User user = user(req);
        JsonObject session = new JsonObject();
        session.addProperty("id", token(req));
        session.addProperty("userId", user.id);
        session.addProperty("deleted", false);
        session.addProperty("isAnonymous", false);
        JsonObject done = done();
        done.add("session", session);
        done.add("user", userJson(user));
        return Resp.ok(done);
    }

    /** GET /v1/config: the remote config map. */
    Resp remoteConfig(Req req) {
        return Resp.ok(gson.toJsonTree(remoteConfig));
    }

    /** POST /v1/user/device: stores the device, replacing an earlier one with the same id. */
    Resp registerDevice(Req req) {
        User user = user(req);
        JsonObject device = req.json();
        String deviceId = string(device, "deviceId");
        devices.removeIf(d -> d.get("userId").getAsLong() == user.id && string(d, "deviceId").equals(deviceId));
        device.addProperty("userId", user.id);
        device.addProperty("registeredOn", System.currentTimeMillis());
        devices.add(device);
        return Resp.okEmpty();
    }

    /** DELETE /v1/user/device: removes the user's devices. */
    Resp deregisterDevice(Req req) {
        User user = user(req);
        devices.removeIf(d -> d.get("userId").getAsLong() == user.id);
        return Resp.okEmpty();
    }

    /** POST /v1/user/logout: the token stops working. */
    Resp logout(Req req) {
        user(req);
        tokens.remove(token(req));
        return Resp.okEmpty();
    }

    // ---------------------------------------------------------------- user profile

    /** PUT /v1/user/name: sets the user's name. */
    Resp setName(Req req) {
        User user = user(req);
        String name = string(req.json(), "name").trim();
        if (name.isEmpty()) {
            throw new Failure(400, "Name is required");
        }
        user.name = name;
        JsonObject done = done();
        done.add("user", userJson(user));
        return Resp.ok(done);
    }

    /** PUT /v1/user: sets the user's profile picture. */
    Resp setProfilePic(Req req) {
        User user = user(req);
        JsonObject body = req.json();
        if (!body.has("profilePic") || body.get("profilePic").isJsonNull()) {
            throw new Failure(400, "profilePic is required");
        }
        user.profilePic = string(body, "profilePic");
        JsonObject done = done();
        done.add("user", userJson(user));
        return Resp.ok(done);
    }

    /** PUT /v1/user/email/change-password: stores the new password. */
    Resp changePassword(Req req) {
        User user = user(req);
        String password = string(req.json(), "password");
        if (password.length() < 6) {
            throw new Failure(400, "Password must have at least 6 characters");
        }
        user.password = password;
        JsonObject done = done();
        JsonArray list = new JsonArray();
        list.add(userJson(user));
        done.add("users", list);
        return Resp.ok(done);
    }

    /** PUT /v3/user: sets the name and/or profile picture that are given, answers the user. */
    Resp updateUser(Req req) {
        User user = user(req);
        JsonObject body = req.json();
        if (has(body, "name")) {
            String name = string(body, "name").trim();
            if (name.isEmpty()) {
                throw new Failure(400, "Name is required");
            }
            user.name = name;
        }
        if (has(body, "profilePic")) {
            user.profilePic = string(body, "profilePic");
        }
        return Resp.ok(userJson(user));
    }

    // ---------------------------------------------------------------- teams

    /** POST /v3/team: creates a team owned by the user, with a default welcome notice. */
    Resp createTeam(Req req) {
        User user = user(req);
        JsonObject body = req.json();
        String name = string(body, "name").trim();
        if (name.isEmpty()) {
            throw new Failure(400, "Team name is required");
        }
        Team team = newTeam(user, name, has(body, "logo") ? string(body, "logo") : "");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", team.id);
        answer.addProperty("code", team.code);
        answer.addProperty("logoImageUrl", team.logo);
        answer.addProperty("displayName", team.name);
        return Resp.ok(answer);
    }

    /** GET /v3/team/app: the user's teams as summaries, plus the user's onboarding events by team. */
    Resp allTeams(Req req) {
        User user = user(req);
        acceptInvites(user);
        JsonArray list = new JsonArray();
        for (Member member : membershipsOf(user.id)) {
            Team team = teams.get(member.teamId);
            JsonObject summary = new JsonObject();
            summary.addProperty("id", team.id);
            summary.addProperty("displayName", team.name);
            summary.addProperty("logoImageUrl", team.logo);
            summary.addProperty("members", membersOf(team.id).size());
            summary.addProperty("roleId", member.roleId);
            summary.addProperty("createdBy", team.createdBy);
            list.add(summary);
        }
        JsonObject answer = new JsonObject();
        answer.add("team", list);
        answer.add("event", eventsByTeam(user));
        return Resp.ok(answer);
    }

    /** GET /v2/user/teams: the user's teams as the app's NbHomeTeam. */
    Resp userTeams(Req req) {
        User user = user(req);
        acceptInvites(user);
        JsonArray list = new JsonArray();
        for (Member member : membershipsOf(user.id)) {
            list.add(homeTeamJson(teams.get(member.teamId), member));
        }
        return Resp.ok(list);
    }

    /** GET /v2/team/{teamId}/config: the team's settings map. */
    Resp teamConfig(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        return Resp.ok(gson.toJsonTree(team.settings));
    }

    /** GET /v3/marketing/infographic/member: no infographic here, so an empty notice. */
    Resp memberInfographic(Req req) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", 0);
        notice.addProperty("title", "");
        notice.add("widgets", new JsonArray());
        return Resp.ok(notice);
    }

    // ---------------------------------------------------------------- communities (team screens)

    /** GET /noticeboard-service/user/communities: the user's teams as the app's NbCommunity. */
    Resp myCommunities(Req req) {
        User user = user(req);
        acceptInvites(user);
        JsonArray list = new JsonArray();
        for (Member member : membershipsOf(user.id)) {
            list.add(communityJson(teams.get(member.teamId), member));
        }
        JsonObject done = done();
        done.add("communities", list);
        return Resp.ok(done);
    }

    /** GET /noticeboard-service/community/{id}: the team (0 for the selected one). */
    Resp community(Req req) {
        User user = user(req);
        return communityDone(teamOf(user, req.pathLong(1), req), user);
    }

    /** POST /noticeboard-service/community: creates a team owned by the user. */
    Resp createCommunity(Req req) {
        User user = user(req);
        JsonObject body = req.json();
        String name = string(body, "displayName").trim();
        if (name.isEmpty()) {
            throw new Failure(400, "Team name is required");
        }
        return communityDone(newTeam(user, name, string(body, "logoImageUrl")), user);
    }

    /** PUT /noticeboard-service/community/{id}: admins set the name, logo and who may create boards. */
    Resp updateCommunity(Req req) {
        User user = user(req);
        Team team = adminTeam(user, req);
        JsonObject body = req.json();
        if (has(body, "displayName")) {
            String name = string(body, "displayName").trim();
            if (name.isEmpty()) {
                throw new Failure(400, "Team name is required");
            }
            team.name = name;
        }
        if (has(body, "logoImageUrl")) {
            team.logo = string(body, "logoImageUrl");
        }
        if (has(body, "restrictBoardCreation")) {
            team.restrictBoardCreation = body.get("restrictBoardCreation").getAsBoolean();
        }
        return communityDone(team, user);
    }

    /** PUT /noticeboard-service/community/{id}/deactivate: admins turn the team off (or on). */
    Resp deactivateCommunity(Req req) {
        User user = user(req);
        Team team = adminTeam(user, req);
        JsonObject body = req.json();
        team.enabled = has(body, "enabled") && body.get("enabled").getAsBoolean();
        return Resp.ok(done());
    }

    /** PUT /noticeboard-service/community/{id}/domain: admins set the email domain of the team. */
    Resp setDomain(Req req) {
        User user = user(req);
        Team team = adminTeam(user, req);
        String domain = string(req.json(), "domainLogin").trim().toLowerCase();
        if (!domain.matches("[a-z0-9-]+(\\.[a-z0-9-]+)+")) {
            throw new Failure(400, "Enter a valid domain");
        }
        team.domainLogin = domain;
        return communityDone(team, user);
    }

    /** GET /noticeboard-service/community/{id}/invites: the team's open invites as NbOpenInvite. */
    Resp communityInvites(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        JsonArray list = new JsonArray();
        for (Invite invite : invites) {
            if (invite.teamId == team.id && invite.acceptedBy == 0) {
                JsonObject json = new JsonObject();
                json.addProperty(invite.isEmail ? "email" : "phone", invite.contact);
                json.addProperty("data", invite.contact);
                json.addProperty("typeEmail", invite.isEmail);
                json.addProperty("typeCommunity", true);
                json.addProperty("communityId", team.id);
                list.add(json);
            }
        }
        JsonObject done = done();
        done.add("invitations", list);
        return Resp.ok(done);
    }

    /** POST /noticeboard-service/community/{id}/invite: an invite per new phone or email contact. */
    Resp inviteToCommunity(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        for (JsonElement element : req.jsonArray()) {
            JsonObject contact = element.getAsJsonObject();
            String phone = string(contact, "phone").trim();
            addInvite(team, user, phone.isEmpty() ? string(contact, "email") : phone,
                    has(contact, "name") ? string(contact, "name") : null);
        }
        return Resp.ok(done());
    }

    /** GET /noticeboard-service/community/{id}/team: the team's members as NbTeamMember. */
    Resp communityTeam(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        return membersDone(membersOf(team.id), new JsonArray());
    }

    /** DELETE /noticeboard-service/community/{id}/member/{memberId}: admins remove a member; a member leaves. */
    Resp removeCommunityMember(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        Member member = memberById(team.id, req.pathLong(2));
        if (member.userId != user.id) {
            adminTeam(user, req);
        }
        if (member.roleId == ROLE_SUPER_ADMIN) {
            throw new Failure(403, "The team's owner cannot be removed");
        }
        members.remove(member);
        JsonArray removed = new JsonArray();
        removed.add(member.id);
        return membersDone(List.of(), removed);
    }

    /** PUT /noticeboard-service/community/{id}/member/{memberId}: admins set a member's role. */
    Resp setMemberRole(Req req) {
        User user = user(req);
        Team team = adminTeam(user, req);
        Member member = memberById(team.id, req.pathLong(2));
        JsonObject body = req.json();
        int roleId = has(body, "role") ? body.getAsJsonObject("role").get("id").getAsInt() : 0;
        if (roleId < ROLE_ADMIN || roleId > ROLE_GUEST) {
            throw new Failure(400, "Unknown role");
        }
        if (member.roleId == ROLE_SUPER_ADMIN) {
            throw new Failure(403, "The team's owner keeps the owner role");
        }
        member.roleId = roleId;
        member.lastModifiedOn = System.currentTimeMillis();
        return membersDone(List.of(member), new JsonArray());
    }

    // ---------------------------------------------------------------- members and metadata

    /** GET /v2/team/{teamId}/member/{memberId}: one member's name, role and metadata. */
    Resp memberDetails(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        Member member = memberById(team.id, req.pathLong(2));
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", member.userId);
        answer.addProperty("memberId", member.id);
        answer.addProperty("name", memberName(member));
        answer.addProperty("roleId", member.roleId);
        answer.addProperty("employeeId", parseLongOr(member.employeeId, 0));
        JsonArray metadata = new JsonArray();
        for (Map.Entry<String, String> entry : member.extended.entrySet()) {
            JsonObject pair = new JsonObject();
            pair.addProperty("metadataKey", entry.getKey());
            pair.addProperty("metadataValue", entry.getValue());
            metadata.add(pair);
        }
        answer.add("metadata", metadata);
        return Resp.ok(answer);
    }

    /** PUT /v2/team/{teamId}/member/{memberId}/metadata: stores the member's fixed metadata. */
    Resp updateMetadata(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        Member member = editableMember(team, req.pathLong(2), user);
        JsonObject body = req.json();
        if (has(body, "employeeId")) member.employeeId = string(body, "employeeId");
        if (has(body, "location")) member.location = string(body, "location");
        if (has(body, "department")) member.department = string(body, "department");
        if (has(body, "designation")) member.designation = string(body, "designation");
        if (has(body, "doj")) member.doj = string(body, "doj");
        if (has(body, "dob")) member.dob = string(body, "dob");
        if (has(body, "name")) member.name = string(body, "name");
        member.lastModifiedOn = System.currentTimeMillis();
        return Resp.ok(done());
    }

    /** PUT /v2/team/{teamId}/member/{memberId}/metadata/extended: stores key/value pairs. */
    Resp updateExtendedMetadata(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        Member member = editableMember(team, req.pathLong(2), user);
        for (JsonElement element : req.jsonArray()) {
            JsonObject pair = element.getAsJsonObject();
            String key = string(pair, "metadataKey");
            if (key.isEmpty()) {
                throw new Failure(400, "metadataKey is required");
            }
            if (has(pair, "metadataValue")) {
                member.extended.put(key, string(pair, "metadataValue"));
            } else {
                member.extended.remove(key);
            }
        }
        member.lastModifiedOn = System.currentTimeMillis();
        return Resp.ok(done());
    }

    /** GET /noticeboard-service/community/{communityId}/user/{userId}: the member record. */
    Resp userMetadata(Req req) {
        User user = user(req);
        Team team = teamOf(user, req.pathLong(1), req);
        long userId = req.pathLong(2);
        Member member = membersOf(team.id).stream().filter(m -> m.userId == userId).findFirst()
                .orElseThrow(() -> new Failure(404, "No such member"));
        JsonObject done = done();
        JsonArray list = new JsonArray();
        list.add(teamMemberJson(member));
        done.add("members", list);
        return Resp.ok(done);
    }

    // ---------------------------------------------------------------- invites

    /** POST /v3/team/invite: stores an invite per new contact (normalized) for the selected team. */
    Resp invite(Req req) {
        User user = user(req);
        Team team = selectedTeam(user, req);
        int added = 0;
        for (JsonElement element : req.jsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            if (addInvite(team, user, string(entry, "contact"), has(entry, "name") ? string(entry, "name") : null)) {
                added++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("invited", added);
        return Resp.ok(answer);
    }

    /**
     * GET /v3/team/members: the selected team's invites keyed by invite id, each with "contact",
     * and its members keyed by member id, each with "phone" or "email".
     */
    Resp invitedList(Req req) {
        User user = user(req);
        Team team = selectedTeam(user, req);
        JsonObject invited = new JsonObject();
        for (Invite invite : invites) {
            if (invite.teamId == team.id) {
                invited.add(String.valueOf(invite.id), inviteJson(invite));
            }
        }
        JsonObject memberMap = new JsonObject();
        for (Member member : membersOf(team.id)) {
            User memberUser = users.get(member.userId);
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", member.userId);
            entry.addProperty("name", memberName(member));
            entry.addProperty("roleId", member.roleId);
            entry.addProperty(memberUser.identifier.contains("@") ? "email" : "phone", memberUser.identifier);
            memberMap.add(String.valueOf(member.id), entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("invite", invited);
        answer.add("members", memberMap);
        return Resp.ok(answer);
    }

    // ---------------------------------------------------------------- welcome notice and comments

    /** POST /v3/team/welcome: the posted notice becomes the selected team's welcome notice. */
    Resp setWelcomeNotice(Req req) {
        User user = user(req);
        Team team = selectedTeam(user, req);
        JsonObject body = req.json();
        if (string(body, "title").trim().isEmpty()) {
            throw new Failure(400, "Title is required");
        }
        long now = System.currentTimeMillis();
        JsonObject notice = body.deepCopy();
        notice.remove("seqNo");
        notice.addProperty("id", nextNoticeId++);
        boolean urgent = has(notice, "urgent") && notice.get("urgent").getAsBoolean();
        boolean important = has(notice, "important") && notice.get("important").getAsBoolean();
        notice.addProperty("tag", urgent ? "URGENT" : important ? "IMPORTANT" : "DEFAULT");
        if (!has(notice, "contentType")) {
            notice.addProperty("contentType", "WELCOME_POST");
        }
        notice.addProperty("status", "published");
        notice.addProperty("communityId", team.id);
        notice.addProperty("communityName", team.name);
        notice.add("createdBy", userJson(user));
        notice.addProperty("createdOn", now);
        notice.addProperty("lastModifiedOn", now);
        JsonArray widgets = has(notice, "widgets") && notice.get("widgets").isJsonArray()
                ? notice.getAsJsonArray("widgets") : new JsonArray();
        for (JsonElement widget : widgets) {
            stampWidget(widget.getAsJsonObject(), notice.get("id").getAsLong(), now);
        }
        notice.add("widgets", widgets);
        team.welcomeNotice = notice;
        return Resp.okEmpty();
    }

    /** GET /v3/team/welcome: the selected team's welcome notice, its newest comments and their count. */
    Resp getWelcomeNotice(Req req) {
        User user = user(req);
        Team team = selectedTeam(user, req);
        JsonObject notice = team.welcomeNotice.deepCopy();
        long noticeId = notice.get("id").getAsLong();
        User author = users.get(notice.getAsJsonObject("createdBy").get("id").getAsLong());
        notice.add("createdBy", userJson(author));
        List<Comment> list = commentsOf(noticeId, true);
        notice.add("actionCounts", actionCounts(team, noticeId, list, user));
        JsonArray newest = new JsonArray();
        for (Comment comment : list.subList(0, Math.min(LAYER_COMMENTS, list.size()))) {
            newest.add(commentJson(comment));
        }
        JsonObject layer = new JsonObject();
        layer.add("notice", notice);
        layer.add("comments", newest);
        layer.addProperty("commentCount", list.size());
        return Resp.ok(layer);
    }

    /** POST /noticeboard-service/notice/{noticeId}/record/: stores a filled checklist as a new record. */
    Resp submitRecord(Req req) {
        return storeRecord(req, req.pathLong(1), user(req));
    }

    private Resp storeRecord(Req req, long noticeId, User user) {
        JsonObject record = req.json();
        record.addProperty("id", nextRecordId++);
        record.addProperty("noticeId", noticeId);
        record.addProperty("createdBy", user.id);
        records.add(record);
        return Resp.ok(done());
    }

    /**
     * PUT /v2/team/{teamId}/notice/{noticeId}/record/{recordId}: the user's draft of the notice with
     * that id is submitted as a new record; else the answers of the user's record of the notice are
     * replaced.
     */
    Resp updateRecord(Req req, NbStandInWork work) {
        User user = user(req);
        long noticeId = req.pathLong(2);
        if (work.takeDraft(user.id, noticeId, req.pathLong(3))) {
            return storeRecord(req, noticeId, user);
        }
        for (JsonObject record : records) {
            if (record.get("id").getAsLong() == req.pathLong(3) && record.get("createdBy").getAsLong() == user.id
                    && record.get("noticeId").getAsLong() == noticeId) {
                record.add("responses", req.json().get("responses"));
                return Resp.ok(done());
            }
        }
        throw new Failure(404, "No record " + req.pathLong(3));
    }

    List<JsonObject> records() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            list.add(record.deepCopy());
        }
        return list;
    }

    /** POST /v3/notice/{id}/comment: stores the user's comment on a welcome notice. */
    Resp postComment(Req req) {
        User user = user(req);
        long noticeId = req.pathLong(1);
        Team team = teamOfNotice(noticeId);
        requireMember(team.id, user);
        String text = string(req.json(), "text").trim();
        if (text.isEmpty()) {
            throw new Failure(400, "Comment text is required");
        }
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.noticeId = noticeId;
        comment.userId = user.id;
        comment.text = text;
        comment.createdOn = System.currentTimeMillis();
        comments.add(comment);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", comment.id);
        answer.addProperty("objectKey", objectKey(noticeId));
        answer.addProperty("text", comment.text);
        answer.addProperty("createdBy", user.id);
        return Resp.ok(answer);
    }

    /** GET /v3/notice/{id}/comments?sortOrder=DESC&start=&fetchSize=: one page of comments. */
    Resp comments(Req req) {
        User user = user(req);
        long noticeId = req.pathLong(1);
        requireMember(teamOfNotice(noticeId).id, user);
        boolean newestFirst = !"ASC".equalsIgnoreCase(req.query.get("sortOrder"));
        List<Comment> list = commentsOf(noticeId, newestFirst);
        int start = (int) Math.max(0, req.queryLong("start", 0));
        int size = (int) Math.max(0, req.queryLong("fetchSize", DEFAULT_FETCH_SIZE));
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && i < start + size; i++) {
            page.add(commentJson(list.get(i)));
        }
        return Resp.ok(page);
    }

    // ---------------------------------------------------------------- test hooks

    String otpFor(String identifier) {
        return otps.get(normalize(identifier));
    }

    void setRemoteConfig(String key, Object value) {
        if (value == null) {
            remoteConfig.remove(key);
        } else {
            remoteConfig.put(key, value);
        }
    }

    void setTeamSetting(long teamId, String key, String value) {
        Team team = teams.get(teamId);
        if (team == null) {
            throw new IllegalArgumentException("No team " + teamId);
        }
        team.settings.put(key, value);
    }

    /** Signs the identifier in without an OTP, creating the user on first use, and returns a token. */
    String loginAs(String identifier) {
        String normalized = normalize(identifier);
        User user = userByIdentifier(normalized);
        if (user == null) {
            user = createUser(normalized);
        }
        acceptInvites(user);
        return newToken(user);
    }

    List<JsonObject> events() {
        return copies(events);
    }

    List<JsonObject> devices() {
        return copies(devices);
    }

    List<JsonObject> users() {
        List<JsonObject> list = new ArrayList<>();
        for (User user : users.values()) {
            list.add(userJson(user));
        }
        return list;
    }

    /** Each team as NbHomeTeam JSON (roleId 0) plus its code. */
    List<JsonObject> teams() {
        List<JsonObject> list = new ArrayList<>();
        for (Team team : teams.values()) {
            JsonObject json = homeTeamJson(team, null);
            json.addProperty("code", team.code);
            json.addProperty("enabled", team.enabled);
            json.addProperty("domainLogin", team.domainLogin);
            list.add(json);
        }
        return list;
    }

    List<JsonObject> members() {
        List<JsonObject> list = new ArrayList<>();
        for (Member member : members) {
            list.add(teamMemberJson(member));
        }
        return list;
    }

    List<JsonObject> invites() {
        List<JsonObject> list = new ArrayList<>();
        for (Invite invite : invites) {
            list.add(inviteJson(invite));
        }
        return list;
    }

    /** The team's stored welcome notice, or null for an unknown team. */
    JsonObject welcomeNotice(long teamId) {
        Team team = teams.get(teamId);
        return team == null ? null : team.welcomeNotice.deepCopy();
    }

    /** All comments, oldest first. */
    List<JsonObject> comments() {
        List<JsonObject> list = new ArrayList<>();
        for (Comment comment : comments) {
            JsonObject json = commentJson(comment);
            json.addProperty("noticeId", comment.noticeId);
            list.add(json);
        }
        return list;
    }

    // ---------------------------------------------------------------- accessors for the area classes

    User userById(long userId) {
        return users.get(userId);
    }

    /** The team with the id, which the user must belong to; else 404 or 403. */
    Team memberTeam(User user, long teamId) {
        Team team = teams.get(teamId);
        if (team == null) {
            throw new Failure(404, "No such team");
        }
        requireMember(team.id, user);
        return team;
    }

    Team team(long teamId) {
        return teams.get(teamId);
    }

    String teamName(long teamId) {
        Team team = teams.get(teamId);
        return team == null ? "" : team.name;
    }

    long newNoticeId() {
        return nextNoticeId++;
    }

    String sessionToken(User user) {
        return newToken(user);
    }

    JsonObject userJsonOf(User user) {
        return userJson(user);
    }

    JsonObject communityJsonOf(Team team, User user) {
        return communityJson(team, membership(team.id, user.id));
    }

    // ---------------------------------------------------------------- helpers: users and tokens

    /** The user behind the request's Authorization header, with or without "Bearer "; else 401. */
    User user(Req req) {
        Long userId = tokens.get(token(req));
        User user = userId == null ? null : users.get(userId);
        if (user == null) {
            throw new Failure(401, "Unauthorized");
        }
        return user;
    }

    private static String token(Req req) {
        String header = req.header("Authorization");
        if (header == null) {
            return "";
        }
        header = header.trim();
        if (header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            header = header.substring(7).trim();
        }
        return header;
    }

    private User createUser(String identifier) {
        User user = new User();
        user.id = nextUserId++;
        user.identifier = identifier;
        user.uuid = UUID.randomUUID().toString();
        user.createdOn = System.currentTimeMillis();
        users.put(user.id, user);
        return user;
    }

    User userByIdentifier(String identifier) {
        for (User user : users.values()) {
            if (user.identifier.equals(identifier)) {
                return user;
            }
        }
        return null;
    }

    private String newToken(User user) {
        String token = hex(16);
        tokens.put(token, user.id);
        return token;
    }

    /** Turns the user's open invites into memberships. */
    private void acceptInvites(User user) {
        for (Invite invite : invites) {
            if (invite.acceptedBy == 0 && normalize(invite.contact).equals(user.identifier)) {
                invite.acceptedBy = user.id;
                Team team = teams.get(invite.teamId);
                if (team != null && !isMember(team.id, user.identifier)) {
                    addMember(team, user, ROLE_MEMBER);
                }
            }
        }
    }

    /** Emails compare lower-case; phone numbers without spaces, dashes or brackets. */
    static String normalize(String identifier) {
        String trimmed = identifier == null ? "" : identifier.trim();
        if (trimmed.contains("@")) {
            return trimmed.toLowerCase();
        }
        return trimmed.replaceAll("[\\s\\-()]", "");
    }

    // ---------------------------------------------------------------- helpers: teams and members

    /** The team id from the x-nb-teamid header, or 0 when none or not a number. */
    static long headerTeamId(Req req) {
        String value = req.header(TEAM_HEADER);
        return value != null && value.trim().matches("\\d+") ? Long.parseLong(value.trim()) : 0;
    }

    /** The team of the x-nb-teamid header, which the user must belong to. */
    private Team selectedTeam(User user, Req req) {
        long teamId = headerTeamId(req);
        if (teamId == 0) {
            throw new Failure(400, "No team selected");
        }
        return teamOf(user, teamId, req);
    }

    /** The team with the id (0 falls back to the x-nb-teamid header), which the user must belong to. */
    Team teamOf(User user, long teamId, Req req) {
        long id = teamId > 0 ? teamId : headerTeamId(req);
        Team team = teams.get(id);
        if (team == null) {
            throw new Failure(404, "No such team");
        }
        requireMember(team.id, user);
        return team;
    }

    /** A new team owned by the user, with a default welcome notice. */
    Team newTeam(User user, String name, String logo) {
        Team team = new Team();
        team.id = nextTeamId++;
        team.name = name;
        team.logo = logo;
        team.code = newTeamCode();
        team.createdBy = user.id;
        team.createdOn = System.currentTimeMillis();
        teams.put(team.id, team);
        addMember(team, user, ROLE_SUPER_ADMIN);
        team.welcomeNotice = defaultWelcomeNotice(team, user);
        return team;
    }

    /** The path's team (0 for the selected one), which the user must be an admin of; else 403. */
    private Team adminTeam(User user, Req req) {
        Team team = teamOf(user, req.pathLong(1), req);
        if (membership(team.id, user.id).roleId > ROLE_ADMIN) {
            throw new Failure(403, "Only admins can change the team");
        }
        return team;
    }

    /** Stores an invite of the contact unless it is empty, invited already or a member. */
    boolean addInvite(Team team, User user, String contact, String name) {
        contact = contact.trim();
        if (contact.isEmpty() || isInvited(team.id, contact) || isMember(team.id, normalize(contact))) {
            return false;
        }
        Invite invite = new Invite();
        invite.id = nextInviteId++;
        invite.teamId = team.id;
        invite.contact = normalize(contact);
        invite.name = name;
        invite.isEmail = contact.contains("@");
        invite.invitedBy = user.id;
        invite.createdOn = System.currentTimeMillis();
        invites.add(invite);
        return true;
    }

    private void requireMember(long teamId, User user) {
        if (membership(teamId, user.id) == null) {
            throw new Failure(403, "Not a member of this team");
        }
    }

    Member membership(long teamId, long userId) {
        for (Member member : members) {
            if (member.teamId == teamId && member.userId == userId) {
                return member;
            }
        }
        return null;
    }

    private Member memberById(long teamId, long memberId) {
        for (Member member : members) {
            if (member.teamId == teamId && member.id == memberId) {
                return member;
            }
        }
        throw new Failure(404, "No such member");
    }

    /** The member, if the user is that member or an admin of the team; else 403. */
    private Member editableMember(Team team, long memberId, User user) {
        Member member = memberById(team.id, memberId);
        Member self = membership(team.id, user.id);
        if (member.userId != user.id && self.roleId > 2) {
            throw new Failure(403, "Only admins can change another member");
        }
        return member;
    }

    List<Member> membersOf(long teamId) {
        List<Member> list = new ArrayList<>();
        for (Member member : members) {
            if (member.teamId == teamId) {
                list.add(member);
            }
        }
        return list;
    }

    List<Member> membershipsOf(long userId) {
        List<Member> list = new ArrayList<>();
        for (Member member : members) {
            if (member.userId == userId && teams.containsKey(member.teamId)) {
                list.add(member);
            }
        }
        return list;
    }

    void addMember(Team team, User user, int roleId) {
        Member member = new Member();
        member.id = nextMemberId++;
        member.teamId = team.id;
        member.userId = user.id;
        member.roleId = roleId;
        member.createdOn = System.currentTimeMillis();
        member.lastModifiedOn = member.createdOn;
        members.add(member);
    }

    private boolean isMember(long teamId, String identifier) {
        for (Member member : membersOf(teamId)) {
            if (users.get(member.userId).identifier.equals(identifier)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInvited(long teamId, String contact) {
        for (Invite invite : invites) {
            if (invite.teamId == teamId && normalize(invite.contact).equals(normalize(contact))) {
                return true;
            }
        }
        return false;
    }

    private String memberName(Member member) {
        return member.name != null && !member.name.isEmpty() ? member.name : users.get(member.userId).name;
    }

    private String newTeamCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean taken = teams.values().stream().anyMatch(t -> t.code.equals(code.toString()));
            if (!taken) {
                return code.toString();
            }
        }
    }

    /** The user's events grouped as the app reads them: team id ("0" for none) to [{name}]. */
    private JsonObject eventsByTeam(User user) {
        Map<String, Set<String>> seen = new LinkedHashMap<>();
        JsonObject byTeam = new JsonObject();
        for (JsonObject event : events) {
            if (event.get("userId").getAsLong() != user.id) {
                continue;
            }
            String key = String.valueOf(event.get("teamId").getAsLong());
            String tag = event.get("tag").getAsString();
            if (!seen.computeIfAbsent(key, k -> new HashSet<>()).add(tag)) {
                continue;
            }
            if (!byTeam.has(key)) {
                byTeam.add(key, new JsonArray());
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("name", tag);
            entry.addProperty("createdOn", event.get("createdOn").getAsLong());
            byTeam.getAsJsonArray(key).add(entry);
        }
        return byTeam;
    }

    // ---------------------------------------------------------------- helpers: notices and comments

    private JsonObject defaultWelcomeNotice(Team team, User owner) {
        long now = System.currentTimeMillis();
        JsonObject notice = new JsonObject();
        notice.addProperty("id", nextNoticeId++);
        notice.addProperty("title", "Welcome to " + team.name + "!");
        notice.addProperty("contentType", "WELCOME_POST");
        notice.addProperty("allowComment", true);
        notice.addProperty("allowLike", true);
        notice.addProperty("allowRepost", false);
        notice.addProperty("tag", "DEFAULT");
        notice.addProperty("status", "published");
        notice.addProperty("communityId", team.id);
        notice.addProperty("communityName", team.name);
        notice.add("createdBy", userJson(owner));
        notice.addProperty("createdOn", now);
        notice.addProperty("lastModifiedOn", now);
        JsonObject widget = textWidget("This is where the team gets together. Say hello in the comments!");
        stampWidget(widget, notice.get("id").getAsLong(), now);
        JsonArray widgets = new JsonArray();
        widgets.add(widget);
        notice.add("widgets", widgets);
        return notice;
    }

    /** A text widget (seqNo 1) with one text element. */
    static JsonObject textWidget(String text) {
        JsonObject element = new JsonObject();
        element.addProperty("type", "text");
        element.addProperty("dataType", "string");
        element.addProperty("data", text);
        element.addProperty("seqNo", 0);
        JsonArray elements = new JsonArray();
        elements.add(element);
        JsonObject widget = new JsonObject();
        widget.addProperty("type", "text");
        widget.addProperty("seqNo", 1);
        widget.add("elements", elements);
        return widget;
    }

    /** Gives a widget and its elements ids and times as stored rows have them. */
    void stampWidget(JsonObject widget, long noticeId, long now) {
        long widgetId = nextWidgetId++;
        widget.addProperty("id", widgetId);
        widget.addProperty("noticeId", noticeId);
        if (!has(widget, "createdOn")) {
            widget.addProperty("createdOn", now);
        }
        widget.addProperty("lastModifiedOn", now);
        if (has(widget, "elements") && widget.get("elements").isJsonArray()) {
            long elementId = 1;
            for (JsonElement element : widget.getAsJsonArray("elements")) {
                if (element.isJsonObject()) {
                    element.getAsJsonObject().addProperty("id", widgetId * 1000 + elementId++);
                    element.getAsJsonObject().addProperty("noticeWidgetId", widgetId);
                }
            }
        }
    }

    /** Team whose current welcome notice has this id; else 404. */
    private Team teamOfNotice(long noticeId) {
        for (Team team : teams.values()) {
            if (team.welcomeNotice != null && team.welcomeNotice.get("id").getAsLong() == noticeId) {
                return team;
            }
        }
        throw new Failure(404, "No such notice");
    }

    private List<Comment> commentsOf(long noticeId, boolean newestFirst) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.noticeId == noticeId) {
                list.add(comment);
            }
        }
        Comparator<Comment> order = Comparator.<Comment>comparingLong(c -> c.createdOn).thenComparingLong(c -> c.id);
        list.sort(newestFirst ? order.reversed() : order);
        return list;
    }

    /** Comment and read counts of a welcome notice, reads taken from WELCOME_POST_READ events. */
    private JsonArray actionCounts(Team team, long noticeId, List<Comment> noticeComments, User user) {
        Set<Long> readers = new HashSet<>();
        for (JsonObject event : events) {
            if (event.get("teamId").getAsLong() == team.id && "WELCOME_POST_READ".equals(event.get("tag").getAsString())) {
                readers.add(event.get("userId").getAsLong());
            }
        }
        boolean commented = noticeComments.stream().anyMatch(c -> c.userId == user.id);
        JsonArray counts = new JsonArray();
        counts.add(actionCount("comment", noticeComments.size(), commented));
        counts.add(actionCount("read", readers.size(), readers.contains(user.id)));
        return counts;
    }

    private static JsonObject actionCount(String type, int total, boolean userActed) {
        JsonObject count = new JsonObject();
        count.addProperty("actionType", type);
        count.addProperty("total", total);
        count.addProperty("userActed", userActed);
        return count;
    }

    private static String objectKey(long noticeId) {
        return "notice/" + noticeId;
    }

    // ---------------------------------------------------------------- helpers: JSON shapes

    /** The app's NbAbstractDone fields: a SUCCESS status and the server time. */
    static JsonObject done() {
        JsonObject status = new JsonObject();
        status.addProperty("type", "SUCCESS");
        status.addProperty("code", 200);
        status.addProperty("message", "");
        status.addProperty("totalCount", 0);
        JsonObject done = new JsonObject();
        done.add("status", status);
        done.addProperty("currentTime", System.currentTimeMillis());
        return done;
    }

    /** The app's NbUser, with its NbUserContact. */
    static JsonObject userJson(User user) {
        boolean email = user.identifier.contains("@");
        JsonObject contact = new JsonObject();
        contact.addProperty("userId", user.id);
        contact.addProperty("phone", email ? "" : user.identifier);
        contact.addProperty("email", email ? user.identifier : "");
        contact.addProperty("verified", true);
        contact.addProperty("enabled", true);
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.add("contact", contact);
        json.addProperty("identifier", user.identifier);
        json.addProperty("uuid", user.uuid);
        json.addProperty("userLevel", user.userLevel);
        json.addProperty("active", true);
        json.addProperty("profilePic", user.profilePic);
        json.addProperty("createdOn", user.createdOn);
        return json;
    }

    /** The app's NbHomeTeam; member may be null, then roleId is 0. */
    JsonObject homeTeamJson(Team team, Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("id", team.id);
        json.addProperty("displayName", team.name);
        json.addProperty("logoImageUrl", team.logo);
        json.addProperty("roleId", member == null ? 0 : member.roleId);
        json.addProperty("unservedPostsCount", 0);
        json.addProperty("restrictBoardCreation", team.restrictBoardCreation);
        json.addProperty("members", membersOf(team.id).size());
        json.addProperty("createdBy", team.createdBy);
        json.add("settings", gson.toJsonTree(team.settings));
        return json;
    }

    /** The app's NbCommunity as the member sees it. */
    JsonObject communityJson(Team team, Member member) {
        JsonObject role = new JsonObject();
        role.addProperty("id", member.roleId);
        role.addProperty("code", ROLE_CODES[member.roleId]);
        JsonObject json = new JsonObject();
        json.addProperty("id", team.id);
        json.addProperty("displayName", team.name);
        json.addProperty("logoImageUrl", team.logo);
        json.addProperty("createdOn", team.createdOn);
        json.addProperty("member", true);
        json.addProperty("noOfBoards", 0);
        json.addProperty("noOfMembers", membersOf(team.id).size());
        json.add("creator", userJson(users.get(team.createdBy)));
        json.add("membershipRole", role);
        json.addProperty("domainLogin", team.domainLogin);
        json.addProperty("domainEnabled", !team.domainLogin.isEmpty());
        json.addProperty("enabled", team.enabled);
        json.addProperty("planExpired", false);
        json.addProperty("restrictBoardCreation", team.restrictBoardCreation);
        return json;
    }

    /** The app's NbCommunityDone carrying the one team. */
    private Resp communityDone(Team team, User user) {
        JsonArray list = new JsonArray();
        list.add(communityJson(team, membership(team.id, user.id)));
        JsonObject done = done();
        done.add("communities", list);
        return Resp.ok(done);
    }

    /** The app's NbTeamMemberDone: the members given and the ids of members removed. */
    private Resp membersDone(List<Member> list, JsonArray removed) {
        JsonArray json = new JsonArray();
        for (Member member : list) {
            json.add(teamMemberJson(member));
        }
        JsonObject done = done();
        done.add("members", json);
        done.add("toDelete", removed);
        return Resp.ok(done);
    }

    /** The app's NbTeamMember, extended metadata as NbUserCommunityMetadata. */
    private JsonObject teamMemberJson(Member member) {
        User user = users.get(member.userId);
        boolean email = user.identifier.contains("@");
        JsonObject json = new JsonObject();
        json.addProperty("id", member.id);
        json.addProperty("userId", member.userId);
        json.addProperty("communityId", member.teamId);
        json.addProperty("boardId", 0);
        json.addProperty("name", memberName(member));
        json.addProperty("roleId", member.roleId);
        json.addProperty("enabled", true);
        json.addProperty("createdOn", member.createdOn);
        json.addProperty("lastModifiedOn", member.lastModifiedOn);
        json.addProperty("avatar", user.profilePic);
        json.addProperty(email ? "email" : "phone", user.identifier);
        json.addProperty("empId", member.employeeId);
        json.addProperty("doj", member.doj);
        json.addProperty("dob", member.dob);
        json.addProperty("location", member.location);
        json.addProperty("department", member.department);
        json.addProperty("designation", member.designation);
        JsonArray metadata = new JsonArray();
        long id = 1;
        for (Map.Entry<String, String> entry : member.extended.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", member.id * 1000 + id++);
            item.addProperty("displayName", entry.getKey());
            item.addProperty("dataType", "string");
            item.addProperty("value", entry.getValue());
            item.addProperty("optional", true);
            item.addProperty("secure", false);
            metadata.add(item);
        }
        json.add("metadata", metadata);
        return json;
    }

    private static JsonObject inviteJson(Invite invite) {
        JsonObject json = new JsonObject();
        json.addProperty("id", invite.id);
        json.addProperty("teamId", invite.teamId);
        json.addProperty("contact", invite.contact);
        json.addProperty("name", invite.name);
        json.addProperty("isEmail", invite.isEmail);
        json.addProperty("invitedBy", invite.invitedBy);
        json.addProperty("createdOn", invite.createdOn);
        json.addProperty("accepted", invite.acceptedBy != 0);
        return json;
    }

    /** The app's welcomenotice Comment. */
    private JsonObject commentJson(Comment comment) {
        User author = users.get(comment.userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("uuid", author.uuid);
        json.addProperty("name", author.name);
        json.addProperty("profilePic", author.profilePic);
        json.addProperty("createdBy", author.id);
        json.addProperty("text", comment.text);
        json.addProperty("objectKey", objectKey(comment.noticeId));
        json.addProperty("createdOn", comment.createdOn);
        return json;
    }

    // ---------------------------------------------------------------- helpers: small things

    static boolean has(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull();
    }

    /** The member as a string, "" when missing or null. */
    static String string(JsonObject json, String key) {
        if (!has(json, key)) {
            return "";
        }
        JsonElement value = json.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static long parseLongOr(String value, long fallback) {
        return value != null && value.trim().matches("-?\\d{1,18}") ? Long.parseLong(value.trim()) : fallback;
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject json : list) {
            copy.add(json.deepCopy());
        }
        return copy;
    }
}
