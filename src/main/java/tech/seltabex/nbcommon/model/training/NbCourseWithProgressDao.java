/*
 * Stores NbCourseWithProgress entities in the NB_COURSE_WITH_PROGRESS table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. Each of the five non-key fields is a compound
 * object that its own converter turns into one TEXT value on write (bindValues) and parses back on
 * read (readEntity), so a row holds one serialized string per field. Column positions are fixed by
 * the Properties ordinals: bindValues binds ordinal + 1 and readEntity reads offset + ordinal, so
 * the property list, the CREATE TABLE column order and both methods must change together. After an
 * insert, the SQLite row id is copied into the entity as its key.
 */
package tech.seltabex.nbcommon.model.training;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tech.seltabex.nbcommon.model.DaoSession;

/**
 * DAO for table "NB_COURSE_WITH_PROGRESS".
 */
public class NbCourseWithProgressDao extends AbstractDao<NbCourseWithProgress, Long> {

    /**
     * One converter per serialized column, created with the DAO and reused for every row it binds
     * or reads.
     */
    private final NbCourseConverter courseConverter = new NbCourseConverter();
    private final NbCourseChapterAssociationListConverter chapterListConverter = new NbCourseChapterAssociationListConverter();
    private final NbChapterContentAndInfoListConverter chaptersConverter = new NbChapterContentAndInfoListConverter();
    private final NbCourseProgressConverter progressConverter = new NbCourseProgressConverter();
    private final NbTrainingFeedbackConvertor feedbackConverter = new NbTrainingFeedbackConvertor();

    public static final String TABLENAME = "NB_COURSE_WITH_PROGRESS";

    /**
     * Properties of entity NbCourseWithProgress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by bindValues and readEntity; true marks
         * the primary key, which maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Course = new Property(1, String.class, "course", false, "COURSE");
        public final static Property ChapterList = new Property(2, String.class, "chapterList", false, "CHAPTER_LIST");
        public final static Property Chapters = new Property(3, String.class, "chapters", false, "CHAPTERS");
        public final static Property Progress = new Property(4, String.class, "progress", false, "PROGRESS");
        public final static Property Feedback = new Property(5, String.class, "feedback", false, "FEEDBACK");
    }

    public NbCourseWithProgressDao(DaoConfig config) {
        super(config);
    }

    public NbCourseWithProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when
        // none is bound; the other columns are nullable TEXT holding converter output.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_COURSE_WITH_PROGRESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COURSE\" TEXT," + // 1: course
                "\"CHAPTER_LIST\" TEXT," + // 2: chapterList
                "\"CHAPTERS\" TEXT," + // 3: chapters
                "\"PROGRESS\" TEXT," + // 4: progress
                "\"FEEDBACK\" TEXT);"); // 5: feedback
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_COURSE_WITH_PROGRESS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbCourseWithProgress entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound, so clearing first is what makes them NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, which lets SQLite pick a new rowid on insert.
            stmt.bindLong(1, id);
        }

        NbCourse course = entity.getCourse();
        if (course != null) {
            // Indexes run 2 to 6 for ordinals 1 to 5; each non-null object is first reduced to a
            // string by its converter.
            stmt.bindString(2, courseConverter.convertToDatabaseValue_2(course));
        }

        List<NbCourseChapterAssociation> chapterList = entity.getChapterList();
        if (chapterList != null) {
            stmt.bindString(3, chapterListConverter.convertToDatabaseValue(chapterList));
        }

        List<ChapterContentAndInfo> chapters = entity.getChapters();
        if (chapters != null) {
            stmt.bindString(4, chaptersConverter.convertToDatabaseValue_2(chapters));
        }

        NbCourseProgress progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(5, progressConverter.convertToDatabaseValue_2(progress));
        }

        NbTrainingFeedback feedback = entity.getFeedback();
        if (feedback != null) {
            stmt.bindString(6, feedbackConverter.convertToDatabaseValue_2(feedback));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbCourseWithProgress entity) {
        // Same binding as the DatabaseStatement overload above, for a raw Android statement; both
        // must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        NbCourse course = entity.getCourse();
        if (course != null) {
            stmt.bindString(2, courseConverter.convertToDatabaseValue_2(course));
        }

        List<NbCourseChapterAssociation> chapterList = entity.getChapterList();
        if (chapterList != null) {
            stmt.bindString(3, chapterListConverter.convertToDatabaseValue(chapterList));
        }

        List<ChapterContentAndInfo> chapters = entity.getChapters();
        if (chapters != null) {
            stmt.bindString(4, chaptersConverter.convertToDatabaseValue_2(chapters));
        }

        NbCourseProgress progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(5, progressConverter.convertToDatabaseValue_2(progress));
        }

        NbTrainingFeedback feedback = entity.getFeedback();
        if (feedback != null) {
            stmt.bindString(6, feedbackConverter.convertToDatabaseValue_2(feedback));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor row, for example
        // after another entity's columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NbCourseWithProgress readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field without calling the converter; otherwise the stored
        // string is parsed back, e.g. with offset 3 the course is read from cursor column 4.
        NbCourseWithProgress entity = new NbCourseWithProgress( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : courseConverter.convertToEntityProperty(cursor.getString(offset + 1)), // course
                cursor.isNull(offset + 2) ? null : chapterListConverter.convertToEntityProperty(cursor.getString(offset + 2)), // chapterList
                cursor.isNull(offset + 3) ? null : chaptersConverter.convertToEntityProperty(cursor.getString(offset + 3)), // chapters
                cursor.isNull(offset + 4) ? null : progressConverter.convertToEntityProperty(cursor.getString(offset + 4)), // progress
                cursor.isNull(offset + 5) ? null : feedbackConverter.convertToEntityProperty(cursor.getString(offset + 5)) // feedback
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbCourseWithProgress entity, int offset) {
        // Refreshes an existing entity in place, using the same column mapping and null handling
        // as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourse(cursor.isNull(offset + 1) ? null : courseConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setChapterList(cursor.isNull(offset + 2) ? null : chapterListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setChapters(cursor.isNull(offset + 3) ? null : chaptersConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setProgress(cursor.isNull(offset + 4) ? null : progressConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setFeedback(cursor.isNull(offset + 5) ? null : feedbackConverter.convertToEntityProperty(cursor.getString(offset + 5)));
    }

    @Override
    public final Long updateKeyAfterInsert(NbCourseWithProgress entity, long rowId) {
        // The row id becomes the entity's key, so later updates or deletes of the same object find
        // its row; rowId 42 sets id to 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NbCourseWithProgress entity) {
        // Accepts null and then returns null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbCourseWithProgress entity) {
        // Dereferences the entity, so it needs a non-null argument; a null id means the entity has
        // not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows greenDAO to write read or updated values back into existing entity objects
        // through their setters.
        return true;
    }

}
