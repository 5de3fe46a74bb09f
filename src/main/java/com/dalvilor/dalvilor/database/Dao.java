package com.dalvilor.dalvilor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.dalvilor.dalvilor.pojo.ContactModel;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dao {

    /**
     * The single shared instance, created on the first getInstance call. Nothing here resets it,
     * so after close() the same object is reused and reopens its database on the next data call.
     */
    private static Dao _instance;
    /**
     * The handle that every query and write uses. open() replaces it with a fresh one from the
     * helper. Most methods also check it for null and skip their work, returning their default, if
     * it is missing.
     */
    private SQLiteDatabase database;
    private SQLiteHelper dbHelper = null;
    private String SINGLE_QUOTE = "'";
    /**
     * The application context is kept rather than the caller's context, so open() can get the
     * helper again later without holding on to a shorter-lived context.
     */
    private Context _context;
    /**
     * Fully qualified class name used as the log tag in most catch blocks. insertTodos logs under
     * its own literal tag instead.
     */
    public static final String TAG = Dao.class.getName();

    /**
     * The constructor is private so that only getInstance creates the object. dbHelper is still
     * null when this runs, so the body always executes and opens a writable database straight
     * away. The helper receives the caller's context as given, while the field keeps its
     * application context.
     */
    private Dao(Context context) {
        if (dbHelper == null) {
            this._context = context.getApplicationContext();
            dbHelper = SQLiteHelper.getInstance(context);
            this.database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Only the first caller's context is used. Later calls return the existing object and ignore
     * their argument, so every part of the app shares one database handle.
     */
    public static Dao getInstance(Context context) {
        if (_instance == null) {
            _instance = new Dao(context);
        }
        return _instance;
    }

    /**
     * openDBIfClosed uses this to decide whether to fetch a new handle. It is false both when no
     * handle was ever obtained and when the current handle reports that it is closed.
     */
    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Gets the helper again if it is missing, then always asks it for a writable database and
     * stores the result. There is no catch here, so a failure to open reaches the caller as an
     * SQLException.
     */
    private void open() throws SQLException {
        if (dbHelper == null) {
            dbHelper = SQLiteHelper.getInstance(this._context);
        }
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes only the helper. The database field keeps its old reference, so the next data call
     * depends on isOpen() returning false to trigger a reopen through openDBIfClosed.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Every public data method calls this first, outside its own try block. A failure to open
     * therefore propagates to the caller as an exception and is not logged and converted into a
     * default result.
     */
    public void openDBIfClosed() {
        if (!isOpen()) {
            open();
        }
    }

    public boolean isEmptyTable(String tableName) {
        openDBIfClosed();
        boolean isEmpty = true;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + tableName;
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    isEmpty = cursor.getCount() <= 0;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return isEmpty;
    }

    /**
     * Returns the number of rows the full SELECT produces, or 0 when the handle is missing or the
     * query fails. If rawQuery returns null, getCount throws, the exception is caught and logged,
     * and the result stays 0.
     */
    public int countTableRecords(String tableName) {
        openDBIfClosed();
        int count = 0;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + tableName;
                cursor = database.rawQuery(query, null);
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return count;
    }




    public void insertTodos(ToDo... todoList) {
        openDBIfClosed();
        try {
            if (database != null) {
                // The transaction groups the whole batch, so either every row in this call is
                // stored or none is.
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO " + Tables.TODO.getLabel() + " VALUES (?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (int i = 0; i < todoList.length; i++) {
                    ToDo toDo = todoList[i];
                    statement.clearBindings();
                    statement.bindString(1, toDo.get_id());
                    statement.bindString(2, toDo.getTitle());
                    // done is stored as the text "true" or "false". The filters done='false' in
                    // getPendingTodos and done='true' in clearCompletedTodos match only these
                    // exact strings.
                    statement.bindString(3, String.valueOf(toDo.isDone()));
                    statement.executeInsert();
                }
                statement.close();
                // Marking the transaction successful is what makes endTransaction commit. This
                // line is reached only when every row in the loop has been inserted.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("insertTodos:" , e.getMessage());
        } finally {
            if (database != null) {
                // Commits when the batch was marked successful and rolls back otherwise.
                // beginTransaction ran whenever the database was non-null, so this call always
                // pairs with it.
                database.endTransaction();
            }
        }
    }

    /**
     * Same row layout and replace rules as insertTodos, but it takes a List. A null list skips
     * everything, including the transaction.
     */
    public void insertTodoList(List<ToDo> toDoList) {
        openDBIfClosed();
        try {
            if (database != null && toDoList != null) {
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO " + Tables.TODO.getLabel() + " VALUES (?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (ToDo toDo : toDoList) {
                    statement.clearBindings();
                    statement.bindString(1, toDo.get_id());
                    statement.bindString(2, toDo.getTitle());
                    statement.bindString(3, String.valueOf(toDo.isDone()));
                    statement.executeInsert();
                }
                statement.close();
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("insertTodos:" , e.getMessage());
        } finally {
            // a transaction is only open when the list was given
            if (database != null && toDoList != null) {
                database.endTransaction();
            }
        }
    }

    public ArrayList<ToDo> getTodoList() {
        openDBIfClosed();
        ArrayList<ToDo> toDoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.TODO.getLabel();
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ToDo toDo = new ToDo();
                        toDo.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        toDo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        // Boolean.parseBoolean returns true only for "true", ignoring case. Any
                        // other text, and null, reads back as not done.
                        toDo.setDone(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("done"))));
                        toDoList.add(toDo);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTodoList :" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return toDoList;
    }

    /**
     * Same row mapping as getTodoList, restricted to rows whose done text is exactly 'false'.
     * These are the rows that updateTodo has not yet marked.
     */
    public ArrayList<ToDo> getPendingTodos() {
        openDBIfClosed();
        ArrayList<ToDo> toDoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.TODO.getLabel() + " WHERE  done ='false'";
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ToDo toDo = new ToDo();
                        toDo.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        toDo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        toDo.setDone(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("done"))));
                        toDoList.add(toDo);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTodoList :" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return toDoList;
    }

    public void updateTodo(String todoId) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "UPDATE todo SET done = 'true' WHERE _id= ?";
                database.execSQL(query, new Object[]{todoId});
            }
        } catch (Exception e) {
            Log.e(TAG, "updateTodo:" + e.getMessage());
        } finally {
            SQLiteHelper.close(null);
        }
    }

    public void clearCompletedTodos() {
        openDBIfClosed();
        try {
            if (database != null) {
                String sql = "DELETE FROM " + Tables.TODO.getLabel() + " WHERE  done ='true'";
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(TAG, "clearCompletedTodos:" + e.getMessage());
        } finally {
            SQLiteHelper.close(null);
        }
    }

    /**
     * Builds one TableFriend per row of the friend table, with id, full name and both image
     * columns, in cursor order.
     */
    public ArrayList<TableFriend> getFriendList() {
        openDBIfClosed();
        ArrayList<TableFriend> tableFriendList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.FRIEND.getLabel();
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        TableFriend tableFriend = new TableFriend();
                        tableFriend.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        tableFriend.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                        tableFriend.setImageThumbnail(cursor.getString(cursor.getColumnIndex("imageThumbnail")));
                        tableFriend.setImageOriginal(cursor.getString(cursor.getColumnIndex("imageOriginal")));
                        tableFriendList.add(tableFriend);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFriendList:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return tableFriendList;
    }

    /**
     * ids is placed verbatim inside IN(...). The caller must pass a ready SQL list such as
     * "'u1','u2'", quoted and comma-separated. The result holds only the friends found, in cursor
     * order.
     */
    public ArrayList<TableFriend> getFriendsByIds(String ids) {
        openDBIfClosed();
        ArrayList<TableFriend> tableFriendList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.FRIEND.getLabel() + " WHERE  _id in(" + ids + ")";
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        TableFriend tableFriend = new TableFriend();
                        tableFriend.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        tableFriend.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                        tableFriend.setImageThumbnail(cursor.getString(cursor.getColumnIndex("imageThumbnail")));
                        tableFriend.setImageOriginal(cursor.getString(cursor.getColumnIndex("imageOriginal")));
                        tableFriendList.add(tableFriend);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFriendsByIds:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return tableFriendList;
    }

    /**
     * True when at least one friend row has this _id. False when none does, when the handle is
     * missing, or when the query fails.
     */
    public boolean isMyFriend(String id) {
        openDBIfClosed();
        boolean isMyFriend = false;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.FRIEND.getLabel() + " WHERE  _id =?";
                cursor = database.rawQuery(query, new String[]{id});
                if (cursor != null) {
                    isMyFriend = cursor.getCount() > 0;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isMyFriend:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return isMyFriend;
    }


    /**
     * Removes the friend row with this _id. An unknown id deletes nothing and raises no error.
     */
    public void deleteFriend(String friendId) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "DELETE FROM " + Tables.FRIEND.getLabel() + " WHERE  _id =?";
                database.execSQL(query, new Object[]{friendId});
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteFriend:" + e.getMessage());
        } finally {
            SQLiteHelper.close(null);
        }
    }

    /**
     * Empties the friend table. The table structure stays in place for later inserts by
     * insertFriends.
     */
    public void deleteAllFriends() {
        openDBIfClosed();
        try {
            if (database != null) {
                String sql = "DELETE FROM " + Tables.FRIEND.getLabel();
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteAllFriends:" + e.getMessage());
        }
    }

    /**
     * Prefix match on fullName. For example, "Jo" becomes the pattern "Jo%" and matches "John"
     * and, because SQLite's LIKE ignores ASCII case by default, "joanna" as well. A % or _ in the
     * input acts as a wildcard. A null name turns into the text "null%" through string
     * concatenation.
     */
    public ArrayList<TableFriend> filterFriend(String name) {
        openDBIfClosed();
        ArrayList<TableFriend> tableFriendList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.FRIEND.getLabel() + " WHERE  fullName like ?";
                cursor = database.rawQuery(query, new String[]{name + "%"});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        TableFriend tableFriend = new TableFriend();
                        tableFriend.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        tableFriend.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                        tableFriend.setImageThumbnail(cursor.getString(cursor.getColumnIndex("imageThumbnail")));
                        tableFriend.setImageOriginal(cursor.getString(cursor.getColumnIndex("imageOriginal")));
                        tableFriendList.add(tableFriend);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "filterFriend:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return tableFriendList;
    }

    /**
     * Selects only the thumbnail column for one id. If more than one row were returned, the loop
     * would keep the last one. The result is null when no row matches or the query fails.
     */
    public String getImageUrlOfFriend(String friendId) {
        openDBIfClosed();
        String imageUrl = null;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT imageThumbnail FROM " + Tables.FRIEND.getLabel() + " WHERE  _id=?";
                cursor = database.rawQuery(query, new String[]{friendId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        imageUrl = cursor.getString(cursor.getColumnIndex("imageThumbnail"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getImageUrlOfFriend:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return imageUrl;
    }

    /**
     * Stores each event as one 21-column row in a single transaction. The values are positional
     * with no column list, so the binding order must follow the event table's column order. Three
     * groups are optional: assignments (12), notes (13) and course (20–21). When these are absent
     * they stay NULL because of clearBindings. Every other value is bound unconditionally, so a
     * null string there throws and rolls back the whole batch.
     */
    public void insertEvents(List<EventData> eventList) {
        openDBIfClosed();
        try {
            if (database != null && eventList != null) {
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO " + Tables.EVENT.getLabel() + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (EventData eventData : eventList) {
                    statement.clearBindings();
                    statement.bindString(1, eventData.getId());
                    statement.bindString(2, eventData.getEventType());
                    statement.bindString(3, eventData.getTitle());
                    statement.bindString(4, eventData.getDescription());
                    statement.bindString(5, eventData.getRecurringFrequency());
                    statement.bindString(6, eventData.getRecurring());
                    statement.bindString(7, eventData.getCreatedOn());
                    statement.bindString(8, eventData.getSelectedDaysList());
                    // Reminder offset and the three timestamps are stored as integers.
                    // getTodayEvent and the date-matching lookups read startDateTime back as epoch
                    // milliseconds.
                    statement.bindLong(9, eventData.getNotifyBefore());
                    statement.bindLong(10, eventData.getStartDateTime());
                    statement.bindLong(11, eventData.getEndDateTime());
                    if (eventData.getAssignments() != null) {
                        // The id list is stored as its toString text with ", " collapsed. For an
                        // ArrayList holding a1 and a2, "[a1, a2]" is stored as "[a1,a2]".
                        // updateAssignmentIdInEvent writes the same format.
                        statement.bindString(12, eventData.getAssignments().toString().replace(", ", ","));
                    }
                    if (eventData.getNotes() != null) {
                        // Notes use the same bracketed format as assignments. updateNoteIdInEvent
                        // rewrites this column in the same shape when it appends an id.
                        statement.bindString(13, eventData.getNotes().toString().replace(", ", ","));
                    }
                    statement.bindString(14, eventData.getIsPrivate());
                    statement.bindString(15, eventData.getDeliverableId());
                    statement.bindString(16, eventData.getDeliverableTitle());
                    statement.bindLong(17, eventData.getPercentageDone());
                    statement.bindString(18, eventData.getDeliverableDescription());
                    statement.bindLong(19, eventData.getEndRepeatDateTime());
                    // Course name goes to column 20 and course id to column 21. Without a course
                    // both stay NULL, and the readers then build a Course with null fields.
                    if (eventData.get__course() != null) {
                        statement.bindString(20, eventData.get__course().getCourseName());
                        statement.bindString(21, eventData.get__course().get_id());
                    }
                    statement.executeInsert();

                }
                statement.close();
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "insertEvents:" + e.getMessage());
        } finally {
            // a transaction is only open when the list was given
            if (database != null && eventList != null) {
                database.endTransaction();
            }

        }

    }


    /**
     * Reads every event, maps all stored columns, and sorts the result by start time in ascending
     * order. The readers in this class that build a Course (this one, filterEvents, getTodayEvent,
     * getEventByID and getEventByIdAndDate) always attach one, even when its columns are NULL.
     */
    public ArrayList<EventData> getSortedEventList() {
        openDBIfClosed();
        ArrayList<EventData> eventDataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel();
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        EventData eventData = new EventData();
                        eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                        eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        eventData.setRecurringFrequency(cursor.getString(cursor.getColumnIndex("recurringFrequency")));
                        eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                        eventData.setEndDateTime(cursor.getLong(cursor.getColumnIndex("endDateTime")));
                        eventData.setEndRepeatDateTime(cursor.getLong(cursor.getColumnIndex("endRepeatDateTime")));
                        eventData.setSelectedDaysList(cursor.getString(cursor.getColumnIndex("selectedDaysList")));
                        eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                        eventData.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        eventData.setRecurring(cursor.getString(cursor.getColumnIndex("recurring")));
                        eventData.setDeliverableId(cursor.getString(cursor.getColumnIndex("deliverableId")));
                        eventData.setDeliverableTitle(cursor.getString(cursor.getColumnIndex("deliverableTitle")));
                        eventData.setDeliverableDescription(cursor.getString(cursor.getColumnIndex("deliverableDescription")));
                        eventData.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                        eventData.setAssignments(cursor.getString(cursor.getColumnIndex("assignments")));
                        Course course = new Course();
                        course.set_id(cursor.getString(cursor.getColumnIndex("course_id")));
                        course.setCourseName(cursor.getString(cursor.getColumnIndex("course")));
                        eventData.set__course(course);
                        eventDataList.add(eventData);
                    }
                    // Sorting happens in memory after all rows are read. For example, start times
                    // 300, 100 and 200 come out as 100, 200, 300. The comparator calls compareTo
                    // on the values that getStartDateTime returns.
                    Collections.sort(eventDataList, new Comparator<EventData>() {
                        @Override
                        public int compare(EventData o1, EventData o2) {
                            return o1.getStartDateTime().compareTo(o2.getStartDateTime());
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getSortedEventList:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventDataList;
    }


    /**
     * Prefix match on title, following the same LIKE rules as filterFriend. For example, "Exam"
     * matches "Exam 1" and "exam prep". The result is not sorted, unlike getSortedEventList.
     */
    public ArrayList<EventData> filterEvents(String text) {
        openDBIfClosed();
        ArrayList<EventData> eventDataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel() + " WHERE  title like ?";
                cursor = database.rawQuery(query, new String[]{text + "%"});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        EventData eventData = new EventData();
                        eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                        eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        eventData.setRecurringFrequency(cursor.getString(cursor.getColumnIndex("recurringFrequency")));
                        eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                        eventData.setEndDateTime(cursor.getLong(cursor.getColumnIndex("endDateTime")));
                        eventData.setEndRepeatDateTime(cursor.getLong(cursor.getColumnIndex("endRepeatDateTime")));
                        eventData.setSelectedDaysList(cursor.getString(cursor.getColumnIndex("selectedDaysList")));
                        eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                        eventData.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        eventData.setRecurring(cursor.getString(cursor.getColumnIndex("recurring")));
                        eventData.setDeliverableId(cursor.getString(cursor.getColumnIndex("deliverableId")));
                        eventData.setDeliverableTitle(cursor.getString(cursor.getColumnIndex("deliverableTitle")));
                        eventData.setDeliverableDescription(cursor.getString(cursor.getColumnIndex("deliverableDescription")));
                        eventData.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                        eventData.setAssignments(cursor.getString(cursor.getColumnIndex("assignments")));
                        Course course = new Course();
                        course.set_id(cursor.getString(cursor.getColumnIndex("course_id")));
                        course.setCourseName(cursor.getString(cursor.getColumnIndex("course")));
                        eventData.set__course(course);
                        eventDataList.add(eventData);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "filterEvents" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventDataList;
    }

    /**
     * Loads every event row and keeps only those whose startDateTime falls on the current day. The
     * check is done in Java, not in SQL. An event that started yesterday and runs into today is
     * not included, because only the start time is tested. The result stays in cursor order.
     */
    public ArrayList<EventData> getTodayEvent() {
        openDBIfClosed();
        ArrayList<EventData> eventDataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel();
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // DateUtils.isToday treats the value as epoch milliseconds and compares it
                        // against today in the device's time zone. Rows that fail the check are
                        // skipped before any object is built.
                        if (DateUtils.isToday(cursor.getLong(cursor.getColumnIndex("startDateTime")))) {
                            EventData eventData = new EventData();
                            eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                            eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                            eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                            eventData.setRecurringFrequency(cursor.getString(cursor.getColumnIndex("recurringFrequency")));
                            eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                            eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                            eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                            eventData.setEndDateTime(cursor.getLong(cursor.getColumnIndex("endDateTime")));
                            eventData.setEndRepeatDateTime(cursor.getLong(cursor.getColumnIndex("endRepeatDateTime")));
                            eventData.setSelectedDaysList(cursor.getString(cursor.getColumnIndex("selectedDaysList")));
                            eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                            eventData.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                            eventData.setRecurring(cursor.getString(cursor.getColumnIndex("recurring")));
                            eventData.setDeliverableId(cursor.getString(cursor.getColumnIndex("deliverableId")));
                            eventData.setDeliverableTitle(cursor.getString(cursor.getColumnIndex("deliverableTitle")));
                            eventData.setDeliverableDescription(cursor.getString(cursor.getColumnIndex("deliverableDescription")));
                            eventData.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                            eventData.setAssignments(cursor.getString(cursor.getColumnIndex("assignments")));
                            Course course = new Course();
                            course.set_id(cursor.getString(cursor.getColumnIndex("course_id")));
                            course.setCourseName(cursor.getString(cursor.getColumnIndex("course")));
                            eventData.set__course(course);
                            eventDataList.add(eventData);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTodayEvent" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventDataList;
    }


    /**
     * Each matching row overwrites eventData. Several rows can share an _id, which
     * getEventByIdAndDate and deleteIndividualEvent tell apart by startDateTime. In that case the
     * result reflects the last row the cursor yields. It is null when no row matches.
     */
    public EventData getEventByID(String eventId) {
        openDBIfClosed();
        EventData eventData = null;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel() + " WHERE  _id=?";
                cursor = database.rawQuery(query, new String[]{eventId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        eventData = new EventData();
                        eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                        eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        eventData.setRecurringFrequency(cursor.getString(cursor.getColumnIndex("recurringFrequency")));
                        eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                        eventData.setEndDateTime(cursor.getLong(cursor.getColumnIndex("endDateTime")));
                        eventData.setEndRepeatDateTime(cursor.getLong(cursor.getColumnIndex("endRepeatDateTime")));
                        eventData.setSelectedDaysList(cursor.getString(cursor.getColumnIndex("selectedDaysList")));
                        eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                        eventData.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        eventData.setRecurring(cursor.getString(cursor.getColumnIndex("recurring")));
                        eventData.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                        eventData.setAssignments(cursor.getString(cursor.getColumnIndex("assignments")));
                        Course course = new Course();
                        course.set_id(cursor.getString(cursor.getColumnIndex("course_id")));
                        course.setCourseName(cursor.getString(cursor.getColumnIndex("course")));
                        eventData.set__course(course);
                        eventData.setDeliverableId(cursor.getString(cursor.getColumnIndex("deliverableId")));
                        eventData.setDeliverableTitle(cursor.getString(cursor.getColumnIndex("deliverableTitle")));
                        eventData.setDeliverableDescription(cursor.getString(cursor.getColumnIndex("deliverableDescription")));

                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEventByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventData;
    }


    /**
     * Reads only the first row the cursor yields for this id. The query has no ORDER BY, so
     * "first" means cursor order. It returns 0 when no row matches or the query fails.
     */
    public long getFirstDateOfEvent(String eventId) {
        openDBIfClosed();
        long startDateTime = 0;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel() + " WHERE  _id=?";
                cursor = database.rawQuery(query, new String[]{eventId});
                if (cursor != null && cursor.moveToNext()) {
                    startDateTime = cursor.getLong(cursor.getColumnIndex("startDateTime"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEventByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return startDateTime;
    }

    /**
     * The id is bound as a parameter, while the long start time is joined into the SQL text as a
     * number literal. The match is exact to the millisecond: a stored 1000 is not found with 1001.
     * If duplicates exist, the last matching row wins, and the result is null when none is found.
     */
    public EventData getEventByIdAndDate(String eventId, long startDatTime) {
        openDBIfClosed();
        EventData eventData = null;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel() + " WHERE  _id=?"
                        + " AND startDateTime=" + startDatTime;
                cursor = database.rawQuery(query, new String[]{eventId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        eventData = new EventData();
                        eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                        eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        eventData.setRecurringFrequency(cursor.getString(cursor.getColumnIndex("recurringFrequency")));
                        eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                        eventData.setEndDateTime(cursor.getLong(cursor.getColumnIndex("endDateTime")));
                        eventData.setEndRepeatDateTime(cursor.getLong(cursor.getColumnIndex("endRepeatDateTime")));
                        eventData.setSelectedDaysList(cursor.getString(cursor.getColumnIndex("selectedDaysList")));
                        eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                        eventData.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        eventData.setRecurring(cursor.getString(cursor.getColumnIndex("recurring")));
                        eventData.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                        eventData.setAssignments(cursor.getString(cursor.getColumnIndex("assignments")));
                        Course course = new Course();
                        course.set_id(cursor.getString(cursor.getColumnIndex("course_id")));
                        course.setCourseName(cursor.getString(cursor.getColumnIndex("course")));
                        eventData.set__course(course);
                        eventData.setDeliverableId(cursor.getString(cursor.getColumnIndex("deliverableId")));
                        eventData.setDeliverableTitle(cursor.getString(cursor.getColumnIndex("deliverableTitle")));
                        eventData.setDeliverableDescription(cursor.getString(cursor.getColumnIndex("deliverableDescription")));
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEventByIdAndDate" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventData;
    }

    /**
     * Looks an event up by its deliverable id instead of its own _id. Only a subset of fields is
     * filled: no end times, recurrence, days, privacy, notes, assignments or course. Callers must
     * not rely on those. The last matching row wins, and the result is null when none is found.
     */
    public EventData getEventByDeliverableByID(String deliverableId) {
        openDBIfClosed();
        EventData eventData = null;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel() + " WHERE  deliverableId=?";
                cursor = database.rawQuery(query, new String[]{deliverableId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        eventData = new EventData();
                        eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                        eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                        eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                        eventData.setDeliverableId(cursor.getString(cursor.getColumnIndex("deliverableId")));
                        eventData.setDeliverableTitle(cursor.getString(cursor.getColumnIndex("deliverableTitle")));
                        eventData.setDeliverableDescription(cursor.getString(cursor.getColumnIndex("deliverableDescription")));
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeliverableByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventData;
    }

    /**
     * eventIds is placed verbatim inside IN(...), using the same quoted comma-separated format as
     * getFriendsByIds. Only the schedule and recurrence fields are filled. Deliverable, notes,
     * assignments and course are not read here.
     */
    public ArrayList<EventData> getEventsByIds(String eventIds) {
        openDBIfClosed();
        ArrayList<EventData> eventDataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.EVENT.getLabel() + " WHERE  _id in(" + eventIds + ")";
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        EventData eventData = new EventData();
                        eventData.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                        eventData.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        eventData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        eventData.setRecurringFrequency(cursor.getString(cursor.getColumnIndex("recurringFrequency")));
                        eventData.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        eventData.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        eventData.setStartDateTime(cursor.getLong(cursor.getColumnIndex("startDateTime")));
                        eventData.setEndDateTime(cursor.getLong(cursor.getColumnIndex("endDateTime")));
                        eventData.setEndRepeatDateTime(cursor.getLong(cursor.getColumnIndex("endRepeatDateTime")));
                        eventData.setSelectedDaysList(cursor.getString(cursor.getColumnIndex("selectedDaysList")));
                        eventData.setNotifyBefore(cursor.getInt(cursor.getColumnIndex("notifyBefore")));
                        eventData.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        eventData.setRecurring(cursor.getString(cursor.getColumnIndex("recurring")));
                        eventDataList.add(eventData);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEventsByIds" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return eventDataList;
    }


    /**
     * Read-modify-write. It loads the event through getEventByID, appends noteId to its notes
     * list, and writes the whole list back in bracketed form. For example, a stored [n1] plus n2
     * becomes "[n1,n2]". Ids are not de-duplicated, so adding the same id twice stores it twice.
     * When the event does not exist, the UPDATE matches no row and nothing is stored.
     */
    public void updateNoteIdInEvent(String eventId, String noteId) {
        EventData eventData = getEventByID(eventId);
        List<String> noteList = eventData != null ? eventData.getNotes() : null;
        // Using a fresh ArrayList in place of a list the check rejects means add below works on a
        // list this method owns, even when no event or no notes were found.
        if (ValidationUtil.isEmptyOrNull(noteList)) {
            noteList = new ArrayList<>();
        }
        noteList.add(noteId);
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "UPDATE event SET notes = ? WHERE _id=?";
                database.execSQL(query, new Object[]{noteList.toString().replace(", ", ","), eventId});
            }
        } catch (Exception e) {
            Log.e(TAG, "updateNoteIdInEvent" + e.getMessage());
        }
    }

    /**
     * Same read-append-write pattern as updateNoteIdInEvent, applied to the assignments column. It
     * has the same bracketed format, the same lack of de-duplication, and also stores nothing when
     * the event is missing.
     */
    public void updateAssignmentIdInEvent(String eventId, String assignmentId) {
        EventData eventData = getEventByID(eventId);
        List<String> assignmentList = eventData != null ? eventData.getAssignments() : null;
        if (ValidationUtil.isEmptyOrNull(assignmentList)) {
            assignmentList = new ArrayList<>();
        }
        assignmentList.add(assignmentId);
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "UPDATE event SET assignments = ? WHERE _id=?";
                database.execSQL(query, new Object[]{assignmentList.toString().replace(", ", ","), eventId});
            }
        } catch (Exception e) {
            Log.e(TAG, "updateAssignmentIdInEvent" + e.getMessage());
        }
    }

    /**
     * Removes every row with this _id, whatever its start time. deleteIndividualEvent removes just
     * one of them.
     */
    public void deleteEvent(String eventId) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "DELETE FROM " + Tables.EVENT.getLabel() + " WHERE  _id =?";
                database.execSQL(query, new Object[]{eventId});
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteEvent" + e.getMessage());
        }
    }


    /**
     * Empties the event table. This catch passes the exception itself to Log.e, so the stack trace
     * is logged and not just the message.
     */
    public void deleteAllEvents() {
        openDBIfClosed();
        try {
            if (database != null) {
                String sql = "DELETE FROM " + Tables.EVENT.getLabel();
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete data from database", e);
        }
    }

    /**
     * Empties the contacts table, including every per-email row written by insertContacts.
     */
    public void deleteAllContacts() {
        openDBIfClosed();
        try {
            if (database != null) {
                String sql = "DELETE FROM " + Tables.CONTACTS.getLabel();
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete data from database", e);
        }
    }


    /**
     * Deletes event rows by deliverableId, regardless of their _id. Every event row that
     * references the deliverable is removed.
     */
    public void deleteDeliverable(String deliverableId) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "DELETE FROM " + Tables.EVENT.getLabel() + " WHERE  deliverableId =?";
                database.execSQL(query, new Object[]{deliverableId});
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete data from database", e);
        }
    }

    /**
     * Removes a single occurrence, identified by id plus exact start time. For example, with rows
     * for e1 at 100 and at 200, the call (e1, 200) leaves the row at 100 in place. The start time
     * is joined into the SQL as a literal, just as in getEventByIdAndDate.
     */
    public void deleteIndividualEvent(String eventId, long startDateTime) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "DELETE FROM " + Tables.EVENT.getLabel() + " WHERE  _id =? AND startDateTime="
                        + startDateTime;
                database.execSQL(query, new Object[]{eventId});
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete data from database", e);
        }
    }


    /**
     * Maps every note row and resolves each note's files with a second query through
     * getFileListByIds while this cursor is still open. The returned list is ordered by descending
     * getTimeStamp.
     */
    public ArrayList<Note> getNotesList() {
        openDBIfClosed();
        ArrayList<Note> noteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel();
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Note note = new Note();
                        note.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        note.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        note.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updatedOn")));
                        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        note.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        note.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                        // The files column holds the quoted id list built by getIdsFromFileList,
                        // for example "'f1','f2'". An empty value returns an empty list without
                        // running a query.
                        note.setFiles(getFileListByIds(cursor.getString(cursor.getColumnIndex("files"))));
                        note.setNoteType(cursor.getString(cursor.getColumnIndex("noteType")));
                        note.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        note.setNoteBody(cursor.getString(cursor.getColumnIndex("noteBody")));
                        note.setCreatorId(cursor.getString(cursor.getColumnIndex("creatorId")));
                        note.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorName")));
                        note.setParentId(cursor.getString(cursor.getColumnIndex("parentNoteId")));
                        note.set__course(cursor.getString(cursor.getColumnIndex("course")));
                        note.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
                        noteList.add(note);
                        // The comparator compares o2 with o1, so larger timestamps come first. For
                        // example, 5, 9 and 7 end up as 9, 7, 5.
                        Collections.sort(noteList, new Comparator<Note>() {
                            @Override
                            public int compare(Note o1, Note o2) {
                                return o2.getTimeStamp().compareTo(o1.getTimeStamp());
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNotesList" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return noteList;
    }

    /**
     * Substring search across title, description and tags. For example, "bio" becomes "%bio%" and
     * matches "Microbiology". A note that matches in more than one column still appears once,
     * because each note is one row. The result is not sorted.
     */
    public ArrayList<Note> filterNotes(String text) {
        openDBIfClosed();
        ArrayList<Note> noteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel() + " WHERE  title like ?"
                        + " OR description like ? OR tags like ?";
                String pattern = "%" + text + "%";
                cursor = database.rawQuery(query, new String[]{pattern, pattern, pattern});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Note note = new Note();
                        note.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        note.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        note.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updatedOn")));
                        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        note.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        note.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                        note.setFiles(getFileListByIds(cursor.getString(cursor.getColumnIndex("files"))));
                        note.setNoteType(cursor.getString(cursor.getColumnIndex("noteType")));
                        note.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        note.setNoteBody(cursor.getString(cursor.getColumnIndex("noteBody")));
                        note.setCreatorId(cursor.getString(cursor.getColumnIndex("creatorId")));
                        note.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorName")));
                        note.setParentId(cursor.getString(cursor.getColumnIndex("parentNoteId")));
                        note.set__course(cursor.getString(cursor.getColumnIndex("course")));
                        note.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
                        noteList.add(note);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "filterNotes" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return noteList;
    }

    /**
     * Returns the note with this _id, including its files, or null when none exists. If several
     * rows matched, the last one would win.
     */
    public Note getNoteByID(String noteId) {
        openDBIfClosed();
        Note note = null;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel() + " WHERE  _id=?";
                cursor = database.rawQuery(query, new String[]{noteId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        note = new Note();
                        note.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        note.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        note.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updatedOn")));
                        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        note.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        note.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                        note.setFiles(getFileListByIds(cursor.getString(cursor.getColumnIndex("files"))));
                        note.setNoteType(cursor.getString(cursor.getColumnIndex("noteType")));
                        note.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        note.setNoteBody(cursor.getString(cursor.getColumnIndex("noteBody")));
                        note.setCreatorId(cursor.getString(cursor.getColumnIndex("creatorId")));
                        note.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorName")));
                        note.setParentId(cursor.getString(cursor.getColumnIndex("parentNoteId")));
                        note.set__course(cursor.getString(cursor.getColumnIndex("course")));
                        note.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNoteByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return note;
    }

    /**
     * Reports whether a note with this _id exists in the local table. moveToNext is true exactly
     * when the query returned at least one row.
     */
    public boolean isNoteIsMine(String noteId) {
        openDBIfClosed();
        boolean isNote = false;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel() + " WHERE  _id=?";
                cursor = database.rawQuery(query, new String[]{noteId});
                if (cursor != null) {
                    isNote = cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNoteByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return isNote;
    }

    /**
     * Finds a note by the id stored in its parentNoteId column. If several notes share that
     * parent, the last row the cursor yields is returned. The result is null when none exists.
     */
    public Note getNoteByParentID(String parentId) {
        openDBIfClosed();
        Note note = null;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel() + " WHERE  parentNoteId=?";
                cursor = database.rawQuery(query, new String[]{parentId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        note = new Note();
                        note.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        note.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        note.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updatedOn")));
                        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        note.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        note.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                        note.setFiles(getFileListByIds(cursor.getString(cursor.getColumnIndex("files"))));
                        note.setNoteType(cursor.getString(cursor.getColumnIndex("noteType")));
                        note.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        note.setNoteBody(cursor.getString(cursor.getColumnIndex("noteBody")));
                        note.setCreatorId(cursor.getString(cursor.getColumnIndex("creatorId")));
                        note.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorName")));
                        note.setParentId(cursor.getString(cursor.getColumnIndex("parentNoteId")));
                        note.set__course(cursor.getString(cursor.getColumnIndex("course")));
                        note.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNoteByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return note;
    }

    /**
     * True when any note names parentId as its parent. It uses the same lookup as
     * getNoteByParentID but only checks that a row exists.
     */
    public boolean isParentNoteExist(String parentId) {
        openDBIfClosed();
        boolean isNoteExist = false;
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel() + " WHERE  parentNoteId=?";
                cursor = database.rawQuery(query, new String[]{parentId});
                if (cursor != null) {
                    isNoteExist = cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNoteByID" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return isNoteExist;
    }

    /**
     * noteIds is placed verbatim inside IN(...), so it must already be a quoted comma-separated
     * list. Each note's files are resolved just as in getNotesList. Results stay in cursor order.
     */
    public ArrayList<Note> getNoteByIDs(String noteIds) {
        openDBIfClosed();
        ArrayList<Note> noteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.NOTE.getLabel() + " WHERE  _id in(" + noteIds + ")";
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Note note = new Note();
                        note.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        note.setCreatedOn(cursor.getString(cursor.getColumnIndex("createdOn")));
                        note.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updatedOn")));
                        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        note.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        note.setTags(cursor.getString(cursor.getColumnIndex("tags")));
                        note.setFiles(getFileListByIds(cursor.getString(cursor.getColumnIndex("files"))));
                        note.setNoteType(cursor.getString(cursor.getColumnIndex("noteType")));
                        note.setIsPrivate(cursor.getString(cursor.getColumnIndex("isPrivate")));
                        note.setNoteBody(cursor.getString(cursor.getColumnIndex("noteBody")));
                        note.setCreatorId(cursor.getString(cursor.getColumnIndex("creatorId")));
                        note.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorName")));
                        note.setParentId(cursor.getString(cursor.getColumnIndex("parentNoteId")));
                        note.set__course(cursor.getString(cursor.getColumnIndex("course")));
                        note.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
                        noteList.add(note);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNoteByIDs" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return noteList;
    }


    /**
     * Stores each note as one 15-column row in a single transaction, with positional values in the
     * note table's column order. Description, body, parent id and course are optional and stay
     * NULL through clearBindings when absent. Every other value is bound unconditionally, so a
     * null there throws and rolls back the whole batch.
     */
    public void insertNotes(List<NotePopulated> noteList) {
        openDBIfClosed();
        try {
            if (database != null && noteList != null) {
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO " + Tables.NOTE.getLabel() + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (NotePopulated note : noteList) {
                    statement.clearBindings();
                    statement.bindString(1, note.getId());
                    statement.bindString(2, note.getTitle());
                    if (note.getDescription() != null) {
                        statement.bindString(3, note.getDescription());
                    }
                    if (note.getNoteBody() != null) {
                        statement.bindString(4, note.getNoteBody());
                    }
                    // Tags are stored as bracketed text. For example, an ArrayList of "a" and "b"
                    // prints as "[a, b]" and is stored as "[a,b]". A null tag list throws here and
                    // rolls back the batch.
                    statement.bindString(5, note.getTags().toString().replace(", ", ","));
                    statement.bindString(6, note.getCreatedOn());
                    statement.bindString(7, note.getUpdatedOn());
                    statement.bindString(8, note.getNoteType());
                    // Privacy is stored as the text "true" or "false".
                    statement.bindString(9, String.valueOf(note.isPrivate()));
                    // Only the file ids are stored here, as a quoted list. The file rows
                    // themselves must be written by insertFiles for getFileListByIds to find them
                    // later.
                    statement.bindString(10, getIdsFromFileList(note.getFiles()));
                    statement.bindString(11, note.getCreatorId());
                    statement.bindString(12, note.getCreatorName());
                    if (note.getParentNoteId() != null) {
                        statement.bindString(13, note.getParentNoteId());
                    }
                    if (note.get__course() != null) {
                        statement.bindString(14, note.get__course().getCourseName());
                        statement.bindString(15, note.get__course().get_id());
                    }
                    statement.executeInsert();
                }
                statement.close();
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "insertNotes" + e.getMessage());
        } finally {
            // a transaction is only open when the list was given
            if (database != null && noteList != null) {
                database.endTransaction();
            }
        }

    }

    /**
     * Builds the SQL list form of the file ids. appendEscapedSQLString wraps each id in single
     * quotes and doubles any quote inside it, and a comma follows each id. For example, ids f1 and
     * o'k become "'f1','o''k'". When the check flags the list, the result is an empty string,
     * which getFileListByIds treats as no files.
     */
    private String getIdsFromFileList(List<File> files) {
        if (ValidationUtil.isEmptyOrNull(files)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (File file : files) {
            DatabaseUtils.appendEscapedSQLString(stringBuilder, file.getId());
            stringBuilder.append(",");
        }
        // Drops the trailing comma added after the last id. For the single id f1 the text "'f1',"
        // becomes "'f1'".
        return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
    }

    /**
     * Removes only the note row. File rows listed in its files column stay in the file table until
     * deleteFiles or deleteAllFiles removes them.
     */
    public void deleteNote(String noteId) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "DELETE FROM " + Tables.NOTE.getLabel() + " WHERE  _id =?";
                database.execSQL(query, new Object[]{noteId});
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete data from database", e);
        }
    }

    /**
     * Empties the note table. File rows are left untouched.
     */
    public void deleteAllNotes() {
        openDBIfClosed();
        try {
            if (database != null) {
                String sql = "DELETE FROM " + Tables.NOTE.getLabel();
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to delete data from database", e);
        }
    }

    /**
     * Stores files as rows of id, original and thumbnail in one transaction, replacing any row
     * with the same id. A null list, or a null id, original or thumbnail, throws inside the
     * transaction, and the catch leaves it to roll back.
     */
    public void insertFiles(List<File> files) {
        openDBIfClosed();

        try {
            if (database != null) {
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO " + Tables.FILE.getLabel() + " VALUES (?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (File file : files) {
                    statement.clearBindings();
                    statement.bindString(1, file.getId());
                    statement.bindString(2, file.getOriginal());
                    statement.bindString(3, file.getThumbnail());
                    statement.executeInsert();
                }
                statement.close();
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "insertFiles" + e.getMessage());
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }

    }

    /**
     * Resolves a quoted id list like "'f1','f2'" into File objects. The database is opened first,
     * then an empty or null input returns an empty list without a query. Files whose ids have no
     * row are simply absent from the result, and the order is cursor order.
     */
    public ArrayList<File> getFileListByIds(String fileIds) {
        openDBIfClosed();
        ArrayList<File> fileList = new ArrayList<>();
        if (TextUtils.isEmpty(fileIds)) {
            return fileList;
        }
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.FILE.getLabel() + " WHERE  _id in(" + fileIds + ")";
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        File file = new File();
                        file.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        file.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                        file.setOriginal(cursor.getString(cursor.getColumnIndex("original")));
                        fileList.add(file);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFileListByIds" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return fileList;
    }


    /**
     * fileIds goes verbatim inside IN(...), so it must use the quoted list format that
     * getIdsFromFileList produces.
     */
    public void deleteFiles(String fileIds) {
        openDBIfClosed();
        try {
            if (database != null) {
                String query = "DELETE FROM " + Tables.FILE.getLabel() + " WHERE  _id in(" + fileIds + ")";
                database.execSQL(query);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteFiles" + e.getMessage());
        } finally {
            SQLiteHelper.close(null);
        }
    }

    /**
     * Empties the file table. Notes keep their files column, so getFileListByIds will find nothing
     * for them afterwards.
     */
    public void deleteAllFiles() {
        openDBIfClosed();
        try {
            if (database != null) {
                String sql = "DELETE FROM " + Tables.FILE.getLabel();
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteAllFiles" + e.getMessage());
        } finally {
            SQLiteHelper.close(null);
        }
    }

    /**
     * Writes one row per email address, not one per contact. The key is the contact id plus "_"
     * plus the email. For example, id "7" with emails a@x and b@x gives rows ("7_a@x", name,
     * "a@x") and ("7_b@x", name, "b@x"). A contact with no emails adds no row. A null list or a
     * null name throws and rolls back the batch.
     */
    public void insertContacts(List<ContactModel> contactList) {
        openDBIfClosed();

        try {
            if (database != null) {
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO "
                        + Tables.CONTACTS.getLabel() + " VALUES (?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (ContactModel model : contactList) {
                    // Bindings are cleared once per contact, but every email rebinds all three
                    // parameters before each insert, so no value from the previous row is left
                    // over.
                    statement.clearBindings();
                    for (String email : model.emails) {
                        statement.bindString(1, model.id + "_" + email);
                        statement.bindString(2, model.name);
                        statement.bindString(3,email);
                        statement.executeInsert();
                    }
                }
                statement.close();
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "insertContacts" + e.getMessage());
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns one ContactModel per row. Its id is the composite key written by insertContacts, and
     * its emails list holds that row's single address. A contact stored with two emails therefore
     * comes back as two models.
     */
    public ArrayList<ContactModel> getContacts() {
        openDBIfClosed();
        ArrayList<ContactModel> cotactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.CONTACTS.getLabel();
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContactModel model = new ContactModel();
                        model.id = cursor.getString(cursor.getColumnIndex("_id"));
                        model.name = cursor.getString(cursor.getColumnIndex("member_name"));
                        String email = cursor.getString(cursor.getColumnIndex("email"));
                        List<String> emails=new ArrayList<>(1);
                        emails.add(email);
                        model.emails=emails;
                        cotactList.add(model);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFileListByIds" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);

        }
        return cotactList;
    }

    /**
     * Prefix match on member_name, following the same LIKE rules as filterFriend. Each matching
     * email row becomes its own one-email ContactModel.
     */
    public ArrayList<ContactModel> filterContact(String name) {
        openDBIfClosed();
        ArrayList<ContactModel> cotactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database != null) {
                String query = "SELECT * FROM " + Tables.CONTACTS.getLabel() + " WHERE  member_name like ?";
                cursor = database.rawQuery(query, new String[]{name + "%"});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContactModel model = new ContactModel();
                        model.id = cursor.getString(cursor.getColumnIndex("_id"));
                        model.name = cursor.getString(cursor.getColumnIndex("member_name"));
                        String email = cursor.getString(cursor.getColumnIndex("email"));
                        List<String> emails=new ArrayList<>(1);
                        emails.add(email);
                        model.emails=emails;
                        cotactList.add(model);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "filterFriend:" + e.getMessage());
        } finally {
            SQLiteHelper.close(cursor);
        }
        return cotactList;
    }

    /**
     * Stores each user as a friend row of id, full name, original image and thumbnail, in one
     * transaction. The image values are optional and stay NULL through clearBindings when the
     * profile image or either URL is missing. A null full name, or a null getPersonal(), throws
     * and rolls back the whole batch.
     */
    public void insertFriends(List<User> membersList) {
        openDBIfClosed();
        try {
            if (database != null) {
                database.beginTransaction();
                String sql = "INSERT OR REPLACE INTO "
                        + Tables.FRIEND.getLabel() + " VALUES (?,?,?,?);";
                SQLiteStatement statement = database.compileStatement(sql);
                for (User memberModel : membersList) {
                    statement.clearBindings();
                    statement.bindString(1, memberModel.getId());
                    statement.bindString(2, memberModel.getPersonal().getFullName());
                    if (memberModel.getProfileImage() != null && memberModel.getProfileImage().getOriginal() != null)
                        statement.bindString(3, memberModel.getProfileImage().getOriginal());
                    if (memberModel.getProfileImage() != null && memberModel.getProfileImage().getThumbnail() != null)
                        statement.bindString(4, memberModel.getProfileImage().getThumbnail());
                    statement.executeInsert();
                }
                statement.close();
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "insertFriends" + e.getMessage());
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Deletes the rows of every table listed in Tables, one statement at a time and without a
     * transaction. If one delete fails, the loop stops there: tables already cleared stay empty
     * and later ones keep their rows. Table structures are not dropped.
     */
    public void clearData() {
        openDBIfClosed();
        try {
            if (database != null) {
                for (Tables table : Tables.values()) {
                    database.execSQL("delete  from " + table.getLabel());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "clearData" + e.getMessage());
        }

    }

}
