/*
 * Names the database tables and their columns as enums whose labels are the literal SQL
 * identifiers. Each nested enum also builds its table's CREATE statement from those labels. The
 * outer constants supply table names. Each nested enum lists one table's columns, and its static
 * createTableQuery concatenates them into a CREATE TABLE IF NOT EXISTS statement that
 * SQLiteHelper.onCreate runs. SQLiteHelper.onUpgrade reuses the same labels in its ALTER TABLE and
 * DROP TABLE statements. Labels go into SQL verbatim, so renaming one renames the column or table
 * that the statements refer to.
 */
package com.dalvilor.dalvilor.database;

/**
 * FRIEND's table is named "friends", unlike its constant name.
 */
public enum Tables {
    EVENT("event"),
    NOTE("note"),
    FILE("file"),
    FRIEND("friends"),
    TODO("todo"),
    CONTACTS("contacts");

    private String label;

    Tables(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Column names for the note table; createTableQuery declares every one as TEXT.
     */
    public enum NotesTable {
        ID("_id"),
        TITLE("title"),
        DESCRIPTION("description"),
        NOTEBODY("noteBody"),
        TAGS("tags"),
        FILES("files"),
        CREATEDON("createdOn"),
        UPDATEDON("updatedOn"),
        NOTETYPE("noteType"),
        ISPRIVATE("isPrivate"),
        CREATORID("creatorId"),
        CREATORNAME("creatorName"),
        PARENT_ID("parentNoteId"),
        COURSE("course"),
        COURSE_ID("course_id");

        private String label;

        NotesTable(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Columns are written in the statement's own order rather than the enum's; for example,
         * FILES comes after ISPRIVATE. ID has no key constraint, so rows with the same _id are
         * accepted.
         */
        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.NOTE.getLabel() + "(" +
                    ID.getLabel() + " TEXT ," +
                    TITLE.getLabel() + " TEXT ," +
                    DESCRIPTION.getLabel() + " TEXT ," +
                    NOTEBODY.getLabel() + " TEXT ," +
                    TAGS.getLabel() + " TEXT ," +
                    CREATEDON.getLabel() + " TEXT ," +
                    UPDATEDON.getLabel() + " TEXT ," +
                    NOTETYPE.getLabel() + " TEXT ," +
                    ISPRIVATE.getLabel() + " TEXT ," +
                    FILES.getLabel() + " TEXT ," +
                    CREATORID.getLabel() + " TEXT ," +
                    CREATORNAME.getLabel() + " TEXT ," +
                    PARENT_ID.getLabel() + " TEXT ," +
                    COURSE.getLabel() + " TEXT ," +
                    COURSE_ID.getLabel() + " TEXT )";
        }
    }

    /**
     * Column names for the event table; the statement declares the two date-times, the repeat end,
     * NOTIFYBEFORE and DONE_PERCENTAGE as INTEGER, and all other columns as TEXT.
     */
    public enum EventTable {
        ID("_id"),
        EVENTTYPE("eventType"),
        TITLE("title"),
        DESCRIPTION("description"),
        RECURRINGFREQUENCY("recurringFrequency"),
        RECURRING("recurring"),
        CREATEDON("createdOn"),
        SELECTEDDAYSLIST("selectedDaysList"),
        NOTIFYBEFORE("notifyBefore"),
        STARTDATETIME("startDateTime"),
        ENDDATETIME("endDateTime"),
        ASSIGNMENTS("assignments"),
        NOTES("notes"),
        ISPRIVATE("isPrivate"),
        DELIVERABLEID("deliverableId"),
        DELIVERABLETITLE("deliverableTitle"),
        DELIVERABLEDESCRIPTION("deliverableDescription"),
        DONE_PERCENTAGE("done_percentage"),
        ENDREPEATDATETIME("endRepeatDateTime"),
        /**
         * COURSE and COURSE_ID are also added by onUpgrade's ALTER TABLE steps for databases below
         * versions 3 and 4, so new installs and upgraded ones end with the same columns.
         */
        COURSE("course"),
        COURSE_ID("course_id");

        private String label;

        EventTable(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * DONE_PERCENTAGE is written before DELIVERABLEDESCRIPTION here, the reverse of the enum
         * order.
         */
        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.EVENT.getLabel() + "(" +
                    ID.getLabel() + " TEXT ," +
                    EVENTTYPE.getLabel() + " TEXT ," +
                    TITLE.getLabel() + " TEXT ," +
                    DESCRIPTION.getLabel() + " TEXT ," +
                    RECURRINGFREQUENCY.getLabel() + " TEXT ," +
                    RECURRING.getLabel() + " TEXT ," +
                    CREATEDON.getLabel() + " TEXT ," +
                    SELECTEDDAYSLIST.getLabel() + " TEXT ," +
                    NOTIFYBEFORE.getLabel() + " INTEGER ," +
                    STARTDATETIME.getLabel() + " INTEGER ," +
                    ENDDATETIME.getLabel() + " INTEGER ," +
                    ASSIGNMENTS.getLabel() + " TEXT ," +
                    NOTES.getLabel() + " TEXT ," +
                    ISPRIVATE.getLabel() + " TEXT ," +
                    DELIVERABLEID.getLabel() + " TEXT ," +
                    DELIVERABLETITLE.getLabel() + " TEXT ," +
                    DONE_PERCENTAGE.getLabel() + " INTEGER ," +
                    DELIVERABLEDESCRIPTION.getLabel() + " TEXT ," +
                    ENDREPEATDATETIME.getLabel() + " INTEGER ," +
                    COURSE.getLabel() + " TEXT ," +
                    COURSE_ID.getLabel() + " TEXT )";
        }
    }

    /**
     * Three TEXT columns for a file record: an id and two references, the original and the
     * thumbnail.
     */
    public enum FileTable {
        ID("_id"),
        ORIGINAL("original"),
        THUMBNAIL("thumbnail");

        private String label;

        FileTable(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.FILE.getLabel() + "(" +
                    ID.getLabel() + " TEXT ," +
                    ORIGINAL.getLabel() + " TEXT ," +
                    THUMBNAIL.getLabel() + " TEXT )";
        }
    }

    /**
     * The labels match TableFriend's field names: fullName, imageOriginal and imageThumbnail.
     */
    public enum FriendTable {
        ID("_id"),
        FULL_NAME("fullName"),
        ORIGINAL("imageOriginal"),
        THUMBNAIL("imageThumbnail");

        private String label;

        FriendTable(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.FRIEND.getLabel() + "(" +
                    ID.getLabel() + " TEXT ," +
                    FULL_NAME.getLabel() + " TEXT ," +
                    ORIGINAL.getLabel() + " TEXT ," +
                    THUMBNAIL.getLabel() + " TEXT )";
        }
    }

    public enum TodoTable {
        ID("_id"),
        TITLE("title"),
        /**
         * The completion flag is stored in a column named "done" and typed TEXT.
         */
        ISCOMPLETED("done");

        private String label;

        TodoTable(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.TODO.getLabel() + "(" +
                    ID.getLabel() + " TEXT ," +
                    TITLE.getLabel() + " TEXT ," +
                    ISCOMPLETED.getLabel() + " TEXT )";
        }
    }

    /**
     * Contacts are the one table whose _id is a PRIMARY KEY, so a second row with the same _id
     * violates the constraint.
     */
    public enum ContactsTable {
        ID("_id"),
        NAME("member_name"),
        EMAIL("email");

        private String label;

        ContactsTable(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public static String createTableQuery() {
            // PRIMARY KEY on the TEXT _id makes SQLite reject or resolve a duplicate id according
            // to the conflict rule of the insert that adds it.
            return "CREATE TABLE IF NOT EXISTS " + Tables.CONTACTS.getLabel() + "(" +
                    ID.getLabel() + " TEXT PRIMARY KEY," +
                    NAME.getLabel() + " TEXT ," +
                    EMAIL.getLabel() + " TEXT )";
        }
    }
}
