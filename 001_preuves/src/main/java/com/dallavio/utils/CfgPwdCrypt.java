/*
 * Encrypts and decrypts short configuration strings with AES-GCM under a key derived from a
 * passphrase, and carries each result as Base64 text. A token made by encode reads back through
 * decode when both instances are built from the same passphrase. With another passphrase the tag
 * check fails, and decode returns "" instead of throwing.
 */
package com.dallavio.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chiffrement symetrique (AES-GCM) des parametres de configuration, en texte Base64.
 */
public class CfgPwdCrypt
{
	private static final int IV_LENGTH = 12;

	private SecretKeySpec _key;

	public CfgPwdCrypt(String key)
	{
		try
		{
			// The SHA-256 digest is cut to its first 16 bytes, so a passphrase of any length gives
			// an AES-128 key.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			_key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		}
		catch ( Exception e )
		{
			throw new IllegalStateException(e);
		}
	}

	public String encode(String text)
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV on each call means that encoding the same text twice gives two
			// different tokens.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, _key, new GCMParameterSpec(128, iv));
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// Token layout: the 12-byte IV, then the ciphertext with the 16-byte tag that GCM
			// appends; decode depends on the IV coming first.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
		}
		catch ( Exception e )
		{
			return "";
		}
	}

	/** @return le texte clair, "" si le jeton est illisible */
	public String decode(String token)
	{
		try
		{
			byte[] raw = Base64.getDecoder().decode(token);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read back from the first IV_LENGTH bytes and the rest, tag included, is
			// decrypted; a wrong key or a changed byte makes doFinal throw.
			cipher.init(Cipher.DECRYPT_MODE, _key, new GCMParameterSpec(128, raw, 0, IV_LENGTH));
			return new String(cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH), StandardCharsets.UTF_8);
		}
		catch ( Exception e )
		{
			return "";
		}
	}
}
