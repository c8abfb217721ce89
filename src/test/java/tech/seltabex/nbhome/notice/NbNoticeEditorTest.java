/*
 * Writes notices through NbNewNoticeActivity as a writer would, then checks what the server stores
 * and what a reader's NbNoticeActivity shows. Teams, sign-in and screen starts come from
 * NbNoticeTest, which records each controller it starts in NbNoticeTest.OPENED; the after-hook
 * pauses, stops and clears them. Widgets are added through the template and attachment dialogs,
 * found by their fragment tags, and any screen the editor starts is answered through
 * receiveResult. Every server round trip is waited for with NbTestSupport.await. Some checks build
 * notices or drafts straight through the notice API with a team token and open them afterwards.
 */
package tech.seltabex.nbhome.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.cloudinary.android.MediaManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit;
import tech.seltabex.nbcommon.model.widget.Gif;
import tech.seltabex.nbcommon.model.widget.NbAttachmentWidget;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbGifWidget;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbImageWithTextData;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.NbSelectUserActivity;
import tech.seltabex.nbhome.notice.NbNoticeTest.Team;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity;
import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountActivity;
import tech.seltabex.nbhome.notice.widgets.NbEditAttachmentWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditEventWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditGifWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditMomWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditQuizWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditVideoWidgetLayout;

