/*
 * Round-trips a TimerecordMobile through JsonMapper: the written JSON must not contain the synced
 * flag, and reading it back by class name must tolerate a field the class does not have.
 */
package com.tormetra.android.json;

import com.tormetra.base.pojo.TimerecordMobile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class JsonMapperTest {

    /** A synced row to JSON and back, as the sync sends it and reads the server's rows by type name. */
    @Test
    public void syncedRowRoundTripsAndUnknownFieldsAreIgnored() throws Exception {
        TimerecordMobile t = new TimerecordMobile();
        t.setId(-3);
        t.setPerson_id(2);
        t.setStart(1_721_032_200_000L);
        t.setProcessing_id(12L);
        t.setLastAction("I");
        t.setSynclogId(40);
        t.setSynced(true);
        String json = JsonMapper.toJsonString(t);
        // The JSON is passed as the failure message, so a failing run shows the text that was
        // written.
        assertFalse(json, json.contains("synced"));

        // Drops the closing brace and appends an unknown object-valued field, keeping the text
        // valid JSON.
        String fromServer = json.substring(0, json.length() - 1) + ",\"newServerField\":{\"a\":1}}";
        TimerecordMobile r = (TimerecordMobile) JsonMapper.toObject(fromServer, TimerecordMobile.class.getName());
        assertEquals(-3, r.getId());
        assertEquals(2, r.getPerson_id());
        assertEquals(1_721_032_200_000L, r.getStart());
        // end was never set, so it reads back as 0.
        assertEquals(0, r.getEnd());
        assertEquals(Long.valueOf(12), r.getProcessing_id());
        assertNull(r.getEndprocessing_id());
        assertEquals("I", r.getLastAction());
        assertEquals(40, r.getSynclogId());
        // synced was left out of the JSON, so the parsed object keeps false even though the source
        // object had true.
        assertFalse(r.isSynced());
    }
}
