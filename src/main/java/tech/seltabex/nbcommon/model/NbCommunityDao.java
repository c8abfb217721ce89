/*
 * Maps NbCommunity objects to rows of the NB_COMMUNITY table for greenDAO. createTable defines the
 * columns, and the two bindValues overloads write an entity's fields into a prepared statement.
 * The readEntity overloads either build a new entity from a cursor row or refill an existing one.
 * One column order is shared by Properties, the CREATE TABLE statement, the bind indexes
 * (one-based) and the cursor offsets (zero-based), so a new column must take the same position in
 * each. The creator and the membership role go through converters, and booleans are stored as 0 or
 * 1.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NB_COMMUNITY".
*/
public class NbCommunityDao extends AbstractDao<NbCommunity, Long> {

    public static final String TABLENAME = "NB_COMMUNITY";

    /**
     * Properties of entity NbCommunity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each Property's ordinal is its column position and cursor offset; id maps to _id, the
         * only primary-key column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DisplayName = new Property(1, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property LogoImageUrl = new Property(2, String.class, "logoImageUrl", false, "LOGO_IMAGE_URL");
        public final static Property CreatedOn = new Property(3, java.util.Date.class, "createdOn", false, "CREATED_ON");
        public final static Property Member = new Property(4, boolean.class, "member", false, "MEMBER");
        public final static Property NoOfBoards = new Property(5, int.class, "noOfBoards", false, "NO_OF_BOARDS");
        public final static Property NoOfMembers = new Property(6, int.class, "noOfMembers", false, "NO_OF_MEMBERS");
        /**
         * Stored as text produced by NbUserConverter, not as a link to another table.
         */
        public final static Property Creator = new Property(7, String.class, "creator", false, "CREATOR");
        /**
         * Stored as the integer NbRoleConverter produces, so on reading the role is whatever that
         * converter rebuilds from the number.
         */
        public final static Property MembershipRole = new Property(8, Long.class, "membershipRole", false, "MEMBERSHIP_ROLE");
        public final static Property DomainLogin = new Property(9, String.class, "domainLogin", false, "DOMAIN_LOGIN");
        public final static Property DomainEnabled = new Property(10, boolean.class, "domainEnabled", false, "DOMAIN_ENABLED");
        public final static Property Enabled = new Property(11, boolean.class, "enabled", false, "ENABLED");
        public final static Property PlanExpired = new Property(12, boolean.class, "planExpired", false, "PLAN_EXPIRED");
        public final static Property RestrictBoardCreation = new Property(13, boolean.class, "restrictBoardCreation", false, "RESTRICT_BOARD_CREATION");
        public final static Property CoverImageUrl = new Property(14, String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
    }

    /**
     * One converter instance of each kind per DAO, reused for every bind and read.
     */
    private final NbUserConverter creatorConverter = new NbUserConverter();
    private final NbRoleConverter membershipRoleConverter = new NbRoleConverter();

    public NbCommunityDao(DaoConfig config) {
        super(config);
    }
    
