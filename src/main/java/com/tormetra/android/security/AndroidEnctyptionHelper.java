package com.tormetra.android.security;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.tormetra.wisecurity.EncryptHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

/**
 * EncryptHelper with the device's own RSA key pair, kept in the Android KeyStore under KEY_ALIAS.
 * The pair is created on first use; the private key never leaves the KeyStore. Needs API 23.
 */
public class AndroidEnctyptionHelper extends EncryptHelper {

	public static final String KEY_ALIAS = "com.tormetra.android.security.signkey";
	private static final String KEYSTORE = "AndroidKeyStore";
	private static final int KEY_SIZE = 2048;

	public AndroidEnctyptionHelper() {
	}

	@Override
	protected PrivateKey getPrivateKey() throws IOException, GeneralSecurityException {
		if (Build.VERSION.SDK_INT < 23) {
			throw new NoSuchAlgorithmException("KeyStore signing keys need API 23");
		}
		KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
		keyStore.load(null);
		if (!keyStore.containsAlias(KEY_ALIAS)) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
			generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
					.setKeySize(KEY_SIZE)
					.setDigests(KeyProperties.DIGEST_SHA256)
					.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
					.build());
			generator.generateKeyPair();
		}
		KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
		if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
			throw new IOException("no private key under " + KEY_ALIAS);
		}
		return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
	}

	/**
	 * android.util.Base64 (java.util.Base64 exists only from API 26).
	 */
	@Override
	protected String encode(byte[] signature) {
		return Base64.encodeToString(signature, Base64.NO_WRAP);
	}

}
