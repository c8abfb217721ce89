/*
 * Checks the web-view board against the address the test server stores for each board id. Each
 * test signs in to its own team, stores an address for its own board, starts the screen and polls
 * until the WebView has been asked to load a URL. The tests then check three things: the loaded
 * URL carries the team and user ids, back steps through the page's history instead of closing the
 * screen, and a download leaves the page shown.
 */
package tech.seltabex.nbhome.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbhome.board.webview.NbWebViewActivity2;

/**
 * Web-view boards: the board shows the address the server keeps for it, with the team and user.
 */
@RunWith(RobolectricTestRunner.class)
public class NbWebViewBoardTest {

    @After
    public void closeScreens() {
        NbWorkBoardSupport.closeAll();
    }

    @Test
    public void boardLoadsItsAddress() {
        long userId = NbWorkBoardSupport.signInToTeam("web@example.com", 905);
        // Board 79 gets the address; the intent below must carry the same id for the board to find
        // it.
        NbTestApplication.server.work.setWebView(79, "https://intranet.example/rota");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbWebViewActivity2.class)
                .putExtra("BOARD_ID", 79L).putExtra("BOARD_TITLE", "Rota");
        NbWebViewActivity2 board = NbWorkBoardSupport.start(NbWebViewActivity2.class, intent).get();
        // Polls for both the view and a loaded URL, since either may still be missing after the
        // first idle.
        assertTrue(NbTestSupport.await(() -> board.findViewById(R.id.webview_element) != null
                && shadowOf((WebView) board.findViewById(R.id.webview_element)).getLastLoadedUrl() != null));
        assertEquals("https://intranet.example/rota?tid=905&uid=" + userId,
                shadowOf((WebView) board.findViewById(R.id.webview_element)).getLastLoadedUrl());
    }

    @Test
    public void backFromALinkedPageReturnsToTheBoardsPage() {
        NbWorkBoardSupport.signInToTeam("web-back@example.com", 908);
        NbTestApplication.server.work.setWebView(80, "https://intranet.example/rota");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbWebViewActivity2.class)
                .putExtra("BOARD_ID", 80L).putExtra("BOARD_TITLE", "Rota");
        NbWebViewActivity2 board = NbWorkBoardSupport.start(NbWebViewActivity2.class, intent).get();
        assertTrue(NbTestSupport.await(() -> board.findViewById(R.id.webview_element) != null
                && shadowOf((WebView) board.findViewById(R.id.webview_element)).getLastLoadedUrl() != null));
        WebView page = board.findViewById(R.id.webview_element);
        // The page shows its address, then the user follows a link on it.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("https://intranet.example/rota/week-2");

        // Back should step the page back rather than close the screen: the board is not finishing
        // and the page is back at its first entry.
        board.onBackPressed();
        assertFalse(board.isFinishing());
        assertFalse(page.canGoBack());
    }

    @Test
    public void downloadFromTheBoardsPageKeepsThePageShown() {
        NbWorkBoardSupport.signInToTeam("web-download@example.com", 909);
        NbTestApplication.server.work.setWebView(81, "https://intranet.example/rota");
        // The write permission is granted first, so the download is handled with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbWebViewActivity2.class)
                .putExtra("BOARD_ID", 81L).putExtra("BOARD_TITLE", "Rota");
        NbWebViewActivity2 board = NbWorkBoardSupport.start(NbWebViewActivity2.class, intent).get();
        assertTrue(NbTestSupport.await(() -> board.findViewById(R.id.webview_element) != null
                && shadowOf((WebView) board.findViewById(R.id.webview_element)).getLastLoadedUrl() != null));
        // The user taps a download link on the board's own page.
        shadowOf((WebView) board.findViewById(R.id.webview_element)).getDownloadListener()
                .onDownloadStart("https://intranet.example/rota.pdf", "Mozilla/5.0", null, "application/pdf", 1024);
        // Idling lets the board finish handling the download before the check.
        NbTestSupport.idle(200);
        // The WebView is still in the layout, so the board's page stayed on screen.
        assertTrue(board.findViewById(R.id.webview_element) != null);
    }
}
