/*
 * Provides helpers for the AES code: deriving a 128-bit key from seed bytes, converting byte
 * arrays to uppercase hex and back, and deciding from Constants.tag or the app's manifest
 * meta-data whether encryption is used. ByteTransformation calls generateKey, and
 * StringTransformation pairs the two hex converters, which must stay inverse to each other.
 */
package com.zalberia.show.utils.encypt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 
 * 
 *                          加解密工具类       
 */
public class Tool {
	/**
     * 由种子产生用于AES算法密钥
     * @param rawKeyStart 种子列表
     * @return 返回AES密钥
     * @throws NoSuchAlgorithmException 
     * @throws NoSuchProviderException 
     */
	public static byte[] generateKey(byte[] rawKeyStart) 
            throws 
            NoSuchAlgorithmException,
            NoSuchProviderException {
        //获取AES算法生成器
		byte[] key = null;  
		
		// A null or empty seed returns null without touching the crypto providers.
		if ((rawKeyStart != null) && (rawKeyStart.length != 0) )
		{
	        KeyGenerator kgen = KeyGenerator.getInstance("AES");
	        //用SHA1算法强随机生成算法
	        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG","Crypto");
            if (null != kgen && null != sr)
            {
                //设置密钥种子
		        sr.setSeed(rawKeyStart);
		        //添加密钥种子
		        kgen.init(128, sr);
		        //生成密钥
		        SecretKey skey = kgen.generateKey();
                if (null != skey)
                {
                    // A 128-bit key encodes to 16 bytes, which ByteTransformation wraps in its
                    // SecretKeySpec.
                    key= skey.getEncoded();
                }
            }
		}
                
        return key;
    } 
	/**
     * 二进制转字符串写逻辑
     * @param bt 二进制枚举
     * @return 字符串
     */
	public static String parseByte2HexStr(byte[] bt)
	{
		String result=null;
		
		if (bt == null) 
		{
			result = null;
		}
		else 
		{
			StringBuffer sb = new StringBuffer();
	    	int len = bt.length;
	    	
	        for (int n=0; n<len; n++) {
	        	// Masking with 0xFF turns a negative byte into 0-255, and single digits get a
	        	// leading zero, so every byte becomes exactly two characters: -1 gives "FF", 10
	        	// gives "0A".
	        	String stmp = Integer.toHexString(bt[n] & 0xFF);
	            sb.append((stmp.length() == 1)? "0" + stmp : stmp);
	        }
	        result = sb.toString().toUpperCase();
		}
		
		return result;
	}

	/**
     * 从一组字符到字节枚举
     * @param hexStr 字符串
     * @return 二进制枚举
     */
	public static byte[] parseHexStr2Byte(String hexStr)
	{
		byte[] result = null;
		
		if (hexStr == null)
		{
			result = null;
		}
		else if (hexStr.length() < 2)
		{
			result = null;
		}
		else
		{
			// Two characters per byte; an odd trailing character is ignored, and Integer.parseInt
			// throws NumberFormatException on non-hex characters.
			result = new byte[hexStr.length() / 2];
			for (int i = 0; i < hexStr.length() / 2; i++)
			{
				int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1),16);
			    int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),16);
			    // For "FF", high 15 and low 15 give 255, which the cast stores as -1, reversing
			    // parseByte2HexStr.
			    result[i] = (byte) (high * 16 + low);
			}
		}
		
		return result;
	}

	/**
	 * 确认是否需要加解密
	 * @param ctx
	 * @return
	 */
	public static Boolean getTag(Context ctx){
		//如果没设置，则设置为true
		if(Constants.tag==null){
			// Only consulted while Constants.tag is null; the result is not stored, so the
			// manifest lookup repeats on each call.
			try {
				ApplicationInfo appinfo = ctx.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appinfo.metaData != null
						&& appinfo.metaData.containsKey("VersionTag")) {
					return appinfo.metaData.getBoolean("VersionTag");
				} else {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("Tool-getTag Error", "Can not get VersionTag parameter.", e);
			} catch (Exception e) {
				Log.e("exception","Can not get VersionTag parameter.",e);
			}
			// Reached only when the lookup threw, so a failed lookup disables encryption while a
			// missing VersionTag key enables it.
			return false;
		}
		return Constants.tag;
	}
}
