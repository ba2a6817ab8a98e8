package com.tormetra.wisecurity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of the data, folded to an int: the eight big-endian ints of the digest combined with
 * XOR, so every byte of the digest counts.
 */
public class HashHelperBase implements HashHelper {

	public static final String DIGEST_ALGORITHM = "SHA-256";

	@Override
	public int getCustomHash(byte[] data) throws IOException, NoSuchAlgorithmException {
		if (data == null) {
			throw new IOException("no data to hash");
		}
		byte[] digest = MessageDigest.getInstance(DIGEST_ALGORITHM).digest(data);
		ByteBuffer bb = ByteBuffer.wrap(digest);
		int hash = 0;
		while (bb.remaining() >= 4) {
			hash ^= bb.getInt();
		}
		return hash;
	}

}
