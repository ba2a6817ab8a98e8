package com.tormetra.android.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

/**
 * Base of the login screens. Nobody gets in without a licence: while none is stored, the licence
 * prompt is shown (LicenceController.checkLicence) and login refuses. A logged-in person is sent
 * on to the app's launcher activity, which resumes their work.
 */
public abstract class LoginActivity extends AppCompatActivity {

    private static final String LOGTAG = LoginActivity.class.getName();

    private SingleSessionController sessionController;

    @Override
    protected void attachBaseContext(Context base) {
        // The chosen language applies here as on the other screens.
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionController = WibaseSingleSessionController.getInstance(getSqlHelper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the licence prompt when no licence is stored; a licence entered there recreates
        // this screen.
        if (!LicenceController.checkLicence(this)) {
            onLicenceMissing();
        } else if (isLoggedIn()) {
            startLoggedInActivity();
        }
    }

    protected WiSQLiteOpenHelper getSqlHelper() {
        return SyncApp.getSqlHelper(this);
    }

    protected SingleSessionController getSessionController() {
        if (sessionController == null) {
            sessionController = WibaseSingleSessionController.getInstance(getSqlHelper());
        }
        return sessionController;
    }

    public boolean isLoggedIn() {
        SingleSessionController sc = getSessionController();
        return sc != null && sc.getAuthenticatedUser() != null;
    }

    public SimpleUser getAuthenticatedUser() {
        SingleSessionController sc = getSessionController();
        return sc != null ? sc.getAuthenticatedUser() : null;
    }

    protected boolean isLicensed() {
        return LicenceController.isLicensed(this);
    }

    /**
     * Called on resume while no licence is stored (the prompt is open).
     */
    protected void onLicenceMissing() {
    }

    /**
     * Starts the session of the person and leaves the login screen. Refused without a licence.
     */
    protected boolean login(long userId) {
        if (!LicenceController.checkLicence(this)) {
            WiLog.w(LOGTAG, "login refused: not licensed");
            onLicenceMissing();
            return false;
        }
        SingleSessionController sc = getSessionController();
        if (sc == null) {
            return false;
        }
        sc.createContext(userId);
        WiLog.d(LOGTAG, "logged in: person " + userId);
        startLoggedInActivity();
        return true;
    }

    /**
     * The app's launcher activity, in a new task without this screen behind it.
     */
    protected void startLoggedInActivity() {
        Intent intent = getLoggedInIntent();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            WiLog.e(LOGTAG, "no launcher activity found for " + getPackageName());
        }
    }

    protected Intent getLoggedInIntent() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(getPackageName());
            if (intent.resolveActivity(getPackageManager()) == null) {
                return null;
            }
        }
        return intent;
    }
}
