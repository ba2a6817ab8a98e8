/*
 * Abstract base for synced records that can carry a signature. Each subclass supplies its table
 * id, the bytes to hash for a timestamp and hash version, and its current hash version. sign
 * builds a fresh EncryptHelper from the given class, hashes the subclass data with HashHelperBase
 * into an int, logs the hash and returns the helper's signature for it. The invalid flag,
 * signature object and signature id are stored without logic.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.wisecurity.EncryptHelper;
import com.tormetra.wisecurity.HashHelper;
import com.tormetra.wisecurity.HashHelperBase;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class SyncHashBase extends SyncBase{

	private boolean invalid;
	private Signature signature;
	private Long signature_id;

	public Long getSignature_id() { return signature_id; }

	public void setSignature_id(Long signature_id) { this.signature_id = signature_id; }

	public boolean isInvalid() { return invalid; }

	public void setInvalid(boolean invalid) { this.invalid = invalid; }

	public Signature getSignature() { return signature; }

	public void setSignature(Signature signature) { this.signature = signature; }

	/**
	 * Marked JsonIgnore so the table id is not written as a JSON property.
	 */
	@JsonIgnore
	public abstract long getWisystemtable_id();

	/**
	 * The helper class is created with newInstance, so it needs an accessible no-argument
	 * constructor. The hash always uses getCurrentHashversion. Any of the four caught exceptions
	 * is printed and turned into a null return.
	 */
	public String sign(Class<? extends EncryptHelper> encryptHelperClass, long timestamp){

		EncryptHelper enc = null;
		try {
			enc = encryptHelperClass.newInstance();
			int hash = getCustomHash(timestamp, getCurrentHashversion());
			WiLog.d(SyncHashBase.class.getName(), "Hash: "+hash);
			return enc.sign(hash);
		} catch (InstantiationException | NoSuchAlgorithmException | IllegalAccessException | IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Accepts any hash version, unlike sign. It passes the timestamp and version unchanged to
	 * getCustomHashData and reduces the returned bytes to an int through HashHelperBase.
	 */
	public int getCustomHash(long timestamp, long hashversion) throws IOException, NoSuchAlgorithmException{
		HashHelper hh = new HashHelperBase();
		return hh.getCustomHash(getCustomHashData(timestamp, hashversion));
	}

	public abstract byte[] getCustomHashData(long timestamp, long hashversion);

	public abstract long getCurrentHashversion();
}
