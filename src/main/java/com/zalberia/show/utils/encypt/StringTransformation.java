/*
 * Encrypts strings into uppercase hex text and back, using the shared Constants.seed as key
 * material for ByteTransformation and Tool's hex converters. Both directions return null when the
 * seed is null or empty.
 */
package com.zalberia.show.utils.encypt;

/**
 *                       
 *                           字符串加解密类
 *                          
 */
public class StringTransformation {
	/**
	 * 
	 * 字符串加密
	 * @param text 待加密文字
	 * @return	加密后的文字
	 */
	public static String encryptString(String text)
	{
        String result = null;
        if (Constants.seed != null && Constants.seed.length() >= 1){
            if (text == null) {
                // Null becomes "", but encryptBytes returns null for empty input, so encrypting
                // null or "" still yields null.
                text = "";
            }
			byte[] cypher = ByteTransformation.encryptBytes(text.getBytes(), Constants.seed.getBytes());
			if (cypher != null)
			{
				result = Tool.parseByte2HexStr(cypher);
			}
		}
		return result;
	}
	
	/**
	 * 字符串解密
	 * @param text 待解密文字
	 * @return	解密后的文字
	 */
	public static String decryptString(String text) 
	{
		String result = null;
			
			if (Constants.seed != null && Constants.seed.length() >= 1){
				
                if (text == null) {
                    text = "";
                }
				// Input shorter than two characters gives null here, and non-hex characters make
				// parseHexStr2Byte throw out of this method.
				byte[] cypher = Tool.parseHexStr2Byte(text);
                byte[] clear = null;
                if (cypher != null) {
                    clear = ByteTransformation.decryptBytes(cypher, Constants.seed.getBytes());
                }
				if (clear != null)
				{
					result = new String(clear);
				}
				
			}
		return result;
	}
}
