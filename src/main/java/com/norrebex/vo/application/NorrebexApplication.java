/*
 * Application subclass that publishes itself as a static global context, runs start-up
 * initialization, and keeps per-user state in two places: the private SharedPreferences file named
 * by USER_INFO and an in-memory Model of properties. onCreate stores the instance first, then
 * starts analytics, the database helper, the OnRamp update check, a process-wide cookie manager,
 * the font override and the remote config sync. Profile and auth-account lookups read the
 * in-memory model first and fill it from storage or by creation on a miss, so the model acts as a
 * cache. cleanup and deleteUserProfile undo parts of that state.
 */
package com.norrebex.vo.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDexApplication;

import com.norrebex.framework.base.Model;
import com.norrebex.framework.base.TypefaceUtil;
import com.norrebex.vo.R;
import com.norrebex.vo.framework.database.ObDbHelper;
import com.norrebex.vo.framework.model.service_requests.OnRampManifestManager;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.users.UserProfileJSONMapper;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;

public final class NorrebexApplication extends MultiDexApplication {

    private static final String TAG = "NorrebexApplication";

    /**
     * Set once in onCreate under the class lock and read by getContext.
     */
    protected static NorrebexApplication _context;

    /**
     * Name of the private preferences file that holds every key below; cleanup wipes the whole
     * file.
     */
    public static final String USER_INFO = "USER_INFO";

    public static final long NOT_SET_NUMBER = -999;

    public static final String SESSION_TOKEN = "sessionToken";

    public static final String LOGGED_IN_ONCE = "LOGGED_IN_ONCE";

    public static final String OBAUTH_TYPE = "OBAUTH_TYPE";

    public static final String USER_PROFILE = "USER_PROFILE";

    public static final String MICROSERVICES_TOKEN = "MICROSERVICES_TOKEN";

    public static final String SUBSCRIPTIONS_PLAN_ID = "SUBSCRIPTIONS_PLAN_ID";

    public static final String CREDITCARD_ADD_FIRSTIME = "CREDITCARD_ADD_FIRSTIME";

    public static final String LAUNCHING_APP_FIRSTIME = "LAUNCHING_APP_FIRSTIME";

    private static final String IS_IN_VERIFICATION_MODE = "IS_IN_VERIFICATION_MODE";

    /**
     * Created in onCreate and installed as the JVM-wide default CookieHandler, so
     * HttpURLConnection-based requests in the process share its cookies.
     */
    public static CookieManager _cookieManager;

    /**
     * Retrieve global context
     *
     * @return Global Norrebex application context
     */
    static public NorrebexApplication getContext() {
        // Null until onCreate has run. Static helpers such as CarLogoUtility and
        // NorrebexBuildConfig read through this.
        return _context;
    }

    /**
     * In-memory property store; this class keeps the cached user profile under "UserProfileKey"
     * and the auth account under "AuthenticatorAccountKey". It is not persisted and is emptied by
     * cleanup and removeAllProperties.
     */
    private final Model<Object> m_applicationModel = new Model<>();

    public Object getProperty(String key) {
        return m_applicationModel.getProperty(key);
    }

    public Boolean hasProperty(String key) {
        return m_applicationModel.hasProperty(key);
    }

    public void setProperty(String key, Object value, boolean notify) {
        m_applicationModel.setProperty(key, value, notify);
    }

    public void setProperty(String key, Object value) {
        m_applicationModel.setProperty(key, value);
    }

    public void removeProperty(String key, boolean notify) {
        m_applicationModel.removeProperty(key, notify);
    }

    public void removeProperty(String key) {
        m_applicationModel.removeProperty(key);
    }

    public void removeAllProperties() {
        m_applicationModel.clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Save application context global
        synchronized (NorrebexApplication.class) {
            // Assigned before the other initializers below run, so anything they reach that calls
            // getContext gets this instance rather than null.
            _context = (NorrebexApplication) getApplicationContext();
        }

        AnalyticsManager.initialize(this);

        ObDbHelper.getSharedInstance();

        // Check for new OnRamp data from the web service:
        OnRampManifestManager.getSharedInstance().checkForUpdates();

        // removeCookies later casts CookieHandler.getDefault() back to CookieManager, which relies
        // on this default being installed.
        _cookieManager = new CookieManager();
        CookieHandler.setDefault(_cookieManager);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/robotoregular.ttf");

        RemoteConfig.syncFirebase();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public boolean isLoggedIn() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        return (settings.getBoolean(LOGGED_IN_ONCE, false));
    }

