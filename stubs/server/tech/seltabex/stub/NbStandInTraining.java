// The app's stand-in REST server for tests and the start (not the real backend): the training (LMS) paths.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import tech.seltabex.stub.NbStandInApi.Team;
import tech.seltabex.stub.NbStandInApi.User;
import tech.seltabex.stub.NbStandInHttp.Failure;
import tech.seltabex.stub.NbStandInHttp.Req;
import tech.seltabex.stub.NbStandInHttp.Resp;

/**
 * The paths of NbTrainingService and NbSdkService: courses of a team with their chapters in each
 * language, each member's progress (chapter attempts, scores, SCORM data, feedback), language
 * choice, certificates, and the course media and SCORM files. Pass or fail, attempts, unlock times
 * and the course status are computed from what is stored.
 */
public final class NbStandInTraining {

    /** Error codes the app's training screens tell apart. */
    static final int CODE_NOT_FOUND = 400102;
    static final int CODE_NO_ATTEMPTS_LEFT = 400105;
    static final int CODE_EXPIRED = 400106;
    static final int CODE_COMPLETED = 400601;

    private final NbStandInApi api;
    private final Object lock;
    private final String baseUrl;
    private final Map<Long, Course> courses = new LinkedHashMap<>();
    private final List<Progress> progresses = new ArrayList<>();
    /** Preferred language code per "teamId:userId". */
    private final Map<String, String> preferredLanguages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextCourseId = 1;
    private long nextChapterId = 1;
    private long nextProgressId = 1;

    static final class Course {
        long id;
        long teamId;
        String displayName;
        String coverUrl;
        long createdOn;
        /** How long a member has for the course after it is assigned, in ms. */
        long validFor;
        /** The app's NbLanguageDetails objects. */
        JsonArray languages;
        final List<Chapter> chapters = new ArrayList<>();
        /** The app's TempFeedbackClass, or null. */
        JsonObject feedback;
    }

    static final class Chapter {
        long id;
        int seqNo;
        long unlockDuration;
        String type;
        Integer passingScore;
        int maxAttempts;
        long feedbackId;
        /** Per language code: the app's ChapterContent (title, widgets) plus "displayName". */
        JsonObject contents;
    }

    static final class Progress {
        long id;
        long courseId;
        long userId;
        long assignedAt;
        long expireAt;
        String languageCode;
        long startedAt;
        final Map<Long, ChapterRun> chapters = new LinkedHashMap<>();
        final Map<Long, JsonObject> scorm = new HashMap<>();
        /** Saved feedback sections (NbResponseElement JSON) and their language. */
        JsonArray feedback;
        String feedbackLanguage;
    }

    static final class ChapterRun {
        long startedAt;
        Long completedAt;
        Integer score;
        Boolean passed;
        long attempts;
        JsonArray sections = new JsonArray();
    }

    NbStandInTraining(NbStandInServer server, NbStandInApi api, Object lock) {
        this.api = api;
        this.lock = lock;
        this.baseUrl = server.baseUrl();
        String course = "/v2/training/team/(-?\\d+)/course/(-?\\d+)";
        server.route("GET", "/v2/team/(-?\\d+)/members/language", coding(this::preferredLanguage));
        server.route("GET", "/v2/training/team/(-?\\d+)/course/progress", coding(this::allCourses));
        server.route("GET", course + "/progress/(-?\\d+)", coding(this::courseWithProgress));
        server.route("PUT", course + "/progress/(-?\\d+)", coding(this::setLanguage));
        server.route("POST", course + "/chapter/(-?\\d+)/progress/(-?\\d+)", coding(this::postProgress));
        server.route("GET", course + "/chapter/(-?\\d+)/scorm-progress/(-?\\d+)", coding(this::scormProgress));
        server.route("POST", course + "/chapter/(-?\\d+)/scorm-progress/(-?\\d+)", coding(this::saveScormProgress));
        server.route("GET", course + "/progress/(-?\\d+)/cert", coding(this::certificate));
        server.route("GET", course + "/feedback/response", coding(this::feedbackResponse));
        server.route("POST", course + "/progress/(-?\\d+)/feedback/(-?\\d+)", coding(this::saveFeedback));
        server.route("GET", course + "/language", coding(this::languages));
        server.route("POST", "/v2/sdk/team/(-?\\d+)/login-assign", coding(this::loginAssign));
        server.route("GET", "/training/files/(.+)", coding(this::file));
        server.route("GET", "/training/cert/(-?\\d+)\\.(jpg|pdf)", coding(this::certificateFile));
    }

