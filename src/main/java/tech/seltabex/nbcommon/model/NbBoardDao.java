/*
 * Maps NbBoard entities to and from the NB_BOARD SQLite table for greenDAO's AbstractDao.
 * Properties gives each field a fixed ordinal. That ordinal is also the field's cursor column
 * offset, and one less than its statement bind index. createTable, both bindValues overloads and
 * both readEntity methods must therefore keep that same column order. Writing goes from entity
 * through bindValues into a statement, and reading goes from cursor through readEntity. The
 * converter fields turn the nested community, creator and role objects into TEXT or INTEGER column
 * values and back, and updateKeyAfterInsert fills the primitive id from the SQLite row id.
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
 * DAO for table "NB_BOARD".
*/
public class NbBoardDao extends AbstractDao<NbBoard, Long> {

    /**
     * The SQL in createTable and dropTable spells out the table name itself rather than using this
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "NB_BOARD";

    /**
     * Properties of entity NbBoard.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id. Each ordinal n is read at cursor
         * offset+n and bound at index n+1; for example, LastSeenPostId (23) is read at offset+23
         * and bound at 24.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property CommunityId = new Property(2, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property UnservedPostsCount = new Property(3, int.class, "unservedPostsCount", false, "UNSERVED_POSTS_COUNT");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property LogoImageUrl = new Property(6, String.class, "logoImageUrl", false, "LOGO_IMAGE_URL");
        public final static Property Visibility = new Property(7, String.class, "visibility", false, "VISIBILITY");
        public final static Property CreatedBy = new Property(8, String.class, "createdBy", false, "CREATED_BY");
        /**
         * Both Date properties are stored as INTEGER milliseconds since the epoch, written with
         * getTime() and read back through new Date(long).
         */
        public final static Property CreatedOn = new Property(9, Date.class, "createdOn", false, "CREATED_ON");
        public final static Property LastPostTimestamp = new Property(10, Date.class, "lastPostTimestamp", false, "LAST_POST_TIMESTAMP");
        public final static Property AutoAddMembers = new Property(11, boolean.class, "autoAddMembers", false, "AUTO_ADD_MEMBERS");
        public final static Property Personal = new Property(12, boolean.class, "personal", false, "PERSONAL");
        public final static Property ContentType = new Property(13, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
        public final static Property Action = new Property(15, String.class, "action", false, "ACTION");
        /**
         * Community and Creator are declared String because the column holds their converted TEXT
         * form, not the NbCommunity or NbUser object itself.
         */
        public final static Property Community = new Property(16, String.class, "community", false, "COMMUNITY");
        public final static Property Muted = new Property(17, boolean.class, "muted", false, "MUTED");
        public final static Property NoOfMembers = new Property(18, int.class, "noOfMembers", false, "NO_OF_MEMBERS");
        public final static Property NoOfInvites = new Property(19, int.class, "noOfInvites", false, "NO_OF_INVITES");
        public final static Property Creator = new Property(20, String.class, "creator", false, "CREATOR");
        /**
         * The two role properties are declared Long because each column holds the long value that
         * NbRoleConverter produces from an NbRole.
         */
        public final static Property MembershipRole = new Property(21, Long.class, "membershipRole", false, "MEMBERSHIP_ROLE");
        public final static Property DefaultMembershipRole = new Property(22, Long.class, "defaultMembershipRole", false, "DEFAULT_MEMBERSHIP_ROLE");
        public final static Property LastSeenPostId = new Property(23, long.class, "lastSeenPostId", false, "LAST_SEEN_POST_ID");
    }

    /**
     * Community and creator round-trip through these converters as TEXT, and the two role columns
     * as INTEGER. Each role column has its own NbRoleConverter instance.
     */
    private final NbCommunityConverter communityConverter = new NbCommunityConverter();
    private final NbUserConverter creatorConverter = new NbUserConverter();
    private final NbRoleConverter membershipRoleConverter = new NbRoleConverter();
    private final NbRoleConverter defaultMembershipRoleConverter = new NbRoleConverter();

