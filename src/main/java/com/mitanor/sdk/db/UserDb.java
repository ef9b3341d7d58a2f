/*
 * Keeps logged-in users in a SQLite file under the SDK folder on external storage, with each row
 * flagged as a phone user or an account user. init opens the file and creates the table. After
 * that, save and updata write rows and query reads them newest first. Every write bumps an updated
 * counter, so the user touched last sorts first. Registered listeners are told after each save or
 * update. Before init, writes do nothing and reads return an empty list or null.
 */
package com.mitanor.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.mitanor.sdk.SdkConst;
import com.mitanor.sdk.info.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地用户数据库（外部存储），按最近登录排序
 */
public class UserDb {

    private static final UserDb INSTANCE = new UserDb();
    /**
     * Copied before notifying, so a listener may add or clear listeners during its callback.
     */
    private final List<DbChangeListener> listeners = new ArrayList<>();
    private SQLiteDatabase db;

    private UserDb() {
    }

    public static UserDb getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Closes any earlier handle, so calling init again does not leave the old database open.
        colse();
        File dir = new File(Environment.getExternalStorageDirectory() + SdkConst.SDK_PATH);
        dir.mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, SdkConst.SDK_USER_FILE), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS users (user_id INTEGER PRIMARY KEY, token TEXT, user TEXT, phone TEXT,"
                + " login_alias TEXT, is_phone INTEGER, updated INTEGER)");
    }

    // 保存或替换用户，isPhone 标记手机用户/账号用户，排在最前
    public void save(User user, boolean isPhone) {
        if (db == null || user == null) return;
        // updated is set to one above the current maximum, worked out inside the statement, so the
        // saved user comes first under ORDER BY updated DESC; on an empty table it starts at 1.
        // REPLACE on the user_id key overwrites any earlier row for the same user, including its
        // is_phone flag.
        db.execSQL("INSERT OR REPLACE INTO users (user_id, token, user, phone, login_alias, is_phone, updated)"
                        + " VALUES (?,?,?,?,?,?,(SELECT IFNULL(MAX(updated), 0) + 1 FROM users))",
                new Object[]{user.userId, user.token, user.user, user.phone, user.loginAlias, isPhone ? 1 : 0});
        for (DbChangeListener l : new ArrayList<>(listeners)) l.onUserSave();
    }

    // 更新已存的用户，为空的字段保留原值，排在最前
    public void updata(User user) {
        if (db == null || user == null) return;
        // COALESCE keeps the stored value for each null field. The row gets MAX(updated)+1, e.g. 7
        // when the top is 6, which moves it to the front. A user_id with no row changes nothing,
        // but listeners are still notified.
        db.execSQL("UPDATE users SET token = COALESCE(?, token), user = COALESCE(?, user), phone = COALESCE(?, phone),"
                        + " login_alias = COALESCE(?, login_alias), updated = (SELECT MAX(updated) + 1 FROM users) WHERE user_id = ?",
                new Object[]{user.token, user.user, user.phone, user.loginAlias, user.userId});
        for (DbChangeListener l : new ArrayList<>(listeners)) l.onUserUpdate();
    }

    public List<User> getLocalUsers() {
        return query(false);
    }

    public List<User> getLocalPhoneUsers() {
        return query(true);
    }

    private List<User> query(boolean isPhone) {
        List<User> list = new ArrayList<>();
        if (db == null) return list;
        // Returns only rows of the requested kind, newest first. is_phone and updated are not
        // copied into User.
        Cursor c = db.rawQuery("SELECT * FROM users WHERE is_phone = ? ORDER BY updated DESC", new String[]{isPhone ? "1" : "0"});
        try {
            while (c.moveToNext()) {
                User u = new User();
                u.userId = c.getInt(c.getColumnIndexOrThrow("user_id"));
                u.token = c.getString(c.getColumnIndexOrThrow("token"));
                u.user = c.getString(c.getColumnIndexOrThrow("user"));
                u.phone = c.getString(c.getColumnIndexOrThrow("phone"));
                u.loginAlias = c.getString(c.getColumnIndexOrThrow("login_alias"));
                list.add(u);
            }
        } finally {
            // The cursor is closed even if getColumnIndexOrThrow throws for a missing column.
            c.close();
        }
        return list;
    }

    public String getNewToken(int userId) {
        if (db == null) return null;
        Cursor c = db.rawQuery("SELECT token FROM users WHERE user_id = ?", new String[]{String.valueOf(userId)});
        try {
            // Null when no row exists for userId.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void addDbChangeListener(DbChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes every listener, not a single one.
     */
    public void removeDbChangeListener() {
        listeners.clear();
    }

    /**
     * Also called by init. Once db is null, every method is a no-op until init runs again.
     */
    public void colse() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