    // ---------------------------------------------------------------- NbTrainingService

    /** GET /v2/team/{teamId}/members/language: the language the member last chose as preferred. */
    private Resp preferredLanguage(Req req) {
        User user = api.user(req);
        Team team = api.memberTeam(user, req.pathLong(1));
        String code = preferredLanguages.get(team.id + ":" + user.id);
        if (code == null) {
            throw new Failure(404, "No preferred language");
        }
        return Resp.ok(language(code, code));
    }

    /** GET …/course/progress: the member's courses, pending ones apart from completed and expired ones. */
    private Resp allCourses(Req req) {
        User user = api.user(req);
        Team team = api.memberTeam(user, req.pathLong(1));
        JsonArray pending = new JsonArray();
        JsonArray completed = new JsonArray();
        for (Course course : courses.values()) {
            if (course.teamId != team.id) {
                continue;
            }
            Progress progress = assign(course, user);
            JsonObject view = new JsonObject();
            view.add("course", courseJson(course));
            view.add("progress", progressJson(course, progress));
            view.addProperty("totalChapterCount", course.chapters.size());
            String status = status(course, progress);
            (status.equals("COMPLETED") || status.equals("EXPIRED") ? completed : pending).add(view);
        }
        JsonObject answer = new JsonObject();
        answer.add("pending", pending);
        answer.add("completed", completed);
        String academy = team.settings.get("learning_academy_name");
        if (academy != null) {
            JsonObject title = new JsonObject();
            title.addProperty("settingType", "LEARNING_ACADEMY_NAME");
            title.addProperty("teamId", team.id);
            title.addProperty("value", academy);
            answer.add("title", title);
        }
        return Resp.ok(answer);
    }

    /** GET …/course/{cid}/progress/{pid}[?languageCode=]: the course in a language with the member's progress; opening it in a language starts it. */
    private Resp courseWithProgress(Req req) {
        Progress progress = ownProgress(req, 3);
        Course course = courses.get(progress.courseId);
        String code = req.query.containsKey("languageCode") ? req.query.get("languageCode") : progress.languageCode;
        if (progress.startedAt == 0 && code != null) {
            progress.startedAt = System.currentTimeMillis();
        }
        return Resp.ok(courseWithProgressJson(course, progress, code));
    }

    /** PUT …/course/{cid}/progress/{pid}?preferredLanguage=: sets the course language, and the preferred one. */
    private Resp setLanguage(Req req) {
        User user = api.user(req);
        Progress progress = ownProgress(req, 3);
        Course course = courses.get(progress.courseId);
        String code = stringOf(req.json(), "languageCode");
        if (!hasLanguage(course, code)) {
            throw new Failure(400, "The course is not offered in " + code);
        }
        progress.languageCode = code;
        if ("true".equals(req.query.get("preferredLanguage"))) {
            preferredLanguages.put(course.teamId + ":" + user.id, code);
        }
        return Resp.ok(progressJson(course, progress));
    }

