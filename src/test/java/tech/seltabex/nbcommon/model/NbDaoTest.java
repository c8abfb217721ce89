/*
 * Opens a greenDAO session on a named database file in the Robolectric app and writes and reads
 * entities through it. A board is loaded by key and found by a property query; other entities have
 * list and object fields stored through converters. Each read after session.clear() comes from the
 * database, not from objects the session still holds.
 */
package tech.seltabex.nbcommon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.seltabex.nbcommon.model.training.NbCourse;
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress;

/**
 * The greenDAO layer opened as the app opens it: a DevOpenHelper on a database file and a session.
 */
@RunWith(RobolectricTestRunner.class)
public class NbDaoTest {
    /**
     * A fresh session per test, set by open(); every DAO used is taken from it.
     */
    private DaoSession session;

    @Before
    public void open() {
        // newDevSession opens the file through DevOpenHelper, whose upgrade drops and recreates
        // all tables.
        session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "en-test-db");
    }

    @Test
    public void boardIsInsertedFoundByPropertyUpdatedAndDeleted() {
        NbBoardDao dao = session.getNbBoardDao();
        NbBoard board = new NbBoard();
        board.setId(7);
        board.setCommunityId(3);
        board.setDisplayName("Safety");
        dao.insert(board);
        NbBoard other = new NbBoard();
        other.setId(8);
        other.setCommunityId(4);
        other.setDisplayName("Sales");
        dao.insert(other);

        // Boards with community ids 3 and 4 were inserted, so the filter on 3 must return Safety
        // alone.
        List<NbBoard> found = dao.queryBuilder().where(NbBoardDao.Properties.CommunityId.eq(3)).list();
        assertEquals(1, found.size());
        assertEquals("Safety", found.get(0).getDisplayName());

        board.setDisplayName("Safety first");
        board.setMuted(true);
        dao.update(board);
        // Clearing the session empties its identity scope. Without this, load(7) could hand back
        // the same board object just updated instead of the stored row.
        session.clear();
        NbBoard read = dao.load(7L);
        assertEquals("Safety first", read.getDisplayName());
        assertTrue(read.isMuted());

        dao.deleteByKey(7L);
        assertNull(dao.load(7L));
        // With board 7 deleted, only board 8 is left.
        assertEquals(1, dao.count());
    }

    @Test
    public void convertersStoreListsAndTypedObjects() {
        NbTeamHomeSummary summary = new NbTeamHomeSummary();
        summary.setId(11);
        NbBoardSummary first = new NbBoardSummary(1L, "RECORD");
        NbBoardSummary second = new NbBoardSummary(2L, "NOTICE");
        summary.setBoards(new ArrayList<>(Arrays.asList(first, second)));
        // The boards list goes through a converter. insertOrReplace replaces any row already
        // stored under id 11.
        session.getNbTeamHomeSummaryDao().insertOrReplace(summary);

        NbCourse course = new NbCourse(9, null, "Fire drill", "LIVE", 1, 0);
        NbCourseWithProgress withProgress = new NbCourseWithProgress(5L, course, null, null, null, null);
        session.getNbCourseWithProgressDao().insertOrReplace(withProgress);
        session.clear();

        // Both summaries come back, the second still with NOTICE, so the list converter keeps both
        // order and fields.
        ArrayList<NbBoardSummary> boards = session.getNbTeamHomeSummaryDao().load(11L).getBoards();
        assertEquals(2, boards.size());
        assertEquals("NOTICE", boards.get(1).getContentType());
        // A generic converter must give back the typed object, not a map.
        NbCourse readCourse = session.getNbCourseWithProgressDao().load(5L).getCourse();
        assertEquals("Fire drill", readCourse.getDisplayName());
    }
}
