// The app's stand-in REST server for tests and the start (not the real backend): lifecycle, routing and test hooks.
package tech.seltabex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Handler;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * An HTTP server on 127.0.0.1 that serves the paths of the app's Retrofit interfaces (sign-in,
 * session, config, teams, team screens, onboarding, welcome notice, profile, checklist records) and
 * the Cloudinary upload and delivery paths, from data it keeps in memory. Every request is handled
 * under one lock.
 */
public final class NbStandInServer {

    final Object lock = new Object();
    private final NbStandInApi api = new NbStandInApi();
    private final NbStandInUploads uploads = new NbStandInUploads();
    private final List<Route> routes = new ArrayList<>();
    private final NbStandInBoards boards = new NbStandInBoards(this, api);
    private final NbStandInNotices notices = new NbStandInNotices(this, api, boards);
    /** Checklist drafts, tasks, attendance, geofences, web views and location tracking, with their test hooks. */
    public final NbStandInWork work = new NbStandInWork(this, api);
    private final NbStandInAccount account = new NbStandInAccount(this, api, boards, notices);
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final NbStandInTraining training;

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private NbStandInServer(int port) throws IOException {
        // Sign-in (NbLoginApiService); POST /v3/event is shared with onboarding and welcome notice.
        route("POST", "/v3/auth/otp", api::generateOtp);
        route("POST", "/v3/auth/login", api::login);
        route("POST", "/v3/event", api::postEvent);
        // Session, config, devices, teams and metadata (NbCommonService).
        route("GET", "/v1/user/session", api::validateSession);
        route("GET", "/v1/config", api::remoteConfig);
        route("POST", "/v1/user/device", api::registerDevice);
        route("DELETE", "/v1/user/device", api::deregisterDevice);
        route("POST", "/v1/user/logout", api::logout);
        route("GET", "/v2/team/(-?\\d+)/config", api::teamConfig);
        route("GET", "/v2/user/teams", api::userTeams);
        route("PUT", "/v1/user/name", api::setName);
        route("PUT", "/v2/team/(-?\\d+)/member/(-?\\d+)/metadata", api::updateMetadata);
        route("PUT", "/v2/team/(-?\\d+)/member/(-?\\d+)/metadata/extended", api::updateExtendedMetadata);
        // Team screens (NbCommonService).
        route("GET", "/noticeboard-service/user/communities", api::myCommunities);
        route("POST", "/noticeboard-service/community", api::createCommunity);
        route("GET", "/noticeboard-service/community/(-?\\d+)", api::community);
        route("PUT", "/noticeboard-service/community/(-?\\d+)", api::updateCommunity);
        route("PUT", "/noticeboard-service/community/(-?\\d+)/deactivate", api::deactivateCommunity);
        route("PUT", "/noticeboard-service/community/(-?\\d+)/domain", api::setDomain);
        route("GET", "/noticeboard-service/community/(-?\\d+)/invites", api::communityInvites);
        route("POST", "/noticeboard-service/community/(-?\\d+)/invite", api::inviteToCommunity);
        route("GET", "/noticeboard-service/community/(-?\\d+)/team", api::communityTeam);
        route("DELETE", "/noticeboard-service/community/(-?\\d+)/member/(-?\\d+)", api::removeCommunityMember);
        route("PUT", "/noticeboard-service/community/(-?\\d+)/member/(-?\\d+)", api::setMemberRole);
        // Onboarding (NbOnboardingService).
        route("POST", "/v3/team", api::createTeam);
        route("GET", "/v3/team/app", api::allTeams);
        route("GET", "/v3/marketing/infographic/member", api::memberInfographic);
        route("GET", "/v2/team/(-?\\d+)/member/(-?\\d+)", api::memberDetails);
        route("PUT", "/v3/user", api::updateUser);
        route("POST", "/v3/team/invite", api::invite);
        route("GET", "/v3/team/members", api::invitedList);
        // Welcome notice (NbWelcomeNoticeService).
        route("POST", "/v3/team/welcome", api::setWelcomeNotice);
        route("GET", "/v3/team/welcome", api::getWelcomeNotice);
        route("POST", "/v3/notice/(-?\\d+)/comment", api::postComment);
        route("GET", "/v3/notice/(-?\\d+)/comments", api::comments);
        // Profile (NbProfileService).
        route("GET", "/noticeboard-service/community/(-?\\d+)/user/(-?\\d+)", api::userMetadata);
        route("PUT", "/v1/user", api::setProfilePic);
        route("PUT", "/v1/user/email/change-password", api::changePassword);
        // Checklist records (NbNoticeService).
        route("POST", "/noticeboard-service/notice/(-?\\d+)/record", api::submitRecord);
        route("PUT", "/v2/team/(-?\\d+)/notice/(-?\\d+)/record/(-?\\d+)", req -> api.updateRecord(req, work));
        // Cloudinary upload and delivery.
        route("POST", "/v1_1/([^/]+)/([^/]+)/upload", req -> uploads.upload(req, baseUrl()));
        route("GET", "/res/([^/]+)/([^/]+)/upload/(.+)", uploads::file);
        route("GET", "/([^/]+)/([^/]+)/upload/(.+)", uploads::file);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "nb-stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        training = new NbStandInTraining(this, api, lock);
    }