    public NbCommunityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the row id; primitive and boolean
        // fields are NOT NULL, while text, date and converted fields may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_COMMUNITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY_NAME\" TEXT," + // 1: displayName
                "\"LOGO_IMAGE_URL\" TEXT," + // 2: logoImageUrl
                "\"CREATED_ON\" INTEGER," + // 3: createdOn
                "\"MEMBER\" INTEGER NOT NULL ," + // 4: member
                "\"NO_OF_BOARDS\" INTEGER NOT NULL ," + // 5: noOfBoards
                "\"NO_OF_MEMBERS\" INTEGER NOT NULL ," + // 6: noOfMembers
                "\"CREATOR\" TEXT," + // 7: creator
                "\"MEMBERSHIP_ROLE\" INTEGER," + // 8: membershipRole
                "\"DOMAIN_LOGIN\" TEXT," + // 9: domainLogin
                "\"DOMAIN_ENABLED\" INTEGER NOT NULL ," + // 10: domainEnabled
                "\"ENABLED\" INTEGER NOT NULL ," + // 11: enabled
                "\"PLAN_EXPIRED\" INTEGER NOT NULL ," + // 12: planExpired
                "\"RESTRICT_BOARD_CREATION\" INTEGER NOT NULL ," + // 13: restrictBoardCreation
                "\"COVER_IMAGE_URL\" TEXT);"); // 14: coverImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_COMMUNITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbCommunity entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's value in those slots instead of NULL.
        stmt.clearBindings();
        // getId never returns null, so the key is always bound; an unsaved entity binds 0.
        stmt.bindLong(1, entity.getId());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(3, logoImageUrl);
        }
 
        // getCreatedOn never returns null, so this branch always runs, and a community without a
        // date is saved with the current time in milliseconds.
        java.util.Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(4, createdOn.getTime());
        }
        // Booleans are written as 1 or 0 and read back with getShort != 0.
        stmt.bindLong(5, entity.getMember() ? 1L: 0L);
        stmt.bindLong(6, entity.getNoOfBoards());
        stmt.bindLong(7, entity.getNoOfMembers());
 
        NbUser creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creatorConverter.convertToDatabaseValue(creator));
        }
 
        NbRole membershipRole = entity.getMembershipRole();
        if (membershipRole != null) {
            // The column holds the Long that the role converter returns.
            stmt.bindLong(9, membershipRoleConverter.convertToDatabaseValue(membershipRole));
        }
 
        String domainLogin = entity.getDomainLogin();
        if (domainLogin != null) {
            stmt.bindString(10, domainLogin);
        }
        stmt.bindLong(11, entity.getDomainEnabled() ? 1L: 0L);
        stmt.bindLong(12, entity.getEnabled() ? 1L: 0L);
        stmt.bindLong(13, entity.getPlanExpired() ? 1L: 0L);
        stmt.bindLong(14, entity.getRestrictBoardCreation() ? 1L: 0L);
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(15, coverImageUrl);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but to a raw Android statement; the
     * two must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbCommunity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(3, logoImageUrl);
        }
 
        java.util.Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(4, createdOn.getTime());
        }
        stmt.bindLong(5, entity.getMember() ? 1L: 0L);
        stmt.bindLong(6, entity.getNoOfBoards());
        stmt.bindLong(7, entity.getNoOfMembers());
 
        NbUser creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creatorConverter.convertToDatabaseValue(creator));
        }
 
        NbRole membershipRole = entity.getMembershipRole();
        if (membershipRole != null) {
            stmt.bindLong(9, membershipRoleConverter.convertToDatabaseValue(membershipRole));
        }
 
        String domainLogin = entity.getDomainLogin();
        if (domainLogin != null) {
            stmt.bindString(10, domainLogin);
        }
        stmt.bindLong(11, entity.getDomainEnabled() ? 1L: 0L);
        stmt.bindLong(12, entity.getEnabled() ? 1L: 0L);
        stmt.bindLong(13, entity.getPlanExpired() ? 1L: 0L);
        stmt.bindLong(14, entity.getRestrictBoardCreation() ? 1L: 0L);
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(15, coverImageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column counted from offset, which shifts every index when this
        // table's columns do not start at cursor column 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbCommunity readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, and NULL columns become null references, so the
        // entity's own getter fallbacks take effect later.
        NbCommunity entity = new NbCommunity(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logoImageUrl
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // createdOn
            cursor.getShort(offset + 4) != 0, // member
            cursor.getInt(offset + 5), // noOfBoards
            cursor.getInt(offset + 6), // noOfMembers
            cursor.isNull(offset + 7) ? null : creatorConverter.convertToEntityProperty(cursor.getString(offset + 7)), // creator
            cursor.isNull(offset + 8) ? null : membershipRoleConverter.convertToEntityProperty(cursor.getLong(offset + 8)), // membershipRole
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // domainLogin
            cursor.getShort(offset + 10) != 0, // domainEnabled
            cursor.getShort(offset + 11) != 0, // enabled
            cursor.getShort(offset + 12) != 0, // planExpired
            cursor.getShort(offset + 13) != 0, // restrictBoardCreation
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // coverImageUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbCommunity entity, int offset) {
        // Refills an existing entity in place, column for column like the constructor path, and
        // overwrites every field, including with null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogoImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedOn(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setMember(cursor.getShort(offset + 4) != 0);
        entity.setNoOfBoards(cursor.getInt(offset + 5));
        entity.setNoOfMembers(cursor.getInt(offset + 6));
        entity.setCreator(cursor.isNull(offset + 7) ? null : creatorConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setMembershipRole(cursor.isNull(offset + 8) ? null : membershipRoleConverter.convertToEntityProperty(cursor.getLong(offset + 8)));
        entity.setDomainLogin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDomainEnabled(cursor.getShort(offset + 10) != 0);
        entity.setEnabled(cursor.getShort(offset + 11) != 0);
        entity.setPlanExpired(cursor.getShort(offset + 12) != 0);
        entity.setRestrictBoardCreation(cursor.getShort(offset + 13) != 0);
        entity.setCoverImageUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbCommunity entity, long rowId) {
        // Copies SQLite's new row id into the entity, so its id matches the stored _id after an
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbCommunity entity) {
        // Returns null only for a null entity; otherwise the boxed id, which is 0 when never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that entity instances may be changed, as updateKeyAfterInsert and the
        // in-place readEntity do.
        return true;
    }

    @Override
    public boolean hasKey(NbCommunity entity) {
        // Throws UnsupportedOperationException for every entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
