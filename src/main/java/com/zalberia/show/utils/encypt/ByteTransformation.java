/*
 * Encrypts and decrypts byte arrays with AES, using a key that Tool.generateKey derives from a
 * seed. Each public method first derives the key, then hands it to a private helper that builds
 * the cipher. Every exception from either step is logged and swallowed, so callers only ever see a
 * byte array or null. Decryption can only reverse encryption if generateKey yields the same key
 * bytes for the same seed, since both directions derive the key the same way.
 */
package com.zalberia.show.utils.encypt;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 
 *                          Byte二进制数据加解密类  
 *
 */
public class ByteTransformation {
	/**
	 * 
	 * 字节数据加密
	 * @param text 待加密的byte数据
	 * @param seed 加密时使用的key
	 * @return	加密后的byte数据
	 */
	public static byte[] encryptBytes(byte[] text, byte[] seed)
	{
		byte[] result = null;
		byte[] key = null;
		
		try {
			// A null or empty seed makes generateKey return null, and a thrown exception also
			// leaves key null; either way the cipher step below is skipped.
			key = Tool.generateKey(seed);
		} catch (NoSuchAlgorithmException e) {
			Log.e("encryptBytes", "NoSuchAlgorithmException", e);
		} catch (Exception e) {
			Log.e("encryptBytes", "OtherException", e);
		}
		
		if (key != null)
		{
			try {
				result = encrypt(key, text);
			} catch (InvalidKeyException e) {
				Log.e("encryptBytes", "InvalidKeyException", e);
			} catch (NoSuchAlgorithmException e) {
				Log.e("encryptBytes", "NoSuchAlgorithmException", e);
			} catch (NoSuchPaddingException e) {
				Log.e("encryptBytes", "NoSuchPaddingException", e);
			} catch (IllegalBlockSizeException e) {
				Log.e("encryptBytes", "IllegalBlockSizeException", e);
			} catch (BadPaddingException e) {
				Log.e("encryptBytes", "BadPaddingException", e);
			} catch (Exception e){
				Log.e("encryptBytes", "OtherException", e);
			}
		}
		
		// Null when the seed or text is null or empty, or when key derivation or encryption
		// failed; callers cannot tell these cases apart.
		return result;
	}
	/**
	 * 
	 * 二进制数据解密
	 * @param text 待解密的byte数据
	 * @param seed 解密时使用的key
	 * @return	解密后的byte数据
	 */
	public static byte[] decryptBytes(byte[] text, byte[] seed)
	{
		byte[] result = null;
		byte[] key = null;
		
		try {
			key = Tool.generateKey(seed);
		} catch (NoSuchAlgorithmException e) {
			Log.e("encryptBytes", "NoSuchAlgorithmException", e);
		} catch (Exception e) {
			Log.e("encryptBytes", "OtherException", e);
		}
		
		if (key != null)
		{
			try {
				result = decrypt(key, text);
			} catch (InvalidKeyException e) {
				Log.e("encryptBytes", "InvalidKeyException", e);
			} catch (NoSuchAlgorithmException e) {
				Log.e("encryptBytes", "NoSuchAlgorithmException", e);
			} catch (NoSuchPaddingException e) {
				Log.e("encryptBytes", "NoSuchPaddingException", e);
			} catch (IllegalBlockSizeException e) {
				Log.e("encryptBytes", "IllegalBlockSizeException", e);
			} catch (BadPaddingException e) {
				Log.e("encryptBytes", "BadPaddingException", e);
			} catch (Exception e){
				Log.e("encryptBytes", "OtherException", e);
			}
		}
		
		// Null under the same conditions as encryptBytes, including any failure thrown by the
		// cipher while decrypting.
		return result;
	}
	

	private static byte[] encrypt(byte[] rawKey, byte[] clear) 
            throws 
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            java.security.InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
		byte[] result = null;
        
        // An empty key or empty input returns null instead of calling the cipher, so encrypting
        // zero bytes yields null rather than a ciphertext.
        if ((rawKey != null) && (rawKey.length != 0) && (clear != null) && (clear.length != 0))
        {        
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            // Plain "AES" leaves mode and padding to the provider default; decrypt requests the
            // identical transformation so the two stay compatible.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            result = cipher.doFinal(clear);
        }
		return result;
    }
	
    private static byte[] decrypt(byte[] rawKey, byte[] encrypted) 
            throws 
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            java.security.InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
    	byte[] result = null;
        
        if ((rawKey != null) && (rawKey.length != 0) && (encrypted != null) && (encrypted.length != 0))
        {        
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            result = cipher.doFinal(encrypted);
        }
		return result;
    }
}
