// Stand-in for the mPaaS sync service's message store (not served), on SQLite ("sync_msg.db"):
// received messages (one per user, biz and sync key), received message ids, and uplink messages
// waiting to be sent. Inserts report SUCCESS, REPEATED_ITEM for a row already held, DB_CRUPT for
// a corrupt database and ERROR otherwise; the int calls return 0 on success and -1 otherwise.
package com.alipay.mobile.rome.syncservice.sync.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.syncservice.model.CacheResult;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkCallbackType;

import java.util.ArrayList;
import java.util.List;

public class SyncMessageDao extends SQLiteOpenHelper {
    private static SyncMessageDao instance;

    private SyncMessageDao(Context context) {
        super(context, "sync_msg.db", null, 1);
    }

    public static synchronized SyncMessageDao getInstance(Context context) {
        if (instance == null) instance = new SyncMessageDao(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE msg (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, biz TEXT, s_key TEXT,"
                + " message_id TEXT, msg_data TEXT, delivered INTEGER DEFAULT 0, UNIQUE(user_id, biz, s_key))");
        db.execSQL("CREATE TABLE msg_id (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, biz TEXT, s_key TEXT,"
                + " message_id TEXT, UNIQUE(user_id, biz, message_id))");
        db.execSQL("CREATE TABLE uplink (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, priority INTEGER,"
                + " gen_id INTEGER, biz TEXT, msg_data TEXT, callback_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private CacheResult insert(String table, ContentValues values, long[] id) {
        try {
            id[0] = getWritableDatabase().insertOrThrow(table, null, values);
            return new CacheResult(CacheResult.Code.SUCCESS, null);
        } catch (SQLiteConstraintException e) {
            return new CacheResult(CacheResult.Code.REPEATED_ITEM, e.getMessage());
        } catch (SQLiteDatabaseCorruptException e) {
            return new CacheResult(CacheResult.Code.DB_CRUPT, e.getMessage());
        } catch (SQLiteException e) {
            return new CacheResult(CacheResult.Code.ERROR, e.getMessage());
        }
    }

    public CacheResult insertMessage(SyncMsgDbModel model) {
        ContentValues values = new ContentValues();
        values.put("user_id", model.userId);
        values.put("biz", model.biz);
        values.put("s_key", model.sKey);
        values.put("message_id", model.messageId);
        values.put("msg_data", model.msgData);
        long[] id = new long[1];
        CacheResult result = insert("msg", values, id);
        model.id = id[0];
        return result;
    }

    public CacheResult insertMessageId(String syncKey, String biz, String messageId, String userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("biz", biz);
        values.put("s_key", syncKey);
        values.put("message_id", messageId);
        return insert("msg_id", values, new long[1]);
    }

    public SyncMsgDbModel queryMessage(String syncKey, String biz, String userId) {
        try (Cursor c = getReadableDatabase().query("msg", new String[]{"id", "message_id", "msg_data"},
                "user_id = ? AND biz = ? AND s_key = ?", new String[]{userId, biz, syncKey}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            SyncMsgDbModel model = new SyncMsgDbModel();
            model.id = c.getLong(0);
            model.userId = userId;
            model.biz = biz;
            model.sKey = syncKey;
            model.messageId = c.getString(1);
            model.msgData = c.getString(2);
            return model;
        }
    }

    public int eraseMessage(long id) {
        return getWritableDatabase().delete("msg", "id = ?", new String[]{String.valueOf(id)}) == 1 ? 0 : -1;
    }

    /** Marks the message as handed to its biz. */
    public int updateMessage(long id) {
        ContentValues values = new ContentValues();
        values.put("delivered", 1);
        return getWritableDatabase().update("msg", values, "id = ?", new String[]{String.valueOf(id)}) == 1 ? 0 : -1;
    }

    /** Drops the oldest message ids, as many as given. */
    public int deleteMessageId(int overflow) {
        getWritableDatabase().execSQL("DELETE FROM msg_id WHERE id IN (SELECT id FROM msg_id ORDER BY id LIMIT ?)",
                new Object[]{overflow});
        return 0;
    }

    public long countMessageId() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "msg_id");
    }

    public long insertMessage(String userId, int priority, long genId, SyncUpMessage message, SyncUplinkCallbackType type) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("priority", priority);
        values.put("gen_id", genId);
        values.put("biz", message.biz);
        values.put("msg_data", message.msgData);
        values.put("callback_type", type.name());
        return getWritableDatabase().insert("uplink", null, values);
    }

    /** 0 when an uplink message of the user for this receiver biz waits. */
    public int queryUplink(String receiver, String userId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "uplink", "biz = ? AND user_id = ?",
                new String[]{receiver, userId}) > 0 ? 0 : -1;
    }

    public int eraseUplinkMessage(long id) {
        return getWritableDatabase().delete("uplink", "id = ?", new String[]{String.valueOf(id)}) == 1 ? 0 : -1;
    }

    /** The waiting uplink messages, by priority: id, biz and data each. */
    public List<String[]> scanUplink() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("uplink", new String[]{"id", "biz", "msg_data"},
                null, null, null, null, "priority DESC, id")) {
            while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        }
        return rows;
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void endTransaction(boolean success) {
        SQLiteDatabase db = getWritableDatabase();
        if (success) db.setTransactionSuccessful();
        db.endTransaction();
    }
}