    /** Starts a server on a free loopback port. */
    public static NbStandInServer start() {
        return start(0);
    }

    /** Starts a server on the given loopback port (0 for a free one). */
    public static NbStandInServer start(int port) {
        try {
            return new NbStandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Starts the server (on the port given as the first argument, else a free one) and prints its base URL. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        NbStandInServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- test hooks

    /** Boards, their members and the home answers (test hooks there). */
    public NbStandInBoards boards() {
        return boards;
    }

    /** Account, session, link and count paths (test hooks there). */
    public NbStandInAccount account() {
        return account;
    }

    /** Notices, their posts and actions (test hooks there). */
    public NbStandInNotices notices() {
        return notices;
    }

    /** The training paths' test hooks. */
    public NbStandInTraining training() {
        return training;
    }

    /** The last OTP made for the identifier that has not been used yet, or null. */
    public String otpFor(String identifier) {
        synchronized (lock) {
            return api.otpFor(identifier);
        }
    }

    /** Sets (or with null removes) one key of the map GET /v1/config answers. */
    public void setRemoteConfig(String key, Object value) {
        synchronized (lock) {
            api.setRemoteConfig(key, value);
        }
    }

    /** Sets one key of the map GET /v2/team/{teamId}/config answers. */
    public void setTeamSetting(long teamId, String key, String value) {
        synchronized (lock) {
            api.setTeamSetting(teamId, key, value);
        }
    }

    /** Signs the identifier in without an OTP (creating the user on first use) and returns a token. */
    public String loginAs(String identifier) {
        synchronized (lock) {
            return api.loginAs(identifier);
        }
    }

    /** Posted events: id, userId, teamId (0 for none), tag, createdOn. */
    public List<JsonObject> events() {
        synchronized (lock) {
            return api.events();
        }
    }

    /** Users as the app's NbUser JSON. */
    public List<JsonObject> users() {
        synchronized (lock) {
            return api.users();
        }
    }

    /** Teams as the app's NbHomeTeam JSON plus "code". */
    public List<JsonObject> teams() {
        synchronized (lock) {
            return api.teams();
        }
    }

    /** Team memberships as the app's NbTeamMember JSON. */
    public List<JsonObject> members() {
        synchronized (lock) {
            return api.members();
        }
    }

    /** Submitted checklist records: id, noticeId, createdBy, communityId and responses (elementId, dataType, data). */
    public List<JsonObject> records() {
        synchronized (lock) {
            return api.records();
        }
    }

    /** Invites: id, teamId, contact, name, isEmail, invitedBy, createdOn, accepted. */
    public List<JsonObject> invites() {
        synchronized (lock) {
            return api.invites();
        }
    }

    /** The team's welcome notice as stored (NbNotice JSON), or null for an unknown team. */
    public JsonObject welcomeNotice(long teamId) {
        synchronized (lock) {
            return api.welcomeNotice(teamId);
        }
    }

    /** Comments as the app's Comment JSON plus "noticeId", oldest first. */
    public List<JsonObject> comments() {
        synchronized (lock) {
            return api.comments();
        }
    }

    /** Registered devices as posted, plus userId and registeredOn. */
    public List<JsonObject> devices() {
        synchronized (lock) {
            return api.devices();
        }
    }

    /** Upload answers as Cloudinary gives them, in upload order. */
    public List<JsonObject> uploads() {
        synchronized (lock) {
            return uploads.uploads();
        }
    }

    /** The bytes uploaded under the public id, or null. */
    public byte[] uploadedFile(String publicId) {
        synchronized (lock) {
            return uploads.uploadedFile(publicId);
        }
    }

    /** Damages the stored bytes of the upload under the public id; it is still served with the ETag of the bytes as uploaded. */
    public void damageUpload(String publicId) {
        synchronized (lock) {
            uploads.damage(publicId);
        }
    }

    // ---------------------------------------------------------------- routing

    void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Resp resp;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            resp = dispatch(method.equals("HEAD") ? "GET" : method, path, exchange, body);
        }
        System.out.println("[stand-in] " + method + " " + path + " " + resp.status);
        byte[] bytes = resp.body == null ? new byte[0] : resp.body;
        if (resp.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", resp.contentType);
        }
        resp.headers.forEach(exchange.getResponseHeaders()::set);
        if (method.equals("HEAD")) {
            // HEAD answers as GET does, with the length and headers and no body.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            bytes = new byte[0];
        }
        exchange.sendResponseHeaders(resp.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Resp dispatch(String method, String path, HttpExchange exchange, byte[] body) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher match = route.path.matcher(path);
            if (!match.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Req req = new Req(method, path, exchange.getRequestURI().getRawQuery(), match, exchange.getRequestHeaders(), body);
            try {
                synchronized (lock) {
                    return route.handler.handle(req);
                }
            } catch (Failure failure) {
                return Resp.error(failure.status, failure.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | ClassCastException | NumberFormatException e) {
                return Resp.error(400, "Malformed request: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return Resp.error(500, "Stand-in server error: " + e);
            }
        }
        if (pathKnown) {
            return Resp.error(405, "Method " + method + " not allowed on " + path);
        }
        return Resp.error(404, "No route for " + method + " " + path);
    }
}
