package com.tormetra.base.poji;

import com.tormetra.base.pojo.Hash;

/**
 * A record whose content is secured by a stored Hash. getHashData gives the bytes to hash in the
 * layout of the given hash version.
 */
public interface Hashable {

	int getCurrentHashversion();

	byte[] getHashData(int hashVersion);

	void setHash(Hash hash);
}
