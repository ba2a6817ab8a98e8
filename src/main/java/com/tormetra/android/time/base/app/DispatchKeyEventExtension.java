/*
 * Turns a stream of key events into scanned codes by buffering letters and digits until Enter,
 * then passing the buffer to the listener. An event that carries a whole character string is
 * passed on at once instead.
 */
package com.tormetra.android.time.base.app;

import android.view.KeyEvent;

import com.tormetra.android.log.WiLog;

public class DispatchKeyEventExtension {

    private final static String LOGTAG = DispatchKeyEventExtension.class.getName();

    /**
     * The buffer persists between calls and is cleared only when a code is delivered or Enter is
     * pressed.
     */
    private String cache = "";

    interface Listener {
        void onFinished(String scannedCode);
    }

    public boolean dispatchKeyEvent(KeyEvent e, Listener listener) {
        int keycode = e.getKeyCode();
        int action = e.getAction();
        WiLog.i(LOGTAG, "keycode: " + keycode + ", action: " + action);
        String characters = e.getCharacters();
        // A character string is delivered as is, and anything partly typed in the buffer is
        // dropped.
        if(characters != null && !characters.isEmpty()) {
            WiLog.i(LOGTAG, "finished (characters): " + characters);
            cache = "";
            listener.onFinished(characters);
            return true;
        }
        if (action == KeyEvent.ACTION_DOWN) {
            // Enter ends the scanned input
            if (keycode == KeyEvent.KEYCODE_ENTER) {
                WiLog.i(LOGTAG, "finished (KEYCODE_ENTER): " + cache);

                String scannedCode = cache;
                cache = "";
                // Enter with an empty buffer clears it and does not call the listener.
                if(scannedCode != null && !scannedCode.isEmpty()) {
                    listener.onFinished(scannedCode);
                }
            } else if (keycode != KeyEvent.KEYCODE_SHIFT_LEFT) {
                int unicode = e.getUnicodeChar();
                char character = (char) unicode;
                boolean isAlphabetic = Character.isAlphabetic(unicode);
                boolean isDigit = Character.isDigit(unicode);
                WiLog.i(LOGTAG, "read unicode char: int = " + unicode + ", char = " + character + ", alphabetic = " + isAlphabetic + ", digit = " + isDigit);
                // Only letters and digits are kept: the keys A, -, 7, Enter deliver "A7".
                if(isAlphabetic || isDigit) {
                    cache += character;
                }
            }
            // Every key-down event is consumed, even ignored ones; other actions, such as key-up,
            // return false so normal handling continues.
            return true;
        }
        return false;

    }

    /**
     * Logs the key code, meta state, shift state and character classification of one event.
     */
    private void logDetails(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int metaState = e.getMetaState();
        boolean shiftPressed = e.isShiftPressed();
        int action = e.getAction();

        int unicode = e.getUnicodeChar();
        char character = (char) unicode;

        boolean isLetter = Character.isLetter(unicode);
        boolean isAlphabetic = Character.isAlphabetic(unicode);
        boolean isDigit = Character.isDigit(unicode);

        WiLog.i(LOGTAG, "keycode = " + keyCode
                + ", metaState = " + metaState
                + ", shiftPressed = " + shiftPressed
                + ", action = " + action
                + ", int = " + unicode
                + ", char = " + character
                + ", letter = " + isLetter
                + ", alphabetic = " + isAlphabetic
                + ", digit = " + isDigit);
    }

}