/**
 * The notice editor's widget kinds, templates, settings and people, as the writer uses them, and
 * what a reader of the posted notice sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NbNoticeEditorTest {

    @After
    public void pauseScreens() {
        // OPENED is filled by NbNoticeTest.start. It is cleared here so each test starts with no
        // recorded screens, including the ones paused midway by a test calling this method.
        NbNoticeTest.OPENED.forEach(screen -> screen.pause().stop());
        NbNoticeTest.OPENED.clear();
        // Replies still on their way to the stopped screens land now, not in the next test's
        // editor, which takes the first board reply that reaches it.
        NbTestSupport.idle(1000);
    }

    /** The writer's team with the member; set by {@link #write}. */
    private Team team;

    /** The writer, signed in, opens the editor on the team's board and types the title. */
    private NbNewNoticeActivity write(String writer, String member, String title) throws Exception {
        // Kept in the field so later checks can read the board and the member's id.
        team = NbNoticeTest.team(writer, member);
        NbNoticeTest.signIn(writer, team.id);
        // Opened on the team's board with no NOTICE_ID, so the editor starts a new notice rather
        // than a draft.
        NbNewNoticeActivity editor = NbNoticeTest.start(NbNewNoticeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NbNewNoticeActivity.class).putExtra("BOARD_ID", team.board));
        editor.title.setText(title);
        return editor;
    }

    /** The editor's first widget layout of this kind. */
    private static <T extends View> T widget(NbNewNoticeActivity editor, Class<T> kind) {
        // Only direct children of llNoticeContent are searched, in order, so the first widget of a
        // kind wins.
        for (int i = 0; i < editor.llNoticeContent.getChildCount(); i++) {
            if (kind.isInstance(editor.llNoticeContent.getChildAt(i))) {
                return kind.cast(editor.llNoticeContent.getChildAt(i));
            }
        }
        // Failing here names the missing kind, rather than leaving a null to fail later.
        throw new AssertionError("No " + kind.getSimpleName());
    }

    /** Opens the template dialog from the editor's bar and picks the template. */
    private static void template(NbNewNoticeActivity editor, int templateId) {
        editor.icoTemplate.performClick();
        // The click only posts the dialog; idling the main looper runs the fragment transaction,
        // so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag string has to match the editor's own spelling exactly, or the lookup returns
        // null.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("TemplateDiaglog");
        dialog.getDialog().findViewById(templateId).performClick();
        // A second idle lets the template's click add its widget before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored notice with this title. */
    private static JsonObject stored(String title) {
        // Searches every notice the server has stored. get() throws if none has the title, so a
        // notice that was never posted fails here; each test uses its own title so earlier ones
        // cannot match.
        return NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("title").getAsString().equals(title)).findFirst().get();
    }

    @Test
    public void quizMinutesEventAndLocationArePostedAndShownToAReader() throws Exception {
        // Every test uses its own writer number, member number and title, so data left on the
        // server by other tests cannot match.
        NbNewNoticeActivity editor = write("+919845007101", "+919845007102", "Team meeting");
        // Each template call adds one widget, here a quiz, minutes and an event, in that order.
        template(editor, R.id.add_quiz);
        template(editor, R.id.add_mom);
        template(editor, R.id.add_event);

        // Quiz: the question, two answers, the second marked correct.
        NbEditQuizWidgetLayout quiz = widget(editor, NbEditQuizWidgetLayout.class);
        ((EditText) quiz.findViewById(R.id.poll_question)).setText("Today's special?");
        LinearLayout answers = quiz.findViewById(R.id.ll_options);
        ((EditText) answers.getChildAt(0).findViewById(R.id.et_answer)).setText("Idli");
        ((EditText) answers.getChildAt(1).findViewById(R.id.et_answer)).setText("Dosa");
        // Clicking the second answer's radio button marks it correct. Answers count from 0, so the
        // stored quiz shows answerSeqNo 1.
        answers.getChildAt(1).findViewById(R.id.rb_answer).performClick();

        // Minutes: takeaways and the attendee chosen in the people picker.
        NbEditMomWidgetLayout mom = widget(editor, NbEditMomWidgetLayout.class);
        ((EditText) mom.findViewById(R.id.takeaways)).setText("Start at nine");
        mom.findViewById(R.id.tv_attendee_list).performClick();
        // Tapping the attendee list starts the people picker; that started intent both runs the
        // picker and receives its answer.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        NbSelectUserActivity people = NbNoticeTest.start(NbSelectUserActivity.class, pick);
        // Users load asynchronously, so the check waits until the member's name is shown before
        // tapping it.
        assertTrue(NbTestSupport.await(() -> NbNoticeTest.shown(people, "Ravi Kumar") != null));
        NbNoticeTest.shown(people, "Ravi Kumar").performClick();
        // The done item sets the picker's result, which is then fed back to the editor as the
        // system would.
        shadowOf(people).clickMenuItem(R.id.done);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());

        // Event: its date from the date picker.
        widget(editor, NbEditEventWidgetLayout.class).findViewById(R.id.tv_event_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 0 is the first month; the reader later sees that
        // month spelled out.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Location: the place as a location result hands it back.
        editor.onActivityResult(801, Activity.RESULT_OK, new Intent().putExtra("LOCATION",
                new NbLocation("Canteen", "Gate 2, MG Road", new LatLng(12.97, 77.59))));

        editor.btnPostNotice.performClick();
        // isFinishing turns true once the editor has sent the notice and closed.
        assertTrue(NbTestSupport.await(editor::isFinishing));
        JsonObject notice = stored("Team meeting");
        // boardIds is compared as JSON text, a one-element array holding the board id.
        assertEquals("[" + team.board + "]", notice.get("boardIds").toString());
        String widgets = notice.get("widgets").toString();
        // The widget checks look for substrings of the serialized widgets JSON, not at parsed
        // fields.
        assertTrue(widgets, widgets.contains("Today's special?") && widgets.contains("\"answerSeqNo\":1"));
        // The attendee is stored by user id, which is the team's member.
        assertTrue(widgets, widgets.contains("Start at nine") && widgets.contains("\"id\":" + team.member));
        assertTrue(widgets, widgets.contains("\"type\":\"event_date\""));
        assertTrue(widgets, widgets.contains("Gate 2, MG Road"));

        // The member reads it: each widget is shown.
        NbNoticeTest.signIn("+919845007102", team.id);
        // open waits until the quiz question is shown, which also means the whole notice has
        // loaded.
        NbNoticeActivity reader = open(notice.get("id").getAsLong(), team.board, "Today's special?");
        assertNotNull(NbNoticeTest.shown(reader, "Dosa"));
        assertNotNull(NbNoticeTest.shown(reader, "Start at nine"));
        assertNotNull(NbNoticeTest.shown(reader, "Ravi Kumar"));
        assertNotNull(NbNoticeTest.shown(reader, "15 January, 2027"));
    }

    @Test
    public void eventAtHalfPastTwelveIsPostedAsNoonNotMidnight() throws Exception {
        NbNewNoticeActivity editor = write("+919845007151", "+919845007152", "Team lunch");
        template(editor, R.id.add_event);
        widget(editor, NbEditEventWidgetLayout.class).findViewById(R.id.tv_event_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 12:30 on the 24-hour picker is just after noon. The reader's text, 12:30 PM, shows that
        // hour 12 was kept and not turned into 0.
        time.updateTime(12, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        NbNoticeActivity reader = open(stored("Team lunch").get("id").getAsLong(), team.board, "Team lunch");
        assertNotNull(NbNoticeTest.shown(reader, "12:30 PM"));
    }

    @Test
    public void quizVoteIsScoredInTheWritersStats() throws Exception {
        Team team = NbNoticeTest.team("+919845007201", "+919845007202");
        // The quiz is built in code: Dosa, option 1, is the correct answer, and setQuiz makes the
        // poll a quiz.
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Food quiz", false);
        NbPoll poll = new NbPoll("Today's special?", "", Arrays.asList(new NbPollOption("Idli", 0), new NbPollOption("Dosa", 1)));
        poll.setQuiz(true);
        poll.setAnswerSeqNo(1);
        NbPollWidget quiz = new NbPollWidget();
        quiz.setPoll(poll);
        quiz.populateElements();
        init.addWidget(quiz);
        // The writer's token with team id 0 creates the notice; a second call posts it to the
        // board.
        long noticeId = NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(init))
                .getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice/" + noticeId + "/postToBoards?repost=false", "[" + team.board + "]");

        // The member picks the wrong answer.
        NbNoticeTest.signIn("+919845007202", team.id);
        NbNoticeActivity member = open(noticeId, team.board, "Idli");
        // Idli is option 0, so the member's vote is the wrong answer.
        NbNoticeTest.shown(member, "Idli").performClick();
        // Waits until the server has logged a poll.vote action from the member's user id.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().actions().stream()
                .anyMatch(a -> a.get("type").getAsString().equals("poll.vote") && a.get("userId").getAsLong() == team.member)));
        // Reloaded after the vote, the quiz shows the member the correct answer.
        assertTrue(NbTestSupport.await(() -> NbNoticeTest.shown(member, member.getString(R.string.label_correct_answer)) != null));
        // The member's screens are stopped, and late replies drained, before the account switches
        // to the writer.
        pauseScreens();

        // The writer taps the quiz's vote count; the stats score the answer as incorrect.
        NbNoticeTest.signIn("+919845007201", team.id);
        NbNoticeActivity writer = open(noticeId, team.board, "Idli");
        // The one-vote label is built from the same plural resource the screen uses, so its
        // wording always matches.
        String votes = writer.getResources().getQuantityString(R.plurals.label_votes_var, 1, 1);
        assertTrue(NbTestSupport.await(() -> NbNoticeTest.shown(writer, votes) != null));
        NbNoticeTest.shown(writer, votes).performClick();
        Intent report = shadowOf(writer).getNextStartedActivity();
        // The report intent carries the correct answer's text, Dosa.
        assertEquals("Dosa", report.getStringExtra("QUIZ_ANSWER"));
        NbStatsCountActivity stats = NbNoticeTest.start(NbStatsCountActivity.class, report);
        // Thread-safe lists, since the callbacks fill them while the await loop reads them.
        List<String> correct = new CopyOnWriteArrayList<>();
        List<String> incorrect = new CopyOnWriteArrayList<>();
        long pollId = report.getLongExtra("POLL_ID", 0);
        // Asks for the Incorrect list of this poll, where the member's name must appear.
        stats.getStatsData().provideMemberList("Incorrect", pollId, "Dosa",
                done -> done.getMemberList().forEach(m -> incorrect.add(m.getName())));
        assertTrue(NbTestSupport.await(() -> incorrect.contains("Ravi Kumar")));
        // The Correct list is expected to be empty, so a flag records that its callback ran; an
        // empty list alone could not be told from one not yet delivered.
        AtomicBoolean listed = new AtomicBoolean();
        stats.getStatsData().provideMemberList("Correct", pollId, "Dosa", done -> {
            done.getMemberList().forEach(m -> correct.add(m.getName()));
            listed.set(true);
        });
        assertTrue(NbTestSupport.await(listed::get));
        assertTrue(correct.isEmpty());
    }

    /**
     * Opens the notice on the board and waits until the given text is shown, which also shows that
     * the notice has loaded.
     */
    private static NbNoticeActivity open(long noticeId, long boardId, String text) {
        NbNoticeActivity screen = NbNoticeTest.start(NbNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NbNoticeActivity.class).putExtra("NOTICE_ID", noticeId).putExtra("BOARD_ID", boardId));
        assertTrue(NbTestSupport.await(() -> NbNoticeTest.shown(screen, text) != null));
        return screen;
    }

    @Test
    public void settingsMarkTheNoticeImportantWithoutComments() throws Exception {
        NbNewNoticeActivity editor = write("+919845007301", "+919845007302", "Holiday on Friday");
        // The board's moderator is offered "important" in the settings dialog.
        assertTrue(NbTestSupport.await(() -> NbCommonDao.getBoard(editor, team.board) != null));
        editor.icoSettings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings dialog is found by its own tag, after the idle above has run its
        // transaction.
        DialogFragment settings = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("NoticeSettingDialog");
        CheckBox important = settings.getDialog().findViewById(R.id.cb_important);
        assertTrue(important.isShown());
        important.setChecked(true);
        ((CheckBox) settings.getDialog().findViewById(R.id.cb_comment)).setChecked(false);
        settings.getDialog().findViewById(R.id.btn_save_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        JsonObject notice = stored("Holiday on Friday");
        // tag IMPORTANT and allowComment false are the two settings as the server stored them.
        assertEquals("IMPORTANT", notice.get("tag").getAsString());
        assertEquals(false, notice.get("allowComment").getAsBoolean());
    }

    /** Picks the kind in the editor's attachment dialog; the picker hands back the file as a content address. */
    private static void attach(NbNewNoticeActivity editor, int kind, String name) throws Exception {
        editor.icoAttachment.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag has to match the editor's spelling exactly.
        DialogFragment types = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("FiletypeDiaglog");
        types.getDialog().findViewById(kind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(editor.getCacheDir(), name);
        // The file holds its own name as bytes.
        Files.write(file.toPath(), name.getBytes());
        // The FileProvider keeps the roots it read per authority: as in a new process, they are read again for this test's dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Uri uri = FileProvider.getUriForFile(editor, "tech.seltabex.nbcommunication", file);
        // The picker is never run: its answer, a URI extra, goes straight to whatever the editor
        // started last, as if that screen had returned.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("URI", uri));
    }

    @Test
    public void fileVideoAndGifAreUploadedAndPosted() throws Exception {
        NbNewNoticeActivity editor = write("+919845007401", "+919845007402", "Duty rota");
        // Maps mp4 to video/mp4 in the shadow MimeTypeMap, so the .mp4 file is given a video type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        attach(editor, R.id.add_file, "rota.pdf");
        attach(editor, R.id.add_video, "drill.mp4");
        attach(editor, R.id.add_gif, "wave.gif");
        assertNotNull(NbNoticeTest.shown(editor, "rota.pdf"));
        // Each is uploaded before it is part of the notice.
        NbEditAttachmentWidgetLayout file = widget(editor, NbEditAttachmentWidgetLayout.class);
        NbEditVideoWidgetLayout video = widget(editor, NbEditVideoWidgetLayout.class);
        NbEditGifWidgetLayout gif = widget(editor, NbEditGifWidgetLayout.class);
        // getWidget stays null until a row's upload has finished, and the check also waits for
        // Post to be enabled.
        assertTrue(NbTestSupport.await(() -> file.getWidget() != null && video.getWidget() != null
                && gif.getWidget() != null && editor.btnPostNotice.isEnabled()));

        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        String widgets = stored("Duty rota").get("widgets").toString();
        for (String kind : new String[]{"attachment", "video", "gif"}) {
            assertTrue(widgets, widgets.contains("\"type\":\"" + kind + "\""));
        }
        // The last three uploads on the server are these three files, and each public id must
        // appear in the stored widgets.
        for (int i = 1; i <= 3; i++) {
            String publicId = NbTestApplication.server.uploads().get(NbTestApplication.server.uploads().size() - i).get("public_id").getAsString();
            assertTrue(widgets, widgets.contains(publicId));
        }
    }

    @Test
    public void fileClosedWhileItUploadsIsLeftOut() throws Exception {
        NbNewNoticeActivity editor = write("+919845007451", "+919845007452", "Shift swap");
        attach(editor, R.id.add_file, "swap.pdf");
        NbEditAttachmentWidgetLayout file = widget(editor, NbEditAttachmentWidgetLayout.class);
        // The row is closed while its upload is still running.
        file.findViewById(R.id.close).performClick();
        // The upload still ends, after the row is gone.
        assertTrue(NbTestSupport.await(() -> file.findViewById(R.id.progress).getVisibility() == View.GONE));
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        String widgets = stored("Shift swap").get("widgets").toString();
        // The finished upload must not bring the removed attachment back into the notice.
        assertTrue(widgets, !widgets.contains("\"type\":\"attachment\""));
    }

    @Test
    public void fileThatCannotBeUploadedLeavesTheEditorUsable() throws Exception {
        NbNewNoticeActivity editor = write("+919845007461", "+919845007462", "Fire drill");
        // The upload cannot reach the server, as when the phone is offline.
        String uploads = MediaManager.get().getCloudinary().config.uploadPrefix;
        MediaManager.get().getCloudinary().config.uploadPrefix = "http://127.0.0.1:1";
        try {
            attach(editor, R.id.add_file, "drill.pdf");
            // Uploads run one after another: this one ends once the file's upload has.
            CountDownLatch ended = new CountDownLatch(1);
            // A task on SERIAL_EXECUTOR runs only after the tasks queued before it, so its
            // countdown marks the file's upload as over.
            AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
            assertTrue(ended.await(20, TimeUnit.SECONDS));
            // A short idle lets the failure's follow-up work on the main looper run before the
            // checks.
            NbTestSupport.idle(300);
        } finally {
            MediaManager.get().getCloudinary().config.uploadPrefix = uploads;
        }
        // No widget is kept for the failed upload, yet Post still sends the notice and closes the
        // editor.
        assertNull(widget(editor, NbEditAttachmentWidgetLayout.class).getWidget());
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
    }

    /** Signs the writer in and opens their draft in the editor, once its title is shown. */
    private static NbNewNoticeActivity editDraft(Team team, String writer, long draft, String title) throws Exception {
        NbNoticeTest.signIn(writer, team.id);
        NbNewNoticeActivity editor = NbNoticeTest.start(NbNewNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NbNewNoticeActivity.class).putExtra("NOTICE_ID", draft).putExtra("BOARD_ID", team.board));
        // getText returns an Editable, so contentEquals compares its characters. The title
        // appearing marks the draft as loaded.
        assertTrue(NbTestSupport.await(() -> title.contentEquals(editor.title.getText())));
        return editor;
    }

    @Test
    public void writerEditsTheirDraftAndPostsIt() throws Exception {
        Team team = NbNoticeTest.team("+919845007501", "+919845007502");
        // Stores a draft with this title and returns its id.
        long draft = NbNoticeTest.draft(team, "Menu draft");
        NbNewNoticeActivity editor = editDraft(team, "+919845007501", draft, "Menu draft");
        editor.title.setText("Menu for Friday");
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        // Found by the draft's id rather than its title, because the title was changed.
        JsonObject notice = NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("id").getAsLong() == draft).findFirst().get();
        assertEquals("Menu for Friday", notice.get("title").getAsString());
        // The same id now has status published, so posting turned the draft into the notice
        // instead of adding a new one.
        assertEquals("published", notice.get("status").getAsString());
        assertEquals("[" + team.board + "]", notice.get("boardIds").toString());
    }

    @Test
    public void draftMarkedImportantInTheSettingsIsPostedImportant() throws Exception {
        Team team = NbNoticeTest.team("+919845007511", "+919845007512");
        long draft = NbNoticeTest.draft(team, "Audit draft");
        NbNewNoticeActivity editor = editDraft(team, "+919845007511", draft, "Audit draft");
        assertTrue(NbTestSupport.await(() -> NbCommonDao.getBoard(editor, team.board) != null));
        editor.icoSettings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment settings = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("NoticeSettingDialog");
        ((CheckBox) settings.getDialog().findViewById(R.id.cb_important)).setChecked(true);
        settings.getDialog().findViewById(R.id.btn_save_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        assertEquals("IMPORTANT", NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("id").getAsLong() == draft).findFirst().get().get("tag").getAsString());
    }

    @Test
    public void draftsImageGifAndPollSettingAreKeptWhenItIsPosted() throws Exception {
        Team team = NbNoticeTest.team("+919845007551", "+919845007552");
        // Widgets are built in code: an image and a gif with ids and sizes, and a poll with
        // hideOptionCount set to false. The editor must send all of them back unchanged.
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Canteen photos", false);
        NbImageWidget image = new NbImageWidget();
        image.setImage(new NbImageWithTextData("canteen_photo", 640, 480, null));
        NbGifWidget gif = new NbGifWidget();
        gif.setGif(new Gif("canteen_wave", 300, 300));
        NbPoll poll = new NbPoll("Lunch at one?", "Lunch at one?", Arrays.asList(new NbPollOption("Yes", 0), new NbPollOption("No", 1)));
        poll.setHideOptionCount(false);
        NbPollWidget vote = new NbPollWidget();
        vote.setPoll(poll);
        for (tech.seltabex.nbcommon.model.widget.NbNoticeWidget w : Arrays.asList(image, gif, vote)) {
            // populateElements is called on each widget before it is added, as for the other
            // notices built in code.
            w.populateElements();
            init.addWidget(w);
        }
        // Created but never posted to a board, so it stays a draft that the editor can open.
        long draft = NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(init))
                .getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        NbNewNoticeActivity editor = editDraft(team, "+919845007551", draft, "Canteen photos");
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        String widgets = stored("Canteen photos").get("widgets").toString();
        assertTrue(widgets, widgets.contains("canteen_photo") && widgets.contains("canteen_wave"));
        assertTrue(widgets, widgets.contains("\"hideOptionCount\":false"));
    }

    @Test
    public void draftsFileIsKeptWhenItIsPosted() throws Exception {
        Team team = NbNoticeTest.team("+919845007561", "+919845007562");
        // A draft with only a file attachment, to check that an attachment loaded from a draft
        // keeps its id when posted.
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Rota draft", false);
        NbFile rota = new NbFile("rota_pdf");
        rota.setName("rota.pdf");
        init.addWidget(new NbAttachmentWidget(rota));
        long draft = NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(init))
                .getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        NbNewNoticeActivity editor = editDraft(team, "+919845007561", draft, "Rota draft");
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        String widgets = stored("Rota draft").get("widgets").toString();
        assertTrue(widgets, widgets.contains("rota_pdf"));
    }

    @Test
    public void noticeSavedWhenTheEditorWasLeftIsTheOnePosted() throws Exception {
        NbNewNoticeActivity editor = write("+919845007601", "+919845007602", "Canteen closed");
        // Leaving the editor for a while saves what was typed as a draft; back in it, Post posts that draft.
        ActivityController<?> screen = NbNoticeTest.OPENED.get(NbNoticeTest.OPENED.size() - 1);
        // Pausing the editor is what saves the typed title as a draft on the server.
        screen.pause();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().notices().stream()
                .anyMatch(n -> n.get("title").getAsString().equals("Canteen closed"))));
        // Short idles let the save's answer settle before the editor resumes and before Post is
        // pressed.
        NbTestSupport.idle(300);
        screen.resume();
        NbTestSupport.idle(300);
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        List<JsonObject> saved = NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("title").getAsString().equals("Canteen closed")).collect(Collectors.toList());
        // Exactly one notice has the title: Post published the saved draft instead of creating a
        // second notice.
        assertEquals(1, saved.size());
        assertEquals("published", saved.get(0).get("status").getAsString());
    }

    @Test
    public void aMemberMayNotDeleteOrSeeStatsButTheBoardModeratorSeesThem() throws Exception {
        Team team = NbNoticeTest.team("+919845007601", "+919845007602");
        // seedNotice stores the notices directly on the server, one by each person, both on the
        // board.
        long writers = NbTestApplication.server.notices().seedNotice(team.writer, team.board, "Breakfast menu", "Idli today.");
        long members = NbTestApplication.server.notices().seedNotice(team.member, team.board, "Lunch menu", "Rice today.");
        NbNoticeTest.signIn("+919845007602", team.id);
        NbNoticeActivity member = open(writers, team.board, "Breakfast menu");
        // Delete stays hidden for a notice the viewer did not write.
        assertTrue(!shadowOf(member).getOptionsMenu().findItem(R.id.menu_delete).isVisible());
        // For a plain member, showReadCounts starts nothing.
        member.showReadCounts();
        assertNull(shadowOf(member).getNextStartedActivity());
        pauseScreens();

        // The writer moderates the board (kept on the device, as the board screen leaves it): they
        // may open the read statistics of the member's notice, but not delete it.
        NbNoticeTest.signIn("+919845007601", team.id);
        // Posting NbGetBoardInit on the bus loads the board into local storage, and the wait below
        // checks that it arrived before the moderator opens the notice.
        NbCommonApp.INSTANCE.getBus().post(new NbGetBoardInit(team.board));
        assertTrue(NbTestSupport.await(() -> NbCommonDao.getBoard(RuntimeEnvironment.getApplication(), team.board) != null));
        NbNoticeActivity moderator = open(members, team.board, "Lunch menu");
        // isModerator is set from the stored board, so it holds only once the board has arrived.
        assertTrue(moderator.isModerator);
        assertTrue(!shadowOf(moderator).getOptionsMenu().findItem(R.id.menu_delete).isVisible());
        moderator.showReadCounts();
        // The moderator's showReadCounts opens NbStatsCountActivity, even for the member's notice.
        assertEquals(NbStatsCountActivity.class.getName(), shadowOf(moderator).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorRefusesAQuizWithoutQuestionAndLeavesOutClosedWidgets() throws Exception {
        NbNewNoticeActivity editor = write("+919845007701", "+919845007702", "Quiz time");
        // addQuiz adds the quiz directly, without going through the template dialog.
        editor.addQuiz();
        NbEditQuizWidgetLayout quiz = widget(editor, NbEditQuizWidgetLayout.class);
        LinearLayout answers = quiz.findViewById(R.id.ll_options);
        ((EditText) answers.getChildAt(0).findViewById(R.id.et_answer)).setText("Idli");
        // The only answer is marked correct, so the missing question is the one thing Post can
        // refuse.
        answers.getChildAt(0).findViewById(R.id.rb_answer).performClick();
        editor.btnPostNotice.performClick();
        // With an answer but no question, Post shows the quiz-question toast and the editor stays
        // open.
        assertEquals(editor.getString(R.string.message_provide_quiz_question), ShadowToast.getTextOfLatestToast());

        // A closed quiz is not sent; the notice posts without it.
        quiz.findViewById(R.id.close).performClick();
        editor.btnPostNotice.performClick();
        assertTrue(NbTestSupport.await(editor::isFinishing));
        // No poll widget is stored, since the closed quiz was left out.
        assertTrue(!stored("Quiz time").get("widgets").toString().contains("\"type\":\"poll\""));
    }
}
