/*
 * Runs the app inside Robolectric against a local StandInServer. It launches MainActivity, then
 * keeps building whichever activity the current one started until one starts nothing. Last, it
 * prints the visible texts of that final screen and of any dialog still showing.
 */
package com.tormetra.android.time;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tormetra.android.time.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.StandInServer;

/**
 * The start command (see README): Robolectric hosts the app. It starts the stand-in servers on
 * 127.0.0.1:8090, launches the manifest's launcher activity, follows the activities it starts and
 * prints what the screen shows. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A relative data path, resolved against the working directory the run starts in.
        StandInServer server = new StandInServer(8090, new File("stubs/data"));
        server.start();
        try {
            Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next;
            // Each started intent is taken from the shadow once. If MainActivity starts A and A
            // starts B, the loop builds A, then B, and ends with top as B because B started
            // nothing.
            while ((next = Shadows.shadowOf(top).getNextStartedActivity()) != null) {
                // The target class is loaded by the component's name; asSubclass throws
                // ClassCastException if it is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
            // Runs the tasks still queued on the main looper, so work posted during setup shows up
            // before the dump.
            ShadowLooper.idleMainLooper();
            System.out.println("== screen: " + top.getClass().getName());
            System.out.println("title: " + top.getTitle());
            print(top.getWindow().getDecorView(), "  ");
            // The latest dialog may belong to an earlier activity in the chain, so it is printed
            // only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        } finally {
            // In finally, so the port is released even when building an activity throws.
            server.stop();
        }
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons take this branch too and get the "[button]" prefix.
        // Empty texts print nothing. The indent is passed down unchanged, so the output stays
        // flat.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + (v instanceof Button ? "[button] " : "") + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