    /**
     * POST …/chapter/{chid}/progress/{pid}: one attempt of the chapter. The score counts the
     * sections answered as expected and a challenge passes at its passing score; a SCORM chapter
     * brings its own score and pass.
     */
    private Resp postProgress(Req req) {
        Progress progress = ownProgress(req, 4);
        Course course = courses.get(progress.courseId);
        Chapter chapter = chapter(course, req.pathLong(3));
        long now = System.currentTimeMillis();
        String status = status(course, progress);
        if (status.equals("COMPLETED")) {
            throw coded(CODE_COMPLETED, "The course is already completed");
        }
        if (status.equals("EXPIRED")) {
            throw coded(CODE_EXPIRED, "The course has expired");
        }
        Chapter current = currentChapter(course, progress);
        if (current != chapter || unlocksAt(course, progress, chapter) > now) {
            throw new Failure(400, "The chapter is locked");
        }
        ChapterRun run = progress.chapters.computeIfAbsent(chapter.id, id -> new ChapterRun());
        if (run.attempts >= Math.max(chapter.maxAttempts, 1)) {
            throw coded(CODE_NO_ATTEMPTS_LEFT, "No attempts left");
        }
        JsonObject body = req.json();
        JsonArray sections = body.has("sections") && body.get("sections").isJsonArray()
                ? body.getAsJsonArray("sections") : new JsonArray();
        int score = 0;
        for (JsonElement section : sections) {
            JsonObject s = section.getAsJsonObject();
            if (s.has("actualAnswer") && s.has("answerSeqNo")
                    && s.get("actualAnswer").getAsInt() == s.get("answerSeqNo").getAsInt()) {
                score++;
            }
        }
        // A SCORM package scores itself and says whether it was passed.
        boolean scorm = chapter.type.toUpperCase().startsWith("SCORM");
        if (scorm) {
            score = body.has("score") ? body.get("score").getAsInt() : 0;
        }
        boolean lesson = isLesson(chapter);
        run.attempts++;
        run.startedAt = body.has("startedAt") ? body.get("startedAt").getAsLong() : now;
        run.completedAt = now;
        run.score = score;
        run.passed = lesson ? null : scorm ? body.has("passed") && body.get("passed").getAsBoolean()
                : score >= (chapter.passingScore == null ? 0 : chapter.passingScore);
        run.sections = sections;
        if (progress.startedAt == 0) {
            progress.startedAt = now;
        }
        Chapter next = currentChapter(course, progress);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", lesson ? "DONE" : run.passed ? "PASS" : "FAIL");
        answer.addProperty("unlocksAt", next == null || next == chapter ? 0 : unlocksAt(course, progress, next));
        answer.addProperty("score", score);
        answer.add("chapters", chapterRunsJson(course, progress));
        return Resp.ok(answer);
    }

    /** GET …/scorm-progress/{pid}: the SCORM data the package saved for the chapter. */
    private Resp scormProgress(Req req) {
        Progress progress = ownProgress(req, 4);
        chapter(courses.get(progress.courseId), req.pathLong(3));
        JsonObject data = progress.scorm.get(req.pathLong(3));
        return Resp.ok(data == null ? new JsonObject() : data);
    }