    public NbBoardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form also passes the owning DaoSession to AbstractDao; the one-argument form above
     * passes no session.
     */
    public NbBoardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Columns backed by Java primitives (long, int, boolean) are NOT NULL, while String, Date,
        // converted and Long columns accept NULL. With ifNotExists set, an existing table is left
        // as it is, so its columns are not changed to match this definition.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NB_BOARD\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"COMMUNITY_ID\" INTEGER NOT NULL ," + // 2: communityId
                "\"UNSERVED_POSTS_COUNT\" INTEGER NOT NULL ," + // 3: unservedPostsCount
                "\"DISPLAY_NAME\" TEXT," + // 4: displayName
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"LOGO_IMAGE_URL\" TEXT," + // 6: logoImageUrl
                "\"VISIBILITY\" TEXT," + // 7: visibility
                "\"CREATED_BY\" TEXT," + // 8: createdBy
                "\"CREATED_ON\" INTEGER," + // 9: createdOn
                "\"LAST_POST_TIMESTAMP\" INTEGER," + // 10: lastPostTimestamp
                "\"AUTO_ADD_MEMBERS\" INTEGER NOT NULL ," + // 11: autoAddMembers
                "\"PERSONAL\" INTEGER NOT NULL ," + // 12: personal
                "\"CONTENT_TYPE\" TEXT," + // 13: contentType
                "\"TYPE\" TEXT," + // 14: type
                "\"ACTION\" TEXT," + // 15: action
                "\"COMMUNITY\" TEXT," + // 16: community
                "\"MUTED\" INTEGER NOT NULL ," + // 17: muted
                "\"NO_OF_MEMBERS\" INTEGER NOT NULL ," + // 18: noOfMembers
                "\"NO_OF_INVITES\" INTEGER NOT NULL ," + // 19: noOfInvites
                "\"CREATOR\" TEXT," + // 20: creator
                "\"MEMBERSHIP_ROLE\" INTEGER," + // 21: membershipRole
                "\"DEFAULT_MEMBERSHIP_ROLE\" INTEGER," + // 22: defaultMembershipRole
                "\"LAST_SEEN_POST_ID\" INTEGER NOT NULL );"); // 23: lastSeenPostId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the execSQL call fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_BOARD\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbBoard entity) {
        // Clearing is needed because statements are reused. A null field is skipped rather than
        // bound, so without this step a previous entity's value would stay in that slot instead of
        // NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the matching Properties ordinal and cursor
        // offset.
        stmt.bindLong(1, entity.getId());
 
        // Each nullable field follows the same pattern: bind it when non-null, or leave the slot
        // unbound so that, after clearBindings, it is written as NULL.
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        stmt.bindLong(3, entity.getCommunityId());
        stmt.bindLong(4, entity.getUnservedPostsCount());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(7, logoImageUrl);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(8, visibility);
        }
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(9, createdBy);
        }
 
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            // A Date of 1000 ms after the epoch is stored as the integer 1000.
            stmt.bindLong(10, createdOn.getTime());
        }
 
        Date lastPostTimestamp = entity.getLastPostTimestamp();
        if (lastPostTimestamp != null) {
            stmt.bindLong(11, lastPostTimestamp.getTime());
        }
        // Booleans are stored as 1 or 0, matching the INTEGER NOT NULL columns.
        stmt.bindLong(12, entity.getAutoAddMembers() ? 1L: 0L);
        stmt.bindLong(13, entity.getPersonal() ? 1L: 0L);
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(14, contentType);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(16, action);
        }
 
        NbCommunity community = entity.getCommunity();
        if (community != null) {
            // The community is written as the string its converter returns, in the COMMUNITY TEXT
            // column.
            stmt.bindString(17, communityConverter.convertToDatabaseValue(community));
        }
        stmt.bindLong(18, entity.getMuted() ? 1L: 0L);
        stmt.bindLong(19, entity.getNoOfMembers());
        stmt.bindLong(20, entity.getNoOfInvites());
 
        NbUser creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(21, creatorConverter.convertToDatabaseValue(creator));
        }
 
        NbRole membershipRole = entity.getMembershipRole();
        if (membershipRole != null) {
            // Each role is written as the long its converter returns, in an INTEGER column.
            stmt.bindLong(22, membershipRoleConverter.convertToDatabaseValue(membershipRole));
        }
 
        NbRole defaultMembershipRole = entity.getDefaultMembershipRole();
        if (defaultMembershipRole != null) {
            stmt.bindLong(23, defaultMembershipRoleConverter.convertToDatabaseValue(defaultMembershipRole));
        }
        // lastSeenPostId is a primitive, so it is always bound and never NULL.
        stmt.bindLong(24, entity.getLastSeenPostId());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbBoard entity) {
        // Same column mapping as the DatabaseStatement overload but for the raw Android
        // SQLiteStatement. Any column change has to be made in both methods.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        stmt.bindLong(3, entity.getCommunityId());
        stmt.bindLong(4, entity.getUnservedPostsCount());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(7, logoImageUrl);
        }
 
        String visibility = entity.getVisibility();
        if (visibility != null) {
            stmt.bindString(8, visibility);
        }
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(9, createdBy);
        }
 
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(10, createdOn.getTime());
        }
 
        Date lastPostTimestamp = entity.getLastPostTimestamp();
        if (lastPostTimestamp != null) {
            stmt.bindLong(11, lastPostTimestamp.getTime());
        }
        stmt.bindLong(12, entity.getAutoAddMembers() ? 1L: 0L);
        stmt.bindLong(13, entity.getPersonal() ? 1L: 0L);
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(14, contentType);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(16, action);
        }
 
        NbCommunity community = entity.getCommunity();
        if (community != null) {
            stmt.bindString(17, communityConverter.convertToDatabaseValue(community));
        }
        stmt.bindLong(18, entity.getMuted() ? 1L: 0L);
        stmt.bindLong(19, entity.getNoOfMembers());
        stmt.bindLong(20, entity.getNoOfInvites());
 
        NbUser creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(21, creatorConverter.convertToDatabaseValue(creator));
        }
 
        NbRole membershipRole = entity.getMembershipRole();
        if (membershipRole != null) {
            stmt.bindLong(22, membershipRoleConverter.convertToDatabaseValue(membershipRole));
        }
 
        NbRole defaultMembershipRole = entity.getDefaultMembershipRole();
        if (defaultMembershipRole != null) {
            stmt.bindLong(23, defaultMembershipRoleConverter.convertToDatabaseValue(defaultMembershipRole));
        }
        stmt.bindLong(24, entity.getLastSeenPostId());
    }

    @Override
    public Long getKey(NbBoard entity) {
        // Returns null only for a null entity. Otherwise the primitive id is boxed, so a real
        // entity never yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbBoard entity) {
        // Always throws UnsupportedOperationException. Because id is a primitive long, every
        // entity has some key value and there is no missing-key case to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing NbBoard instances can be updated in
        // place, as the three-argument readEntity does.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block, at offset+0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public NbBoard readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so the same code works when
        // they follow other columns in a joined query. The arguments go to NbBoard's constructor
        // in Properties order. Nullable columns are checked with isNull first, so NULL maps to
        // null rather than to a Date of 0 or a converter call on a missing value.
        NbBoard entity = new NbBoard( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.getLong(offset + 2), // communityId
            cursor.getInt(offset + 3), // unservedPostsCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // logoImageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // visibility
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createdBy
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // createdOn
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // lastPostTimestamp
            cursor.getShort(offset + 11) != 0, // autoAddMembers
            cursor.getShort(offset + 12) != 0, // personal
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // contentType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // action
            cursor.isNull(offset + 16) ? null : communityConverter.convertToEntityProperty(cursor.getString(offset + 16)), // community
            cursor.getShort(offset + 17) != 0, // muted
            cursor.getInt(offset + 18), // noOfMembers
            cursor.getInt(offset + 19), // noOfInvites
            cursor.isNull(offset + 20) ? null : creatorConverter.convertToEntityProperty(cursor.getString(offset + 20)), // creator
            cursor.isNull(offset + 21) ? null : membershipRoleConverter.convertToEntityProperty(cursor.getLong(offset + 21)), // membershipRole
            cursor.isNull(offset + 22) ? null : defaultMembershipRoleConverter.convertToEntityProperty(cursor.getLong(offset + 22)), // defaultMembershipRole
            cursor.getLong(offset + 23) // lastSeenPostId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbBoard entity, int offset) {
        // Refills an existing instance field by field, with the same offsets, NULL checks and
        // conversions as the constructor form. Any column change must be mirrored in both
        // readEntity methods.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommunityId(cursor.getLong(offset + 2));
        entity.setUnservedPostsCount(cursor.getInt(offset + 3));
        entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLogoImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVisibility(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedBy(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedOn(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setLastPostTimestamp(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setAutoAddMembers(cursor.getShort(offset + 11) != 0);
        entity.setPersonal(cursor.getShort(offset + 12) != 0);
        entity.setContentType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAction(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCommunity(cursor.isNull(offset + 16) ? null : communityConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setMuted(cursor.getShort(offset + 17) != 0);
        entity.setNoOfMembers(cursor.getInt(offset + 18));
        entity.setNoOfInvites(cursor.getInt(offset + 19));
        entity.setCreator(cursor.isNull(offset + 20) ? null : creatorConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        // A NULL role column leaves the role null without calling the converter. Otherwise the
        // stored long is turned back into an NbRole.
        entity.setMembershipRole(cursor.isNull(offset + 21) ? null : membershipRoleConverter.convertToEntityProperty(cursor.getLong(offset + 21)));
        entity.setDefaultMembershipRole(cursor.isNull(offset + 22) ? null : defaultMembershipRoleConverter.convertToEntityProperty(cursor.getLong(offset + 22)));
        entity.setLastSeenPostId(cursor.getLong(offset + 23));
     }
    
    @Override
    public final Long updateKeyAfterInsert(NbBoard entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, SQLite treats it as the row id. The rowId
        // returned by the insert is therefore the stored _id, and it is copied into the entity and
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
}
