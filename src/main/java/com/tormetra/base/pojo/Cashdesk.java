/*
 * Holds one cash desk record and turns part of it into bytes for a hash, with the byte layout
 * chosen by a version number. getCustomHashData is the entry point. It opens an object stream over
 * an in-memory buffer and hands it to one of two private writers, so the same record yields
 * different bytes per version. Only the description, the state id, the desk number and the
 * caller's timestamp feed the hash. The device id, the inactive flag and the linked
 * Cashdesknumberstate object are never written.
 */
package com.tormetra.base.pojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;

public class Cashdesk extends SyncHashBase {
	
	public final static long WISYSTEMTABLEID = 173L;

	private String description;
	private long cashdesknumberstate_id;
	private long cashdesknumber;
	private Long device_id;
	private boolean inactive;
	private Cashdesknumberstate cashdesknumberstate;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCashdesknumberstate_id() {
		return cashdesknumberstate_id;
	}

	public void setCashdesknumberstate_id(long cashdesknumberstate_id) {
		this.cashdesknumberstate_id = cashdesknumberstate_id;
	}

	public long getCashdesknumber() {
		return cashdesknumber;
	}

	public void setCashdesknumber(long cashdesknumber) {
		this.cashdesknumber = cashdesknumber;
	}

	public Long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(Long device_id) {
		this.device_id = device_id;
	}

	public boolean isInactive() {
		return inactive;
	}

	public void setInactive(boolean inactive) {
		this.inactive = inactive;
	}

	public Cashdesknumberstate getCashdesknumberstate() {
		return cashdesknumberstate;
	}

	public void setCashdesknumberstate(Cashdesknumberstate cashdesknumberstate) {
		this.cashdesknumberstate = cashdesknumberstate;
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
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	@Override
	public long getCurrentHashversion() {
		return 2;
	}

	@Override
	public long getWisystemtable_id() {
		return WISYSTEMTABLEID;
	}

	/**
	 * Each long goes through writeObject, so it is boxed and serialized as a Long object with its
	 * class data, not as 8 raw bytes.
	 */
	private void writeHashdataVersion1(ObjectOutputStream oos, long timestamp) throws IOException {
		oos.writeObject(getDescription());
		oos.writeObject(getCashdesknumberstate_id());
		oos.writeObject(getCashdesknumber());
		oos.writeObject(timestamp);
	}

	private void writeHashdataVersion2(ObjectOutputStream oos, long timestamp) throws IOException {
		// A null description becomes a null object marker. Otherwise its UTF-8 bytes are written
		// with no length prefix, so the text's length is not itself part of the hash input.
		if(getDescription()==null) {
			oos.writeObject(null);
		} else {
			oos.write(getDescription().getBytes(Charset.forName("UTF-8")));
		}
		oos.writeLong(getCashdesknumberstate_id());
		oos.writeLong(getCashdesknumber());
		oos.writeLong(timestamp);
	}

}
