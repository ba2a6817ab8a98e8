/*
 * An activity that sends the user to the right screen after a session check and shows nothing
 * itself. onCreate obtains the SQL helper and the session controller from it. On each onResume the
 * controller is asked for the authenticated user. Without a user, logout clears the session and
 * restarts the task at the login activity. With a user, the count of active processings picks the
 * route: none starts a new one, exactly one continues it, and several open the multi-processing
 * flow.
 */
package com.tormetra.android.time.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.base.SyncApp;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String LOGTAG = MainActivity.class.getName();

    private SingleSessionController sessionController;
    private WiSQLiteOpenHelper sqlHelper;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the active locale before the superclass stores it, so
        // resource lookups in this activity use that language.
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sqlHelper = SyncApp.getSqlHelper(this);
        sessionController = WibaseSingleSessionController.getInstance(sqlHelper);
    }

    @Override
    public void onResume() {
        super.onResume();

        SimpleUser user = null;

        // If onCreate left the controller null, user stays null and the else branch logs out.
        if(sessionController != null) {
            user = sessionController.getAuthenticatedUser();
        }

        if(user != null) {
            logUser(user);

            List<Processing> processings = ProcessingUtils.getProcessingsActive(this);
            // A null list and an empty list are both read as no active processing; only this path
            // applies the locale carried by the launching intent.
            if(processings == null || processings.isEmpty()) {
                LocaleUtils.setLocaleByIntent(this,getIntent());
                ProcessingUtils.startProcessing(this);
            }
            else if(processings.size() == 1) {
                ProcessingUtils.proceedProcessing(this,processings.get(0));
            }
            else {
                ProcessingUtils.proceedMultiprocessing(this);
            }
        }
        else {
            logout();
        }
    }

    public void logout() {

        if(sessionController != null) {
            sessionController.destroyActiveContext();
        }
        Intent intent = new Intent(this, NfcBtLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task, so pressing back from the
        // login screen cannot return to this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void logUser(SimpleUser user) {
        Log.d(LOGTAG,"logged in as " + user.getFirstname() + " " + user.getLastname());
    }
}
