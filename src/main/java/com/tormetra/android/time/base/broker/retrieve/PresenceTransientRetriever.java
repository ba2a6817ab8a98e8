/*
 * Asks the controller for the next time record of a tag as a presence and signals the result with
 * a sound and a vibration. Parameter values are positional: tag, optional barcode, optional
 * multiprocessing flag. Missing parameters return null before the controller is called, and a null
 * presence is returned without feedback.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;
import android.os.Vibrator;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

public class PresenceTransientRetriever extends WitimeDataRetrieverBase {
    public PresenceTransientRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        if(paramKeys != null && paramKeys.length > 0 && paramValues != null && paramValues.length > 0){
            String tag = paramValues[0];
            String barcode = null;
            boolean multiprocessing = false;
            if(paramValues.length > 1){
                barcode = paramValues[1];
            }
            if(paramValues.length > 2){
                // Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" or
                // "1" leave multiprocessing false.
                multiprocessing = Boolean.parseBoolean(paramValues[2]);
            }
            WibaseDatabaseController dbc = getDatabaseController();
            Presence p = dbc.getNextTimerecordAsPresence(pid, tag, barcode, multiprocessing);
            if(p != null){
                // A present result plays the coming sound with a single 300 ms pulse; any other
                // result plays the going sound with a pulse pattern.
                if(p.isPresent()){
                    WiMediaPlayer.play(context, R.raw.coming);
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // A null service or a device without a vibrator skips the vibration, but the
                    // sound still plays.
                    if(vibrator != null && vibrator.hasVibrator()){
                        vibrator.vibrate(300);
                    }
                }else{
                    WiMediaPlayer.play(context, R.raw.going);
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if(vibrator != null && vibrator.hasVibrator()){
                        // Values alternate off and on in milliseconds, starting with off: no
                        // delay, then four 300 ms pulses, each followed by a 200 ms pause. Repeat
                        // index -1 plays the pattern once.
                        long[] pattern = {0, 300, 200, 300, 200, 300, 200, 300, 200};
                        vibrator.vibrate(pattern, -1);
                    }
                }
            }
            return p;
        }else{
            return null;
        }
    }
}
