/*
 * Reads and writes booleans in a private SharedPreferences file whose name includes the engine's
 * current user id, so each user has separate values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.wireless.im.IMServiceEngine;

/**
 * Key-value storage of the signed-in user, kept in the engine's context.
 */
public class UserDataStorage {

    private static final UserDataStorage INSTANCE = new UserDataStorage();

    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    public boolean getBooleanStorage(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void saveStorage(String key, boolean value) {
        // apply() writes to disk asynchronously, but the new value is visible to getBooleanStorage
        // at once.
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * The file is looked up on every call, not cached, so after the engine's user changes the same
     * instance uses that user's file.
     */
    private SharedPreferences preferences() {
        IMServiceEngine engine = IMServiceEngine.getInstance();
        return engine.getGlobalContext().getSharedPreferences(
                "im_user_data_" + engine.currentUserId(), Context.MODE_PRIVATE);
    }
}