    public String getSessionToken() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        return (settings.getString(SESSION_TOKEN, null));
    }

    /**
     * Wipes every value in the USER_INFO file, the in-memory properties and the database contents.
     * Because the whole file is cleared, isOpeningAppFirstTime returns true again on its next call
     * and isNorrebexPlusUser becomes false.
     */
    public void cleanup() {
        clearAppPreferences();
        m_applicationModel.clear();

        SQLiteDatabase db = ObDbHelper.getSharedInstance().getWritableDatabase();
        ObDbHelper.getSharedInstance().reset(db);

    }

    public static String getAppVersion(Context context) {
        // Returned unchanged if the package lookup throws NameNotFoundException, which is caught
        // silently.
        String ver = "Cannot load Version!";
        try {
            if (context != null) {
                ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } else {
                // With no context, falls back to the version string resource on the global
                // context.
                ver = getContext().getResources().getString(R.string.__app_version);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }

    public static File createOrReturnExternalFolder(String folderName) {
        // getDir gives an app-private directory; the result is that directory plus folderName,
        // e.g. folderName "photos" yields that directory's photos subfolder, created with any
        // missing parents on first use.
        File mediaStorageDir = NorrebexApplication.getContext().getDir("Norrebex", Context.MODE_PRIVATE);

        File finalStorageDirectory = new File(mediaStorageDir.getPath() + File.separator + folderName);

        if (!finalStorageDirectory.exists()) {
            finalStorageDirectory.mkdirs();
        }

        return finalStorageDirectory;
    }

    public void saveSessionTokenPreference(String token) {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SESSION_TOKEN, token);
        // commit writes synchronously, so the token is stored before this returns.
        editor.commit();
    }

    public void saveIsLoggedInPreference(boolean isLoggedIn) {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(LOGGED_IN_ONCE, isLoggedIn);
        editor.commit();
    }

    public void saveMicroservicesToken(String microservicesToken) {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MICROSERVICES_TOKEN, microservicesToken);
        editor.commit();
    }

    public String getMicroservicesToken() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        return settings.getString(MICROSERVICES_TOKEN, null);
    }

    public void saveSubscriptionPlanId(Number planId) {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(SUBSCRIPTIONS_PLAN_ID, planId.longValue());
        editor.commit();
    }

    public Long getSubscriptionPlanId() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        // Defaults to 0 when no plan id was saved; isNorrebexPlusUser treats any value above 0 as
        // a subscription, e.g. a saved id 7 gives true and an unsaved one gives false.
        return settings.getLong(SUBSCRIPTIONS_PLAN_ID, 0);
    }
    public boolean isNorrebexPlusUser() {
        Number plan = getSubscriptionPlanId();
        return (plan != null && plan.longValue() > 0);
    }

    /**
     * Reads the same LOGGED_IN_ONCE flag as isLoggedIn, so both give the same answer.
     */
    public boolean hasLoggedInEarlier() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        boolean loggedInOnce = settings.getBoolean(LOGGED_IN_ONCE, false);

        if (loggedInOnce) {
            return true;
        } else {
            return false;
        }
    }


    private void clearAppPreferences() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public boolean inVerificationMode() {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        return settings.getBoolean(IS_IN_VERIFICATION_MODE, false);
    }

    public void setInVerificationMode(boolean inVerificationMode) {
        SharedPreferences settings = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_IN_VERIFICATION_MODE, inVerificationMode);
        editor.commit();
    }

    public boolean isOpeningAppFirstTime() {
        SharedPreferences sharedPreferences = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        // A missing key reads as true, so the first call after install or after cleanup returns
        // true and records false; later calls then return false.
        boolean isFirstTimeLoadApp = sharedPreferences.getBoolean(LAUNCHING_APP_FIRSTIME, true);
        if (isFirstTimeLoadApp) {
            sharedPreferences.edit().putBoolean(LAUNCHING_APP_FIRSTIME, false).commit();
        }
        return isFirstTimeLoadApp;
    }

    private Account createAuthAccount() {
        Account newAccount = new Account(
                "Norrebex", "com.norrebex.vo");

        AccountManager accountManager =
                (AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager.addAccountExplicitly(newAccount, null, null);
        return newAccount;
    }

    /**
     * Return the shared auth account, creating and registering it if not present
     *
     * @return the auth account
     */
    public Account getSharedAuthAccount() {
        // A cache hit returns the account created earlier in this process; the cache does not
        // survive a restart, so after one createAuthAccount runs again.
        if (hasProperty("AuthenticatorAccountKey")) {
            return (Account) getProperty("AuthenticatorAccountKey");
        }

        // Create the "root" account of the application
        Account account = createAuthAccount();
        // On a miss the new account is cached, then the provider authority is marked syncable for
        // it and automatic sync is turned on; these sync settings are applied only on a miss.
        if (account != null) {
            setProperty("AuthenticatorAccountKey", account);
        }

        // Setup the provider sync automatically
        ContentResolver.setIsSyncable(account, "com.norrebex.vo.provider", 1);
        ContentResolver.setSyncAutomatically(account, "com.norrebex.vo.provider", true);

        return account;
    }

    public void saveCurrentUserProfile(UserProfile user) {
        SharedPreferences preferences = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // If serialization throws, the error is only printed and the previously stored JSON
            // stays in place, while the in-memory copy below is still replaced.
            editor.putString(USER_PROFILE, user.toLocalStorageJsonString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // user must be non-null with a non-null id, as both are dereferenced here; every save
        // reports the user to all analytics providers.
        AnalyticsManager.trackUser(user.getEmail(), user.getId().toString());
        // apply writes asynchronously, unlike the commit calls used elsewhere in this class.
        editor.apply();
        setProperty("UserProfileKey", user);
    }

    public UserProfile getCurrentUserProfile() {
        // Memory cache first; on a miss the stored JSON is parsed and the result cached.
        if (hasProperty("UserProfileKey")) {
            return (UserProfile) getProperty("UserProfileKey");
        }
        UserProfile user = null;
        SharedPreferences preferences = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        String userString = preferences.getString(USER_PROFILE, "");
        if (!userString.isEmpty()) {
            try {
                // A parse failure is printed and leaves user null, so nothing is cached and the
                // next call tries the stored JSON again; a missing or empty value also returns
                // null.
                user = (UserProfile) UserProfileJSONMapper.instance().mapResponse(userString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (user != null) {
            setProperty("UserProfileKey", user);
        }
        return user;

    }

    public void deleteUserProfile() {
        // Clears only the stored profile, its cached copy and the cookies; the session token and
        // login flag in USER_INFO are left as they are.
        SharedPreferences preferences = getSharedPreferences(USER_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.remove(USER_PROFILE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        editor.apply();
        removeProperty("UserProfileKey");
        removeCookies();
    }

    private void removeCookies() {
        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        CookieStore cookieStore = cookieManager.getCookieStore();
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
    }
}
