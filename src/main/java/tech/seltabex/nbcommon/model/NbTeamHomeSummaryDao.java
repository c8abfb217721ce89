/*
 * Maps NbTeamHomeSummary to one SQLite table through greenDAO: the id goes in an INTEGER primary
 * key, and each other field becomes TEXT through its own converter. On write, bindValues fills
 * statement parameters 1 to 9 in column order; on read, readEntity takes columns offset+0 to
 * offset+8 and converts each non-NULL string back. createTable, Properties, the bind indices and
 * the cursor offsets share one column order, so adding or moving a column must change all four
 * together. A null field is stored as NULL and comes back as null.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tech.seltabex.nbcommon.model.training.NbLanguageDetails;
import tech.seltabex.nbcommon.model.training.NbLanguageDetailsConverter;
import tech.seltabex.nbcommon.model.training.NbLanguageDetailsListConverter;

public class NbTeamHomeSummaryDao extends AbstractDao<NbTeamHomeSummary, Long> {

    public static final String TABLENAME = "NB_TEAM_HOME_SUMMARY";

    /**
     * One converter instance per column, reused for every read and write on this DAO; each pairs
     * convertToDatabaseValue (field to string) with convertToEntityProperty (string to field).
     */
    private final NbBoardSummaryListConverter boardsConverter = new NbBoardSummaryListConverter();
    private final NbHomeImportantListConverter importantsConverter = new NbHomeImportantListConverter();
    private final NbHomeNotificationConverter notificationConverter = new NbHomeNotificationConverter();
    private final NbQuickToolsConverter quicktoolsConverter = new NbQuickToolsConverter();
    private final NbHomeTeamsListConverter teamsConverter = new NbHomeTeamsListConverter();
    private final NbCommunityConverter teamDetailsConverter = new NbCommunityConverter();
    private final NbLanguageDetailsListConverter teamLanguagesConverter = new NbLanguageDetailsListConverter();
    private final NbLanguageDetailsConverter userLanguageConverter = new NbLanguageDetailsConverter();

    public NbTeamHomeSummaryDao(DaoConfig config) {
        super(config);
    }

    public NbTeamHomeSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbTeamHomeSummary entity) {
        // Clearing first matters because a reused statement would otherwise keep a previous
        // entity's value in any parameter skipped below for a null field; a cleared parameter is
        // written as NULL.
        stmt.clearBindings();

        // Parameter indices are 1-based, one above the column's cursor offset: id is parameter 1
        // and column 0, boards is parameter 2 and column 1, and so on up to userLanguage at 9 and
        // 8.
        stmt.bindLong(1, entity.getId());
 
        java.util.ArrayList<NbBoardSummary> boards = entity.getBoards();
        if (boards != null) {
            stmt.bindString(2, boardsConverter.convertToDatabaseValue(boards));
        }
 
        // getImportants never returns null, so this column is always bound, and it holds only the
        // allowed content types.
        java.util.ArrayList<NbHomeImportant> importants = entity.getImportants();
        if (importants != null) {
            stmt.bindString(3, importantsConverter.convertToDatabaseValue(importants));
        }
 
        NbHomeNotificationCount notification = entity.getNotification();
        if (notification != null) {
            stmt.bindString(4, notificationConverter.convertToDatabaseValue(notification));
        }
 
        NbQuickTools quicktools = entity.getQuicktools();
        if (quicktools != null) {
            stmt.bindString(5, quicktoolsConverter.convertToDatabaseValue(quicktools));
        }
 
        java.util.ArrayList<NbHomeTeam> teams = entity.getTeams();
        if (teams != null) {
            stmt.bindString(6, teamsConverter.convertToDatabaseValue(teams));
        }
 
        NbCommunity teamDetails = entity.getTeamDetails();
        if (teamDetails != null) {
            stmt.bindString(7, teamDetailsConverter.convertToDatabaseValue(teamDetails));
        }
 
        java.util.ArrayList<NbLanguageDetails> teamLanguages = entity.getTeamLanguages();
        if (teamLanguages != null) {
            stmt.bindString(8, teamLanguagesConverter.convertToDatabaseValue(teamLanguages));
        }
 
        NbLanguageDetails userLanguage = entity.getUserLanguage();
        if (userLanguage != null) {
            stmt.bindString(9, userLanguageConverter.convertToDatabaseValue(userLanguage));
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, but for greenDAO's statement wrapper; the two
     * must stay identical or rows written by one path would differ from rows written by the other.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, NbTeamHomeSummary entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        java.util.ArrayList<NbBoardSummary> boards = entity.getBoards();
        if (boards != null) {
            stmt.bindString(2, boardsConverter.convertToDatabaseValue(boards));
        }
 
        java.util.ArrayList<NbHomeImportant> importants = entity.getImportants();
        if (importants != null) {
            stmt.bindString(3, importantsConverter.convertToDatabaseValue(importants));
        }
 
        NbHomeNotificationCount notification = entity.getNotification();
        if (notification != null) {
            stmt.bindString(4, notificationConverter.convertToDatabaseValue(notification));
        }
 
        NbQuickTools quicktools = entity.getQuicktools();
        if (quicktools != null) {
            stmt.bindString(5, quicktoolsConverter.convertToDatabaseValue(quicktools));
        }
 
        java.util.ArrayList<NbHomeTeam> teams = entity.getTeams();
        if (teams != null) {
            stmt.bindString(6, teamsConverter.convertToDatabaseValue(teams));
        }
 
        NbCommunity teamDetails = entity.getTeamDetails();
        if (teamDetails != null) {
            stmt.bindString(7, teamDetailsConverter.convertToDatabaseValue(teamDetails));
        }
 
        java.util.ArrayList<NbLanguageDetails> teamLanguages = entity.getTeamLanguages();
        if (teamLanguages != null) {
            stmt.bindString(8, teamLanguagesConverter.convertToDatabaseValue(teamLanguages));
        }
 
        NbLanguageDetails userLanguage = entity.getUserLanguage();
        if (userLanguage != null) {
            stmt.bindString(9, userLanguageConverter.convertToDatabaseValue(userLanguage));
        }
    }
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is 0 for a plain
        // query on this table.
        return cursor.getLong(offset + 0);
    }    
    
    @Override
    public NbTeamHomeSummary readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes a null field here, which overrides the empty lists and
        // notification default that the no-arg constructor would have set.
        NbTeamHomeSummary entity = new NbTeamHomeSummary( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : boardsConverter.convertToEntityProperty(cursor.getString(offset + 1)), // boards
            cursor.isNull(offset + 2) ? null : importantsConverter.convertToEntityProperty(cursor.getString(offset + 2)), // importants
            cursor.isNull(offset + 3) ? null : notificationConverter.convertToEntityProperty(cursor.getString(offset + 3)), // notification
            cursor.isNull(offset + 4) ? null : quicktoolsConverter.convertToEntityProperty(cursor.getString(offset + 4)), // quicktools
            cursor.isNull(offset + 5) ? null : teamsConverter.convertToEntityProperty(cursor.getString(offset + 5)), // teams
            cursor.isNull(offset + 6) ? null : teamDetailsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // teamDetails
            cursor.isNull(offset + 7) ? null : teamLanguagesConverter.convertToEntityProperty(cursor.getString(offset + 7)), // teamLanguages
            cursor.isNull(offset + 8) ? null : userLanguageConverter.convertToEntityProperty(cursor.getString(offset + 8)) // userLanguage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbTeamHomeSummary entity, int offset) {
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructing readEntity. Every field is overwritten, so a NULL column clears a field the
        // caller had set.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBoards(cursor.isNull(offset + 1) ? null : boardsConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setImportants(cursor.isNull(offset + 2) ? null : importantsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setNotification(cursor.isNull(offset + 3) ? null : notificationConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setQuicktools(cursor.isNull(offset + 4) ? null : quicktoolsConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setTeams(cursor.isNull(offset + 5) ? null : teamsConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setTeamDetails(cursor.isNull(offset + 6) ? null : teamDetailsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setTeamLanguages(cursor.isNull(offset + 7) ? null : teamLanguagesConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setUserLanguage(cursor.isNull(offset + 8) ? null : userLanguageConverter.convertToEntityProperty(cursor.getString(offset + 8)));
     }
    
    /**
     * The id column is the INTEGER PRIMARY KEY, so SQLite's rowid is the id. Copying it back keeps
     * the entity in step with the row just inserted; for example, rowId 42 sets id 42.
     */
    @Override
    public final Long updateKeyAfterInsert(NbTeamHomeSummary entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Boxes the primitive id, so an entity never given an id reports key 0 rather than null; only
     * a null entity yields null.
     */
    @Override
    public Long getKey(NbTeamHomeSummary entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasKey(NbTeamHomeSummary entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds the DDL; with ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so
     * it can run against a database that already has the table. Every column besides _id is
     * nullable TEXT, matching the converters' string form and the null checks in bindValues.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NB_TEAM_HOME_SUMMARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"BOARDS\" TEXT," + // 1: boards
                "\"IMPORTANTS\" TEXT," + // 2: importants
                "\"NOTIFICATION\" TEXT," + // 3: notification
                "\"QUICKTOOLS\" TEXT," + // 4: quicktools
                "\"TEAMS\" TEXT," + // 5: teams
                "\"TEAM_DETAILS\" TEXT," + // 6: teamDetails
                "\"TEAM_LANGUAGES\" TEXT," + // 7: teamLanguages
                "\"USER_LANGUAGE\" TEXT);"); // 8: userLanguage

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement does not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_TEAM_HOME_SUMMARY\"";
        db.execSQL(sql);
    }

    /**
     * Property descriptors for building queries: each gives the column ordinal, the field name,
     * whether it is the primary key and the column name. The non-id ones are typed String because
     * each column holds converter output, so query conditions on them compare against the stored
     * text, not the entity object.
     */
    public static class Properties{
        public final static Property
            Id = new Property(0, long.class, "id", true, "_id"),
            Boards = new Property(1, String.class, "boards", false, "BOARDS"),
            Importants = new Property(2, String.class, "importants", false, "IMPORTANTS"),
            Notification = new Property(3, String.class, "notification", false, "NOTIFICATION"),
            Quicktools = new Property(4, String.class, "quicktools", false, "QUICKTOOLS"),
            Teams = new Property(5, String.class, "teams", false, "TEAMS"),
            TeamDetails = new Property(6, String.class, "teamDetails", false, "TEAM_DETAILS"),
            TeamLanguages = new Property(7, String.class, "teamLanguages", false, "TEAM_LANGUAGES"),
            UserLanguage = new Property(8, String.class, "userLanguage", false, "USER_LANGUAGE");
    };

}