    /** POST …/scorm-progress/{pid}: merges the posted SCORM values into the chapter's data. */
    private Resp saveScormProgress(Req req) {
        Progress progress = ownProgress(req, 4);
        chapter(courses.get(progress.courseId), req.pathLong(3));
        JsonObject data = progress.scorm.computeIfAbsent(req.pathLong(3), id -> new JsonObject());
        for (Map.Entry<String, JsonElement> entry : req.json().entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        return Resp.ok(data);
    }

    /** GET …/progress/{pid}/cert: the certificate address once the course is completed, else a null url. */
    private Resp certificate(Req req) {
        Progress progress = ownProgress(req, 3);
        JsonObject answer = new JsonObject();
        if (status(courses.get(progress.courseId), progress).equals("COMPLETED")) {
            answer.addProperty("url", baseUrl + "training/cert/" + progress.id);
        } else {
            answer.add("url", JsonNull.INSTANCE);
        }
        return Resp.ok(answer);
    }

    /** GET /training/cert/{pid}.jpg|pdf: the certificate of a completed course as a file. */
    private Resp certificateFile(Req req) {
        Progress progress = progressById(req.pathLong(1));
        Course course = courses.get(progress.courseId);
        if (!status(course, progress).equals("COMPLETED")) {
            throw new Failure(404, "No certificate");
        }
        String text = "Certificate: " + course.displayName + " completed by user " + progress.userId;
        if (req.pathPart(2).equals("pdf")) {
            String pdf = "%PDF-1.4\n% " + text + "\n%%EOF\n";
            return new Resp(200, "application/pdf", pdf.getBytes(StandardCharsets.UTF_8));
        }
        return new Resp(200, "image/jpeg", jpeg(text));
    }

    /** GET …/course/{cid}/feedback/response: the member's saved feedback for the course. */
    private Resp feedbackResponse(Req req) {
        User user = api.user(req);
        Course course = course(user, req);
        Progress progress = assign(course, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("trainingName", course.displayName);
        answer.add("responseClasses", progress.feedback == null ? new JsonArray() : progress.feedback);
        return Resp.ok(answer);
    }

    /** POST …/progress/{pid}/feedback/{feedbackId}: stores the feedback answers. */
    private Resp saveFeedback(Req req) {
        Progress progress = ownProgress(req, 3);
        JsonObject body = req.json();
        if (!body.has("sections") || !body.get("sections").isJsonArray()) {
            throw new Failure(400, "Feedback sections are required");
        }
        progress.feedback = body.getAsJsonArray("sections");
        progress.feedbackLanguage = stringOf(body, "languageCode");
        return Resp.okEmpty();
    }

    /** GET …/course/{cid}/language?state=LIVE: the languages the course is offered in. */
    private Resp languages(Req req) {
        User user = api.user(req);
        return Resp.ok(course(user, req).languages);
    }

    /** GET /training/files/{name}: a course media or SCORM file. */
    private Resp file(Req req) throws NoSuchAlgorithmException {
        byte[] data = files.get(req.pathPart(1));
        if (data == null) {
            throw new Failure(404, "No such file");
        }
        String name = req.pathPart(1);
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".js") ? "application/javascript" : "application/octet-stream";
        return new Resp(200, type, data).withHeader("ETag", "\"" + NbStandInHttp.md5(data) + "\"");
    }

    // ---------------------------------------------------------------- NbSdkService

    /**
     * POST /v2/sdk/team/{teamId}/login-assign?session=: a member's token assigns the member the
     * team's first course and answers it with the progress; a new session token is sent when
     * session is true. The SDK key is the customer's and none is issued here: every key is refused.
     */
    private Resp loginAssign(Req req) {
        User user = api.user(req);
        Team team = api.memberTeam(user, req.pathLong(1));
        Course course = courses.values().stream().filter(c -> c.teamId == team.id).findFirst()
                .orElseThrow(() -> coded(CODE_NOT_FOUND, "No course for the SDK"));
        Progress progress = assign(course, user);
        JsonObject answer = new JsonObject();
        if ("true".equals(req.query.get("session"))) {
            JsonObject token = new JsonObject();
            token.addProperty("userId", user.id);
            token.addProperty("token", api.sessionToken(user));
            token.addProperty("refreshTime", System.currentTimeMillis());
            token.addProperty("refreshToken", api.sessionToken(user));
            answer.add("tokenResponse", token);
        }
        answer.add("user", api.userJsonOf(user));
        answer.add("teamDetails", api.communityJsonOf(team, user));
        answer.add("courseProgress", courseWithProgressJson(course, progress, progress.languageCode));
        answer.add("courseLanguages", course.languages);
        return Resp.ok(answer);
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * Adds a course to the team from a JSON spec: displayName, coverUrl, validForMillis,
     * languages [{code, name}], chapters [{type, passingScore, maxAttempts, unlockDuration,
     * feedbackId, contents: {code: {displayName, title, widgets}}}] and an optional feedback
     * (the app's TempFeedbackClass). Returns the course id.
     */
    public long seedCourse(long teamId, String spec) {
        synchronized (lock) {
            JsonObject json = JsonParser.parseString(spec).getAsJsonObject();
            Course course = new Course();
            course.id = nextCourseId++;
            course.teamId = teamId;
            course.displayName = stringOf(json, "displayName");
            course.coverUrl = stringOf(json, "coverUrl");
            course.createdOn = System.currentTimeMillis();
            course.validFor = json.has("validForMillis") ? json.get("validForMillis").getAsLong() : 30L * 86_400_000L;
            course.languages = new JsonArray();
            for (JsonElement language : json.getAsJsonArray("languages")) {
                JsonObject l = language.getAsJsonObject();
                course.languages.add(language(stringOf(l, "code"), stringOf(l, "name")));
            }
            int seqNo = 1;
            for (JsonElement element : json.getAsJsonArray("chapters")) {
                JsonObject c = element.getAsJsonObject();
                Chapter chapter = new Chapter();
                chapter.id = nextChapterId++;
                chapter.seqNo = seqNo++;
                chapter.type = stringOf(c, "type");
                chapter.passingScore = c.has("passingScore") ? c.get("passingScore").getAsInt() : null;
                chapter.maxAttempts = c.has("maxAttempts") ? c.get("maxAttempts").getAsInt() : 1;
                chapter.unlockDuration = c.has("unlockDuration") ? c.get("unlockDuration").getAsLong() : 0;
                chapter.feedbackId = c.has("feedbackId") ? c.get("feedbackId").getAsLong() : 0;
                chapter.contents = c.getAsJsonObject("contents");
                course.chapters.add(chapter);
            }
            course.feedback = json.has("feedback") ? json.getAsJsonObject("feedback") : null;
            courses.put(course.id, course);
            return course.id;
        }
    }

    /** Serves the bytes under /training/files/{name} and returns their address. */
    public String putFile(String name, byte[] data) {
        synchronized (lock) {
            files.put(name, data);
            return baseUrl + "training/files/" + name;
        }
    }

    /** The user's progress in the course as the app's NbCourseProgress plus "status", "scorm" and "feedback"; null when not assigned. */
    public JsonObject progressOf(long courseId, long userId) {
        synchronized (lock) {
            Course course = courses.get(courseId);
            Progress progress = null;
            for (Progress p : progresses) {
                if (p.courseId == courseId && p.userId == userId) {
                    progress = p;
                }
            }
            if (course == null || progress == null) {
                return null;
            }
            JsonObject json = progressJson(course, progress);
            json.addProperty("status", status(course, progress));
            JsonObject scorm = new JsonObject();
            progress.scorm.forEach((id, data) -> scorm.add(String.valueOf(id), data));
            json.add("scorm", scorm);
            json.add("feedback", progress.feedback);
            return json;
        }
    }

    /** The ids of the course's chapters in order. */
    public List<Long> chapterIds(long courseId) {
        synchronized (lock) {
            List<Long> ids = new ArrayList<>();
            for (Chapter chapter : courses.get(courseId).chapters) {
                ids.add(chapter.id);
            }
            return ids;
        }
    }

    // ---------------------------------------------------------------- rules

    /** The user's progress in the course, created (assigned now) on first use. */
    private Progress assign(Course course, User user) {
        for (Progress progress : progresses) {
            if (progress.courseId == course.id && progress.userId == user.id) {
                return progress;
            }
        }
        Progress progress = new Progress();
        progress.id = nextProgressId++;
        progress.courseId = course.id;
        progress.userId = user.id;
        progress.assignedAt = System.currentTimeMillis();
        progress.expireAt = progress.assignedAt + course.validFor;
        progresses.add(progress);
        return progress;
    }

    /** A lesson once completed; a challenge once passed or out of attempts. */
    private static boolean isDone(Chapter chapter, ChapterRun run) {
        return run != null && run.completedAt != null
                && (isLesson(chapter) || Boolean.TRUE.equals(run.passed) || run.attempts >= Math.max(chapter.maxAttempts, 1));
    }

    private static boolean isLesson(Chapter chapter) {
        return chapter.type.toUpperCase().endsWith("LESSON");
    }

    /** The first chapter not done, or null when all are. */
    private static Chapter currentChapter(Course course, Progress progress) {
        for (Chapter chapter : course.chapters) {
            if (!isDone(chapter, progress.chapters.get(chapter.id))) {
                return chapter;
            }
        }
        return null;
    }

    /** When the chapter opens: its unlock duration after the previous chapter was completed (0 for the first). */
    private static long unlocksAt(Course course, Progress progress, Chapter chapter) {
        int index = course.chapters.indexOf(chapter);
        if (index <= 0) {
            return 0;
        }
        ChapterRun previous = progress.chapters.get(course.chapters.get(index - 1).id);
        return previous == null || previous.completedAt == null ? 0 : previous.completedAt + chapter.unlockDuration;
    }

    /** COMPLETED when every chapter is done, else EXPIRED past expireAt, else IN_PROGRESS once started, else NOT_STARTED. */
    private static String status(Course course, Progress progress) {
        if (currentChapter(course, progress) == null) {
            return "COMPLETED";
        }
        if (progress.expireAt < System.currentTimeMillis()) {
            return "EXPIRED";
        }
        return progress.startedAt == 0 ? "NOT_STARTED" : "IN_PROGRESS";
    }

    private static long completedAt(Course course, Progress progress) {
        long last = 0;
        if (currentChapter(course, progress) == null) {
            for (ChapterRun run : progress.chapters.values()) {
                last = Math.max(last, run.completedAt == null ? 0 : run.completedAt);
            }
        }
        return last;
    }

    private static boolean hasLanguage(Course course, String code) {
        for (JsonElement language : course.languages) {
            if (language.getAsJsonObject().get("code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The progress with the id of the path group, which must be the user's and of the path's course. */
    private Progress ownProgress(Req req, int progressGroup) {
        User user = api.user(req);
        Course course = course(user, req);
        Progress progress = progressById(req.pathLong(progressGroup));
        if (progress.userId != user.id || progress.courseId != course.id) {
            throw coded(CODE_NOT_FOUND, "No such course progress");
        }
        return progress;
    }

    private Progress progressById(long id) {
        for (Progress progress : progresses) {
            if (progress.id == id) {
                return progress;
            }
        }
        throw coded(CODE_NOT_FOUND, "No such course progress");
    }

    /** The course of path groups 1 (team) and 2 (course); the user must belong to the team. */
    private Course course(User user, Req req) {
        Team team = api.memberTeam(user, req.pathLong(1));
        Course course = courses.get(req.pathLong(2));
        if (course == null || course.teamId != team.id) {
            throw coded(CODE_NOT_FOUND, "No such course");
        }
        return course;
    }

    private static Chapter chapter(Course course, long chapterId) {
        for (Chapter chapter : course.chapters) {
            if (chapter.id == chapterId) {
                return chapter;
            }
        }
        throw coded(CODE_NOT_FOUND, "No such chapter");
    }

    /** A 400 whose body carries the app's error code. */
    private static Coded coded(int code, String message) {
        return new Coded(code, message);
    }

    /** Thrown for an error the app tells apart by the code in the body. */
    private static final class Coded extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;

        Coded(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Answers a Coded failure of the handler as a 400 with its code. */
    private static NbStandInHttp.Handler coding(NbStandInHttp.Handler handler) {
        return req -> {
            try {
                return handler.handle(req);
            } catch (Coded failure) {
                JsonObject error = new JsonObject();
                error.addProperty("message", failure.getMessage());
                error.addProperty("code", failure.code);
                return Resp.json(400, error);
            }
        };
    }

    /** A JPEG with the text on a white card. */
    private static byte[] jpeg(String text) {
        BufferedImage image = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 320);
        g.setColor(Color.BLACK);
        g.drawString(text, 20, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    private static JsonObject language(String code, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("name", name);
        json.addProperty("displayName", name);
        return json;
    }

    private static JsonObject courseJson(Course course) {
        JsonObject json = new JsonObject();
        json.addProperty("id", course.id);
        json.addProperty("coverUrl", course.coverUrl);
        json.addProperty("displayName", course.displayName);
        json.addProperty("state", "PUBLISHED");
        json.addProperty("createdBy", 0);
        json.addProperty("createdOn", course.createdOn);
        return json;
    }

    /** The app's NbCourseProgress; chapters is null until the course is started. */
    private static JsonObject progressJson(Course course, Progress progress) {
        JsonObject json = new JsonObject();
        json.addProperty("id", progress.id);
        json.addProperty("assignedAt", progress.assignedAt);
        json.addProperty("assignedBy", 0);
        json.add("chapters", progress.startedAt == 0 ? JsonNull.INSTANCE : chapterRunsJson(course, progress));
        json.addProperty("courseId", course.id);
        json.addProperty("courseProgress", status(course, progress));
        json.addProperty("startedAt", progress.startedAt);
        json.addProperty("completedAt", completedAt(course, progress));
        json.addProperty("expireAt", progress.expireAt);
        json.addProperty("languageCode", progress.languageCode);
        return json;
    }

    /** The app's ChapterProgress list: the chapters in order up to the current one. */
    private static JsonArray chapterRunsJson(Course course, Progress progress) {
        JsonArray list = new JsonArray();
        for (Chapter chapter : course.chapters) {
            ChapterRun run = progress.chapters.get(chapter.id);
            JsonObject json = new JsonObject();
            json.addProperty("id", chapter.id);
            json.addProperty("unlocksAt", unlocksAt(course, progress, chapter));
            json.addProperty("startedAt", run == null ? 0 : run.startedAt);
            json.addProperty("completedAt", run == null ? null : run.completedAt);
            json.addProperty("score", run == null ? null : run.score);
            json.addProperty("passed", run == null ? null : run.passed);
            json.addProperty("attempts", run == null ? 0 : run.attempts);
            json.add("sections", new JsonArray());
            list.add(json);
            if (!isDone(chapter, run)) {
                break;
            }
        }
        return list;
    }

    /**
     * The app's CourseWithProgressApiResponse with the chapters in the language (else the course's
     * first); the feedback's sections are the member's saved answers, null until given.
     */
    private JsonObject courseWithProgressJson(Course course, Progress progress, String code) {
        String language = code != null && hasLanguage(course, code) ? code
                : course.languages.get(0).getAsJsonObject().get("code").getAsString();
        JsonArray chapterList = new JsonArray();
        JsonObject chapters = new JsonObject();
        for (Chapter chapter : course.chapters) {
            JsonObject association = new JsonObject();
            association.addProperty("id", chapter.id);
            association.addProperty("seqNo", chapter.seqNo);
            association.addProperty("unlockDuration", chapter.unlockDuration);
            chapterList.add(association);
            JsonObject content = chapter.contents.getAsJsonObject(language).deepCopy();
            String displayName = stringOf(content, "displayName");
            content.remove("displayName");
            content.addProperty("id", chapter.id);
            JsonObject info = new JsonObject();
            info.addProperty("type", chapter.type);
            info.addProperty("displayName", displayName);
            info.addProperty("passingScore", chapter.passingScore);
            info.addProperty("maxAttempts", chapter.maxAttempts);
            info.addProperty("languageCode", language);
            info.addProperty("code", "chapter-" + chapter.id);
            info.addProperty("feedbackId", chapter.feedbackId);
            JsonObject both = new JsonObject();
            both.add("content", content);
            both.add("info", info);
            chapters.add(String.valueOf(chapter.id), both);
        }
        JsonObject json = new JsonObject();
        json.add("course", courseJson(course));
        json.add("chapterList", chapterList);
        json.add("chapters", chapters);
        json.add("progress", progressJson(course, progress));
        JsonObject feedback = course.feedback == null ? null : course.feedback.deepCopy();
        if (feedback != null) {
            feedback.add("sections", progress.feedback);
        }
        json.add("feedback", feedback);
        return json;
    }

    private static String stringOf(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
