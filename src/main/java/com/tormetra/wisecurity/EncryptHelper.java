package com.tormetra.wisecurity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Signs a record hash with a private key (SHA256withRSA over the four big-endian bytes of the
 * hash). Subclasses supply the key and may change the text form of the signature (Base64 here).
 * Instances are created reflectively (SyncHashBase.sign), so subclasses need a public no-arg
 * constructor.
 */
public abstract class EncryptHelper {

	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	/**
	 * The signature of the hash as text. Key or signing failures come as IOException.
	 */
	public String sign(int hash) throws IOException, NoSuchAlgorithmException {
		byte[] data = ByteBuffer.allocate(4).putInt(hash).array();
		try {
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(getPrivateKey());
			signature.update(data);
			return encode(signature.sign());
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IOException("signing failed", e);
		}
	}

	protected abstract PrivateKey getPrivateKey() throws IOException, GeneralSecurityException;

	protected String encode(byte[] signature) {
		return java.util.Base64.getEncoder().encodeToString(signature);
	}

}
