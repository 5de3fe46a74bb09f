/*
 * Keeps the app's session and user settings in one private SharedPreferences file: a token, user
 * id, user JSON, policy and help text, a device id and several boolean flags. Callers get the
 * single instance from getInstance, which opens the static _pref that every other method reads and
 * writes. Public accessors map to labels in Keys and delegate to private typed helpers that skip
 * null keys, write with commit and log failures instead of throwing. Getters return the caller's
 * default when the store is not open or the key was never written.
 */
package com.dalvilor.dalvilor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.user.Mobile;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.google.gson.Gson;

public class MySharedPreference {
    public static final String TAG = MySharedPreference.class.getName();
    /**
     * Name of the preferences file; changing it leaves earlier stored values unreachable.
     */
    private static final String SHARED_PREF_NAME = "dalvilor_preference";
    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Static, so every caller shares one preferences handle once it has been opened.
     */
    private static SharedPreferences _pref;
    private static MySharedPreference _instance;

    private MySharedPreference() {

    }

    /**
     * Only the first call's Context opens the preferences; later calls reuse _pref and the same
     * instance and ignore their argument.
     */
    public static MySharedPreference getInstance(Context con) {
        if (_pref == null)
            _pref = con.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        if (_instance == null)
            _instance = new MySharedPreference();
        return _instance;
    }

    /**
     * Removes every stored key, so all getters return their defaults afterwards; this uses apply,
     * which writes in the background, unlike the commit used by the setters.
     */
    public void clear() {
        SharedPreferences.Editor edi = _pref.edit();
        edi.clear();
        edi.apply();
    }

    /**
     * Compares the stored user id, or an empty string when none is stored, with id; the stored
     * side is never null, so a null id gives false.
     */
    public boolean isMe(String id) {
        return getString(Keys.USER_ID.getLabel(), "").equals(id);
    }

    public void setToken(String val) {
        setString(Keys.TOKEN.getLabel(), val);
    }

    public String getToken(String val) {
        return getString(Keys.TOKEN.getLabel(), val);
    }

    /**
     * Returns the stored token, or val when none is stored, with the text "Bearer " in front.
     */
    public String getTokenBearer(String val) {
        return "Bearer " + getString(Keys.TOKEN.getLabel(), val);
    }


    public void setDeviceStoredId(int val) {
        setInt(Keys.DEVICE_STORED_ID.getLabel(), val);
    }

    public int getDEviceStoredID(int val) {
        return getInt(Keys.DEVICE_STORED_ID.getLabel(), val);
    }

    public void setHelpJson(String val) {
        setString(Keys.HELP_JSON.getLabel(), val);
    }

    public String getHelpJson(String val) {
        return getString(Keys.HELP_JSON.getLabel(), val);
    }

    public void setUserId(String val) {
        setString(Keys.USER_ID.getLabel(), val);
    }

    public String getUserId(String val) {
        return getString(Keys.USER_ID.getLabel(), val);
    }

    public void setPolicy(String val) {
        setString(Keys.POLICY.getLabel(), val);
    }

    public String getPolicy(String val) {
        return getString(Keys.POLICY.getLabel(), val);
    }

    public void setUser(String val) {
        setString(Keys.USER.getLabel(), val);
    }

    /**
     * Parses the stored user JSON with Gson, and parses val instead when nothing is stored.
     */
    public User getUser(String val) {
        //noinspection ConstantConditions
        return new Gson().fromJson(getString(Keys.USER.getLabel(), val), User.class);
    }

    /**
     * Read-modify-write: loads the stored user, changes the email in its personal part and saves
     * the reserialized JSON; a user must already be stored, because the result of getUser is used
     * without a check. The other three update methods follow the same steps.
     */
    public void updateEmail(String newEmail) {
        User user = getUser("");
        user.getPersonal().setEmail(newEmail);
        setUser(new Gson().toJson(user));
    }

    public void updateProfileImage(File profileImage) {
        User user = getUser("");
        user.setProfileImage(profileImage);
        setUser(new Gson().toJson(user));
    }

    public void updateUsername(String username) {
        User user = getUser("");
        user.setUsername(username);
        setUser(new Gson().toJson(user));
    }

    public void updateMobile(Mobile mobile) {
        User user = getUser("");
        user.getPersonal().setMobile(mobile);
        setUser(new Gson().toJson(user));
    }

