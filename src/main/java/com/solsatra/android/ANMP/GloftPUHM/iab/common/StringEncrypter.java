package com.solsatra.android.ANMP.GloftPUHM.iab.common;

import android.util.Base64;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the billing session values kept in preferences: AES (CBC) under a key and IV derived
 * from the passphrase and salt with PBKDF2, written as Base64. The same passphrase and salt give
 * the same key, so values written by one instance are read back by another.
 */
public class StringEncrypter
{
	private static final int ITERATIONS = 1000;

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public StringEncrypter(String passphrase, String salt)
	{
		try
		{
			// 256 bits of PBKDF2 output make 32 bytes. The first 16 are the AES-128 key and the
			// last 16 are the IV.
			KeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt.getBytes("UTF-8"), ITERATIONS, 256);
			byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			key = new SecretKeySpec(derived, 0, 16, "AES");
			// With the IV fixed by the passphrase and salt, equal plaintexts always encrypt to
			// equal text.
			iv = new IvParameterSpec(derived, 16, 16);
		}
		catch (Exception e)
		{
			// Any failure in deriving the key becomes unchecked, so a constructed instance always
			// has a key and an IV.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The resource value as it is (the IAB_* values are used without decoding).
	 */
	public static String getString(int resId)
	{
		return SUtils.getContext().getString(resId);
	}

	public String encrypt(String value)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			// NO_WRAP keeps the output on one line. decrypt must decode with the same flag.
			return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Throws for a value that this passphrase and salt did not encrypt (including "" and null).
	 */
	public String decrypt(String value)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * A random 16-byte token in hex.
	 */
	public String generateToken()
	{
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes)
			token.append(String.format("%02x", b & 0xff));
		return token.toString();
	}
}
