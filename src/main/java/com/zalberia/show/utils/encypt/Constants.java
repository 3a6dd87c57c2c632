package com.zalberia.show.utils.encypt;

/** AES 加解密需要的全局变量  
*	 
*    
*/

public class Constants {
	/**
	 * 用于存放 生成key的原始数据
	 */
	public static String seed="YOUR_KEY_SEED";
	/**
	 * 记录是否需要使用加密功能
	 */
	public static Boolean tag=null;
	
}
