/*
 * Holds a status and three counters for a cash desk: lastzbonnumber, last receipt number and last
 * practise-mode receipt number. getCustomHashData writes the counters and a caller-supplied
 * timestamp into bytes for hashing. It dispatches on the version to one of three private writers.
 * The current version is 3, the only one that includes the practise-mode counter. The status field
 * is not written by any version.
 */
package com.tormetra.base.pojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Cashdesknumberstate extends SyncHashBase {
	
	public final static long WISYSTEMTABLEID = 174L;

	private long status;
	private long lastzbonnumber;
	private long lastreceiptnumber;
	private long lastpractisemodereceiptnumber;
	
	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public long getLastzbonnumber() {
		return lastzbonnumber;
	}

	public void setLastzbonnumber(long lastzbonnumber) {
		this.lastzbonnumber = lastzbonnumber;
	}

	public long getLastreceiptnumber() {
		return lastreceiptnumber;
	}

	public void setLastreceiptnumber(long lastreceiptnumber) {
		this.lastreceiptnumber = lastreceiptnumber;
	}

	public long getLastpractisemodereceiptnumber() { return lastpractisemodereceiptnumber; }

	public void setLastpractisemodereceiptnumber(long lastpractisemodereceiptnumber) {
		this.lastpractisemodereceiptnumber = lastpractisemodereceiptnumber;
	}

	@Override
	public byte[] getCustomHashData(long timestamp, long hashverion) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			if(hashverion == 0 || hashverion == 1) {
				writeHashdataVersion1(oos, timestamp);
			}
			else if(hashverion == 2) {
				writeHashdataVersion2(oos, timestamp);
			}
			else if(hashverion == 3) {
				writeHashdataVersion3(oos, timestamp);
			}
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/**
	 * The longs are boxed through writeObject, so this layout differs in bytes from version 2 even
	 * for equal values.
	 */
	private void writeHashdataVersion1(ObjectOutputStream oos, long timestamp) throws IOException {
		oos.writeObject(getLastzbonnumber());
		oos.writeObject(getLastreceiptnumber());
		oos.writeObject(timestamp);
	}

	private void writeHashdataVersion2(ObjectOutputStream oos, long timestamp) throws IOException {
		// writeLong emits each value as 8 raw bytes. Three values give 24 data bytes after the
		// stream header.
		oos.writeLong(getLastzbonnumber());
		oos.writeLong(getLastreceiptnumber());
		oos.writeLong(timestamp);
	}

	/**
	 * The practise-mode counter goes between the receipt number and the timestamp, so the
	 * timestamp stays last. Four longs give 32 data bytes.
	 */
	private void writeHashdataVersion3(ObjectOutputStream oos, long timestamp) throws IOException {
		oos.writeLong(getLastzbonnumber());
		oos.writeLong(getLastreceiptnumber());
		oos.writeLong(getLastpractisemodereceiptnumber());
		oos.writeLong(timestamp);
	}

	@Override
	public long getCurrentHashversion() {
		return 3;
	}

	@Override
	public long getWisystemtable_id() {
		return WISYSTEMTABLEID;
	}

}