    /**
     * Returns without writing when key or val is null, so a null value cannot clear an entry;
     * commit writes synchronously, and any exception is logged and swallowed.
     */
    private void setString(String key, String val) {
        try {
            if (key == null || val == null)
                return;
            if (_pref != null) {
                SharedPreferences.Editor edi = _pref.edit();
                edi.putString(key, val);
                edi.commit();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to set " + key + " in shared preference", e);
        }
    }

    /**
     * Same rules as setString for int values, except that an int value cannot be null.
     */
    private void setInt(String key, int val) {

        try {
            if (key == null)
                return;
            if (_pref != null) {
                SharedPreferences.Editor edi = _pref.edit();
                edi.putInt(key, val);
                edi.commit();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to set " + key + "= " + val + "in shared preference", e);

        }
    }

    /**
     * Returns defaultVal when the store is not open, the key is null or the key was never written;
     * getInt and getBoolean follow the same steps.
     */
    private String getString(String key, String defaultVal) {
        if (_pref == null || key == null) {
            return defaultVal;
        }
        if (_pref.contains(key)) {
            return _pref.getString(key, defaultVal);
        }
        return defaultVal;
    }

    private int getInt(String key, int defaultVal) {
        if (_pref == null || key == null) {
            return defaultVal;
        }
        if (_pref.contains(key)) {
            return _pref.getInt(key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Besides storing the login state, this always sets the first-time-after-login flag to true,
     * whether islogin is true or false; setFirstTimeAfterLoginFalse is what clears it.
     */
    public void setLogin(boolean islogin) {
        setBoolean(Keys.IS_LOGIN.getLabel(), islogin);
        setBoolean(Keys.IS_FIRST_TIME_AFTER_LOGIN.getLabel(), true);
    }

    public boolean islogin(boolean defaultVal) {
        return getBoolean(Keys.IS_LOGIN.getLabel(), defaultVal);
    }

    public void setProfileCompleted(boolean isCompleted) {
        setBoolean(Keys.IS_PROFILE_COMPLETED.getLabel(), isCompleted);
    }

    public boolean isProfileCompleted(boolean defaultVal) {
        return getBoolean(Keys.IS_PROFILE_COMPLETED.getLabel(), defaultVal);
    }

    public void setClosed(boolean isClosed) {
        setBoolean(Keys.IS_CLOSED.getLabel(), isClosed);
    }

    public boolean isClosed(boolean defaultVal) {
        return getBoolean(Keys.IS_CLOSED.getLabel(), defaultVal);
    }

    public void setCourseAdded(boolean isAdded) {
        setBoolean(Keys.IS_COURSE_ADDED.getLabel(), isAdded);
    }

    public boolean isCourseAdded(boolean defaultVal) {
        return getBoolean(Keys.IS_COURSE_ADDED.getLabel(), defaultVal);
    }

    public void setEmailVerified(boolean isVerified) {
        setBoolean(Keys.IS_EMAIL_VERIFIED.getLabel(), isVerified);
    }

    public boolean isEmailVerified(boolean defaultVal) {
        return getBoolean(Keys.IS_EMAIL_VERIFIED.getLabel(), defaultVal);
    }

    public void setFirstTime(boolean first) {
        setBoolean(Keys.IS_FIRST.getLabel(), first);
    }

    public boolean isFirstTime(boolean defaultVal) {
        return getBoolean(Keys.IS_FIRST.getLabel(), defaultVal);
    }

    public void setFirstTimeAfterLoginFalse() {
        setBoolean(Keys.IS_FIRST_TIME_AFTER_LOGIN.getLabel(), false);
    }

    public boolean isFirstTimeAfterLogin(boolean defaultVal) {
        return getBoolean(Keys.IS_FIRST_TIME_AFTER_LOGIN.getLabel(), defaultVal);
    }

    /**
     * Same write rules as setInt, for boolean flags.
     */
    private void setBoolean(String key, boolean val) {
        try {
            if (key == null)
                return;
            if (_pref != null) {
                SharedPreferences.Editor edi = _pref.edit();
                edi.putBoolean(key, val);
                edi.commit();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to set " + key + "= " + val + "in shared preference", e);

        }
    }

    private boolean getBoolean(String key, boolean defaultVal) {
        if (_pref == null || key == null) {
            return defaultVal;
        }
        if (_pref.contains(key)) {
            return _pref.getBoolean(key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Each label is the actual key string in the preferences file; changing a label leaves values
     * stored under the old one unreadable, while renaming only the constant changes nothing on
     * disk.
     */
    private enum Keys {

        TOKEN("token"), USER_ID("user_id"), IS_LOGIN("isLogin"), IS_FIRST("isFirst"), IS_FIRST_TIME_AFTER_LOGIN("isFirstTmeAfterAfterLogin"), USER("user"), POLICY("policy"),
        IS_CLOSED("isClosed"), IS_COURSE_ADDED("is_course_added"), IS_EMAIL_VERIFIED("is_email_verified"), IS_PROFILE_COMPLETED("is_profile_completed"), HELP_JSON("help_json"),
        DEVICE_STORED_ID("device_stored_id"),
        URL("URL");


        private String label;

        Keys(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }


    }

}
