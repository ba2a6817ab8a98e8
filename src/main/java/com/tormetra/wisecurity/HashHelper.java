package com.tormetra.wisecurity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the numeric hash that is signed for a record (SyncHashBase).
 */
public interface HashHelper {

	int getCustomHash(byte[] data) throws IOException, NoSuchAlgorithmException;

}
