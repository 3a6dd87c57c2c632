/*
 * Mutable global network settings: a shared token string, HTTP read, write and connect timeouts,
 * and a disk cache limit of 10,485,760.
 */
package com.zalberia.show.utils.net;

public class NetCommon {

     public static String sToken = "";

     public static int HTTP_READ_TIMEOUT = 5;
     public static int HTTP_WRITE_TIMEOUT = 15;
     public static int HTTP_CONNECTION_TIMEOUT = 5;

     public static int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 10 * 1024 * 1024; // (10M)

}
