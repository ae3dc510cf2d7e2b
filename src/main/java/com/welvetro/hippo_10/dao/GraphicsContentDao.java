/*
 * Stores and reads drawing records in the SQLite table graphics_content, and also keeps a
 * people-info table (speedModePeopleInfo) and a per-type history of recently used models
 * (usuallyModel). Every public method opens its own connection from the shared DBHelper and closes
 * it before returning, so the methods can be called in any order. Writes run inside a transaction
 * that commits only when setTransactionSuccessful is reached; an exception skips that call, so
 * endTransaction rolls the work back. Most failures are logged and turned into false, null or a
 * default object rather than thrown. Records can be written by explicit id, by image_id taken from
 * a JSON string, or as copies whose source column points back at the original row.
 */
package com.welvetro.hippo_10.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GraphicsContentDao {

    private final static String TAG = "GraphicsContentDao";

    private Context context;

    /**
     * Full projection used by getAllData and getContent; parseRaw looks up every one of these
     * names, so a cursor built without any of them breaks parsing.
     */
    private final String COLUMNS[] = {
            "id",
            "name",
            "content",
            "param",
            "time",
            "image_id",
            "state",
            "speedTime",
            "lock",
            "source"
    };

    /**
     * The single helper every method asks for a readable or writable connection; each method
     * closes the connection it obtained, so none is kept between calls.
     */
    private DBHelper graphicsContentDaoDBHelper;

    /**
     * The context is kept for the Toast messages shown by execSQL and insertDate.
     */
    public GraphicsContentDao(Context context) {
        this.context = context;
        graphicsContentDaoDBHelper = new DBHelper(context);
    }


    public void createIsNotExist(String tableName) {
        // Calls the helper's onCreate directly with an open database instead of waiting for the
        // helper to do it, and the argument is not consulted.
        graphicsContentDaoDBHelper.onCreate(graphicsContentDaoDBHelper.getReadableDatabase());
    }

    /**
     * Returns true when graphics_content holds at least one row with a non-null id, since
     * COUNT(id) skips NULL ids; any error is logged and reported as false.
     */
    public boolean isDataExist() {
        boolean flag = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            String cols[] = {"COUNT(id)"};
            cursor = db.query("graphics_content", cols, null, null, null, null, null);
            int count = 0;
            // An aggregate query always returns one row, but moveToFirst is still checked so count
            // stays 0 if it does not.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (count > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            flag = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

        }
        return flag;
    }

    /**
     * Inserts a row with the caller's id and the current time. When isNomal is 0 the state column
     * is written as SQL NULL; otherwise it holds isStart as text, for example isStart 1 stores
     * "1".
     */
    public void insertContent(Integer id, String name, String content, String param, String image_id, int isNomal, int isStart) {
        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            String sql;
            Object[] bindArgs;

            // Time is stored as "yyyy-MM-dd HH:mm:ss" text, whose fields run from largest to
            // smallest, so sorting the text also sorts by time, which the "time desc" ordering in
            // getAllData relies on.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String timeText = formatter.format(curDate);
            if (isNomal == 0) {
                sql = "insert into graphics_content (id, name, content,param,time,image_id,state) values (?,?,?,?,?,?,null)";
                // String.valueOf turns a null name, content, param or image_id into the
                // four-letter text null, not SQL NULL; the id is bound as given.
                bindArgs = new Object[]{id, String.valueOf(name), String.valueOf(content), String.valueOf(param), timeText, String.valueOf(image_id)};
            } else {
                sql = "insert into graphics_content (id, name, content,param,time,image_id,state) values (?,?,?,?,?,?,?)";
                bindArgs = new Object[]{id, String.valueOf(name), String.valueOf(content), String.valueOf(param), timeText, String.valueOf(image_id), String.valueOf(isStart)};
            }
            db.execSQL(sql, bindArgs);
            // Marks the transaction as committed; if execSQL threw, this line is skipped and
            // endTransaction in the finally block rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Its only work is opening a writable connection and committing an empty transaction.
     */
    public void initTable() {
        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Runs a caller-supplied statement. Text containing "select" anywhere is refused with a
     * message, even an update with a subquery; otherwise text containing insert, update or delete
     * runs in a transaction and shows a success message. The match is case-sensitive, so uppercase
     * keywords are not recognised, and text that matches none of the keywords runs nothing and
     * shows nothing.
     */
    public void execSQL(String sql) {
        SQLiteDatabase db = null;
        try {
            if (sql.contains("select")) {
                Toast.makeText(context, R.string.strUnableSql, Toast.LENGTH_SHORT).show();
            } else if (sql.contains("insert") || sql.contains("update") || sql.contains("delete")) {
                db = graphicsContentDaoDBHelper.getWritableDatabase();
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
                Toast.makeText(context, R.string.strSuccessSql, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any SQL error shows the error message; the transaction was never marked successful,
            // so the finally block rolls it back.
            Toast.makeText(context, R.string.strErrorSql, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "", e);
        } finally {
            // db stays null on the refused and unmatched paths, so no transaction is ended there.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns every row, newest first with name descending as a tie-break, optionally filtered by
     * a name substring; returns null both when nothing matches and when the query fails, never an
     * empty list.
     */
    public List<GraphicsContent> getAllData(int isNomal, String searchName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<GraphicsContent> gcoList = null;
        String whereSql = "";
        String[] whereArgs = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            // A where clause that is always present, so the name filter can simply be appended
            // with " and ".
            whereSql = " id is not null";
            if(searchName!=null&&!"".equals(searchName)){
                whereSql =whereSql+" and name like ?";
                // The search text is bound as a parameter and wrapped in % for a substring match;
                // for example "box" becomes "%box%" and matches "Main box 2".
                whereArgs = new String[]{"%" + searchName + "%"};
            }
            cursor = db.query("graphics_content", COLUMNS, whereSql, whereArgs, null, null, "time desc,name desc");
            if (cursor.getCount() <= 0) {
                // Returning from the try still runs the finally block, so the cursor and
                // connection are closed on this path too.
                return null;
            }
            gcoList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                GraphicsContent gco = this.parseRaw(cursor);
                gcoList.add(gco);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            gcoList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return gcoList;
    }

    /**
     * Inserts a fixed row with insertOrThrow so that a constraint failure raises
     * SQLiteConstraintException, which shows a fixed message and gives false; any other failure is
     * logged and also gives false.
     */
    public boolean insertDate() {
        SQLiteDatabase db = null;
        boolean flag = false;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Id", 7);
            contentValues.put("CustomName", "Jne");
            contentValues.put("OrderPrice", 700);
            contentValues.put("Country", "China");
            db.insertOrThrow("graphics_content", null, contentValues);
            db.setTransactionSuccessful();
            flag = true;
        } catch (SQLiteConstraintException ex) {
            Toast.makeText(context, "主键重复", Toast.LENGTH_SHORT).show();
            flag = false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            flag = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return flag;
    }

    /**
     * Deletes the row with the given id and returns true even when no row matched, since the
     * number of deleted rows is not checked.
     */
    public boolean deleteContent(int id) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("graphics_content", "id = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            flag = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }
        return flag;
    }

    /**
     * Updates the row with the given id: lat goes into state and gisJson into speedTime. The time
     * column is refreshed only when source is 0, so for example an edit with source 3 keeps the
     * row's old timestamp.
     */
    public boolean updateContent(int id, String name, String content, String param, String lat, String gisJson, int source) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String timeText = formatter.format(curDate);

            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("content", content);
            cv.put("param", param);
            if (source == 0) {
                cv.put("time", timeText);
            }
            cv.put("state", lat);
            cv.put("speedTime", gisJson);
            // SQLite column names are case-insensitive, so "Id" here matches the id column.
            // Returns true even if no row has this id.
            db.update("graphics_content", cv, "Id = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            flag = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }
        return flag;
    }

    /**
     * Sets the lock flag without a transaction; both values are ints, so the concatenated
     * statement can hold only numbers, for example "update graphics_content set lock = 1 where id
     * = 4".
     */
    public void updateContentLock(int id, int isLock) {
        SQLiteDatabase db = graphicsContentDaoDBHelper.getWritableDatabase();

        String sql = "update graphics_content"
                + " set lock = " + isLock
                + " where id = " + id;

        db.execSQL(sql);
    }

    /**
     * Tells whether any row has this id in its source column, which copyGraphics fills with the
     * original row's id, so true means a copy of that record already exists.
     */
    public boolean isExistCopy(int id) {
        boolean flag = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = db
                    .rawQuery(
                            "select count(id) as cnt from graphics_content where source=?",
                            new String[]{String.valueOf(id)});
            int cnt = 0;
            if (cursor.moveToFirst()) {
                cnt = cursor.getInt(0);
            }

            if (cnt != 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            flag = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }


    /**
     * Looks up one row by id and fills only id, name, content, param and image_id. When no row
     * matches it returns an empty object rather than null; null comes back only after an
     * exception.
     */
    public GraphicsContent getGraphicsContentById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        GraphicsContent gc = new GraphicsContent();
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = db.rawQuery("select id,name,content,param,image_id from graphics_content where id=?", new String[]{id});
            if (cursor.moveToNext()) {
                int idInt = cursor.getInt(0);
                String name = cursor.getString(1);
                String content = cursor.getString(2);
                String param = cursor.getString(3);
                String image_id = cursor.getString(4);
                gc.setId(idInt);
                gc.setName(name);
                gc.setContent(content);
                gc.setParam(param);
                gc.setImage_id(image_id);
            }
            // gc was created before the try and is never reassigned, so this test always passes
            // and the method returns here whenever the query succeeds.
            if (gc != null) {
                return gc;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Inserts a duplicate of the given record with a fixed suffix on its name, lock reset to 0 and
     * source set to the original's id, so isExistCopy can later find it. No id is put, so the new
     * row does not reuse the original's id. Failures are only logged.
     */
    public void copyGraphics(GraphicsContent content) {
        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();

            contentValues.put("name", content.getName()+" - 修正版");
            contentValues.put("content", content.getContent());
            contentValues.put("param", content.getParam());
            contentValues.put("time", content.getTime());
            contentValues.put("image_id", content.getImage_id());
            contentValues.put("state", content.getState());
            contentValues.put("speedTime", content.getSpeedTime());
            contentValues.put("lock", 0);
            contentValues.put("source", content.getId());

            db.insertOrThrow("graphics_content", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns the rows whose id equals the given text, parsed with all ten columns, or null when
     * none match or the query fails.
     */
    public List<GraphicsContent> getContent(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<GraphicsContent> gcoList = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = db.query("graphics_content", COLUMNS, "id = ?",
                    new String[]{id}, null, null, null);
            if (cursor.getCount() <= 0) {
                return null;
            }
            gcoList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                GraphicsContent gco = this.parseRaw(cursor);
                gcoList.add(gco);
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
            gcoList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return gcoList;
    }

    /**
     * Reads each column by name rather than position, so the order of COLUMNS does not matter, but
     * the cursor must contain all ten names. NULL lock or source values are read by getInt, which
     * gives 0 for NULL.
     */
    private GraphicsContent parseRaw(Cursor cursor) {
        GraphicsContent co = new GraphicsContent();
        co.id = cursor.getInt(cursor.getColumnIndex("id"));
        co.name = cursor.getString(cursor.getColumnIndex("name"));
        co.content = cursor.getString(cursor.getColumnIndex("content"));
        co.param = cursor.getString(cursor.getColumnIndex("param"));
        co.time = cursor.getString(cursor.getColumnIndex("time"));
        co.image_id = cursor.getString(cursor.getColumnIndex("image_id"));
        co.state = cursor.getString(cursor.getColumnIndex("state"));
        co.speedTime = cursor.getString(cursor.getColumnIndex("speedTime"));
        co.lock = cursor.getInt(cursor.getColumnIndex("lock"));
        co.source = cursor.getInt(cursor.getColumnIndex("source"));
        return co;
    }

    //是否为存储
    public boolean updateOrSaveFlag(String lineJson) {
        // Returns true when no row has the JSON's image_id yet (so the record should be saved as
        // new) and false when one already does. A query error is logged and leaves the answer
        // true.
        boolean flag = true;

        // fastjson parses the text into a JSON object, which is a Map, so missing keys simply read
        // as null below.
        Map<String, Object> map = JSON.parseObject(lineJson);
        String image_id = map.get("image_id") == null ? null : map.get("image_id").toString();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            // A null image_id is bound as a parameter here; "image_id=?" never matches NULL in
            // SQL, so such a lookup counts 0.
            cursor = db.rawQuery("select count(id) as cnt from graphics_content where image_id=?", new String[]{image_id});
            int cnt = 0;
            if (cursor.moveToFirst()) {
                cnt = cursor.getInt(0);
            }
            if (cnt != 0) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }

    /**
     * Updates name, content, param and time on every row whose image_id matches the JSON's
     * image_id; the row id is not used, so several rows sharing an image_id all change. No
     * matching row means nothing changes and nothing is reported.
     */
    public void updateContent(String lineJson) {

        Map<String, Object> map = JSON.parseObject(lineJson);

        String image_id = map.get("image_id") == null ? null : map.get("image_id").toString();
        String graphicId = map.get("graphicId") == null ? null : map.get("graphicId").toString();
        String graphicContent = map.get("graphicContent") == null ? null : map.get("graphicContent").toString();
        String graphicName = map.get("graphicName") == null ? null : map.get("graphicName").toString();
        String graphicParam = map.get("graphicParam") == null ? null : map.get("graphicParam").toString();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timeText = formatter.format(curDate);


        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", graphicName);
            contentValues.put("content", graphicContent);
            contentValues.put("param", graphicParam);
            contentValues.put("time", timeText);

            String condition = "image_id=?";
            // String.valueOf turns a missing image_id into the text null, so the update then
            // targets rows whose image_id is that text.
            db.update("graphics_content", contentValues, condition, new String[]{String.valueOf(image_id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }
    }

    /**
     * Inserts a new row from the JSON fields with lock 0 and the current time, without checking
     * whether the image_id already exists; no id or source value is put. Failures, including
     * constraint errors from insertOrThrow, are only logged.
     */
    public void saveContent(String lineJson) {

        Map<String, Object> map = JSON.parseObject(lineJson);
        String image_id = map.get("image_id") == null ? null : map.get("image_id").toString();
        String graphicId = map.get("graphicId") == null ? null : map.get("graphicId").toString();
        String graphicContent = map.get("graphicContent") == null ? null : map.get("graphicContent").toString();
        String graphicName = map.get("graphicName") == null ? null : map.get("graphicName").toString();
        String graphicParam = map.get("graphicParam") == null ? null : map.get("graphicParam").toString();
        String state = map.get("state") == null ? null : map.get("state").toString();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timeText = formatter.format(curDate);


        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", graphicName);
            contentValues.put("content", graphicContent);
            contentValues.put("param", graphicParam);
            contentValues.put("time", timeText);
            contentValues.put("image_id", image_id);
            contentValues.put("lock", 0);
            contentValues.put("state", state);
            db.insertOrThrow("graphics_content", null, contentValues);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns the first row with this image_id, including state, lock and source, or an empty
     * object when none matches; null only after an exception.
     */
    public GraphicsContent getGraphicsContentByImageId(String image_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        GraphicsContent gc = new GraphicsContent();
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = db.rawQuery("select id,name,content,param,image_id,state,lock,source  from graphics_content where image_id=?", new String[]{image_id});
            if (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String content = cursor.getString(2);
                String param = cursor.getString(3);
                String imageId = cursor.getString(4);
                String state = cursor.getString(5);

                gc.setId(id);
                gc.setName(name);
                gc.setContent(content);
                gc.setParam(param);
                gc.setImage_id(imageId);
                gc.setState(state);
                // lock and source are set directly on the fields, with getInt giving 0 for NULL
                // values.
                gc.lock = cursor.getInt(6);
                gc.source = cursor.getInt(7);
            }
            if (gc != null) {
                return gc;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Upserts by image_id in two phases: a read connection counts matching rows and is closed,
     * then a separate write connection inserts when the count is 0 or updates otherwise. The count
     * and the write are not in one transaction. If the count query fails, count stays 0 and a new
     * row is inserted.
     */
    public void updateOrSaveGraphics(String lineJson) {

        Map<String, Object> map = JSON.parseObject(lineJson);

        String image_id = map.get("image_id") == null ? null : map.get("image_id").toString();
        String graphicId = map.get("graphicId") == null ? null : map.get("graphicId").toString();
        String graphicContent = map.get("graphicContent") == null ? null : map.get("graphicContent").toString();
        String graphicName = map.get("graphicName") == null ? null : map.get("graphicName").toString();
        String graphicParam = map.get("graphicParam") == null ? null : map.get("graphicParam").toString();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timeText = formatter.format(curDate);

        int count = 0;
        SQLiteDatabase readDB = null;
        Cursor cursor = null;
        try {
            readDB = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = readDB.rawQuery("select count(id) as cnt from graphics_content where image_id=?", new String[]{image_id});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (readDB != null) {
                readDB.close();
            }
        }

        SQLiteDatabase db = null;
        try {
            if (count == 0) {
                //插入
                db = graphicsContentDaoDBHelper.getWritableDatabase();
                db.beginTransaction();
                // The id is given as null, and the row gets no state, lock or source values here.
                String sql = "insert into graphics_content (id, name, content,param,time,image_id) values (null,?,?,?,?,?)";
                // A missing JSON field reaches the insert as the text null through String.valueOf,
                // while the update branch below puts the raw null and so stores SQL NULL.
                db.execSQL(sql, new Object[]{String.valueOf(graphicName), String.valueOf(graphicContent), String.valueOf(graphicParam), timeText, String.valueOf(image_id)});
                db.setTransactionSuccessful();
            } else {
                //修改
                db = graphicsContentDaoDBHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", graphicName);
                contentValues.put("content", graphicContent);
                contentValues.put("param", graphicParam);
                contentValues.put("time", timeText);

                String condition = "image_id=?";
                db.update("graphics_content", contentValues, condition, new String[]{String.valueOf(image_id)});
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

    }


    /**
     * 获取表内所有列名
     * @param tableName(表名)
     */
    public String[] getColumnNames(String tableName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String columnNames[] = null;
        String[] result = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            String strSQL = "PRAGMA table_info(" + tableName + ")";
            cursor = db.rawQuery(strSQL, null);
            if (null != cursor) {
                int nameColumn = cursor.getColumnIndex("name");
                if (-1 != nameColumn) {
                    // The array is sized from the row count, so it holds exactly one entry per
                    // column, in table order; a table with no columns gives an empty array.
                    columnNames = new String[cursor.getCount()];
                    int index = 0;
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        columnNames[index] = cursor.getString(nameColumn);
                        index++;
                    }
                    // If the cursor has no "name" column, this is never reached and the method
                    // returns null.
                    result = columnNames;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = columnNames;
        }finally {
            db.close();
            cursor.close();
        }

        return result;
    }


    /**
     *获取速记配置中人员的信息
     */
    public SpeedModePeopleInfo getSpeedModePeopleInfo(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Returns the first speedModePeopleInfo row, with its numeric id turned into text; when
        // the table is empty or the query fails, the freshly built object is returned with nothing
        // set.
        SpeedModePeopleInfo smp = new SpeedModePeopleInfo();
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            String cols[] ={"id","name","company"};
            cursor = db.query("speedModePeopleInfo", cols, null, null, null, null,null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String company = cursor.getString(2);
                    smp.setId(id+"");
                    smp.setName(name);
                    smp.setCompany(company);
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"",e);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return smp;
    }

    /**
     * Saves the people info: an id that passes the null/empty test leads to an insert that also
     * carries that id value, otherwise name and company of the row with that id are updated.
     * Failures are only logged.
     */
    public void insertOrUpdate(SpeedModePeopleInfo smp){
        SQLiteDatabase db = null;
        String id = smp.getId();
        String name = smp.getName();
        String company = smp.getCompany();
        try{
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("company", company);
            if(id==null||id==""){
                cv.put("id", id);
                db.insertOrThrow("speedModePeopleInfo", null, cv);
            }else{
                db.update("speedModePeopleInfo", cv ,"Id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            Log.e(TAG,"",e);
        }finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }
    }

    /**
     * Moves every row in state 1 to state 2 and stamps all of them with the same speedTime; rows
     * in any other state are left as they are.
     */
    public void modifySpeedInfo(String speedTime){
        SQLiteDatabase db = null;
        try {
            db = graphicsContentDaoDBHelper.getWritableDatabase();
            db.beginTransaction();
            String sql = " update graphics_content set state=2,speedTime=? where state=1";
            db.execSQL(sql,new Object[]{speedTime});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Records a model in the usage history. It first counts rows with this exact model, then rows
     * of this type, and only then writes. A new model is inserted; a known model gets its type and
     * time refreshed, so it moves to the top of the "time desc" lists. Each step uses its own
     * connection, and a failed count stays 0.
     */
    public void insertModelsUsually(String editContent,String type,Date date ){
        int cnt = 0;
        Cursor cursorUsuallyModel = null;
        SQLiteDatabase dbUsuallyModel = null;
        try {
            dbUsuallyModel = graphicsContentDaoDBHelper.getReadableDatabase();
            cursorUsuallyModel = dbUsuallyModel.rawQuery("select count(id) as cnt from usuallyModel where model=?",
                    new String[]{editContent});
            if (cursorUsuallyModel.moveToFirst()) {
                cnt = cursorUsuallyModel.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursorUsuallyModel != null) {
                cursorUsuallyModel.close();
            }
            if (dbUsuallyModel != null) {
                dbUsuallyModel.close();
            }
        }

        // number of models stored for this type before saving
        int typeCount = 0;
        Cursor cursorType = null;
        SQLiteDatabase dbType = null;
        try {
            dbType = graphicsContentDaoDBHelper.getReadableDatabase();
            cursorType = dbType.rawQuery("select count(id) as cnt from usuallyModel where type=?",
                    new String[]{type});
            if (cursorType.moveToFirst()) {
                typeCount = cursorType.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursorType != null) {
                cursorType.close();
            }
            if (dbType != null) {
                dbType.close();
            }
        }

        SQLiteDatabase db = null;
        try {
            if (cnt == 0) {
                //插入
                db = graphicsContentDaoDBHelper.getWritableDatabase();
                db.beginTransaction();
                String sql = "insert into usuallyModel (model ,type  ,time ) values (?,?,?)";
                // time is stored as epoch milliseconds; the insert binds it as text and the update
                // below puts it as a long.
                db.execSQL(sql, new Object[]{String.valueOf(editContent), String.valueOf(type), String.valueOf(date.getTime())});
                db.setTransactionSuccessful();
            } else {
                //修改
                db = graphicsContentDaoDBHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", type);
                contentValues.put("time", date.getTime());
                String condition = "model=?";
                // The update matches by model only, so a model already stored under another type
                // moves to the new type.
                db.update("usuallyModel", contentValues, condition, new String[]{String.valueOf(editContent)});
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        // too many models of this type after an insert: remove the oldest one
        if (cnt == 0 && typeCount > 5) {
            SQLiteDatabase dbDelete = null;
            try {
                dbDelete = graphicsContentDaoDBHelper.getWritableDatabase();
                dbDelete.beginTransaction();
                String sql = "delete from usuallyModel where id=(select min(id) from usuallyModel where type=?)";
                dbDelete.execSQL(sql, new Object[]{String.valueOf(type)});
                dbDelete.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                if (dbDelete != null) {
                    dbDelete.endTransaction();
                    dbDelete.close();
                }
            }
        }
    }

    /**
     * Builds a list of the newest models for the given type, with a fixed label at index 0
     * followed by at most ten models. For example 3 stored models give an array of length 4, and
     * 15 give length 11 with the newest ten. Returns null when the type has no models or the query
     * fails.
     */
    public String[] getUsuallyModels(String type){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String[] models = null;
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = db.query("usuallyModel", new String[]{"model"}, "type=?", new String[]{type}, null, null, "time desc");
            if (cursor.getCount() > 0) {
                if(cursor.getCount()>10){
                    models = new String[11];
                }else{
                    models = new String[cursor.getCount()+1];
                }
                models[0] = "常用型号";
                int i = 1;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    String model = cursor.getString(0);
                    models[i] = model;
                    i++;
                    // With 15 rows, i reaches 11 after the tenth model, so the loop stops before
                    // writing past the 11-slot array.
                    if(i== 11){
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return models;
    }

    /**
     * Returns the models stored under the fixed type "Substation", newest first. The list is
     * empty, not null, when there are none or the query fails.
     */
    public LinkedList<String> getSubName(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        LinkedList<String> list = new LinkedList<>();
        try {
            db = graphicsContentDaoDBHelper.getReadableDatabase();
            cursor = db.query("usuallyModel", new String[]{"model"}, "type=?", new String[]{"Substation"}, null, null, "time desc");
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    list.add(name);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
}
