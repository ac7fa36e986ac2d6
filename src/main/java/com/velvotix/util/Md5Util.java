/*
 * Returns the MD5 digest of a string as lowercase hex, or an empty string when the MD5 algorithm
 * cannot be obtained.
 */
package com.velvotix.util;

import java.security.MessageDigest;

public final class Md5Util {
  public static String md5(String input){
    MessageDigest digest;
    try{
      digest = MessageDigest.getInstance("MD5");
    }catch (Exception e){
        e.printStackTrace();
        return "";
    }
    char[] chars = input.toCharArray();
    byte[] bytes = new byte[chars.length];
    for(int i = 0; ; i ++){
      if (i >= chars.length)
      {
        byte[] hash = digest.digest(bytes);
        StringBuffer buffer = new StringBuffer();
        int k = 0;
        while(true){
          if (k >= hash.length) {
            return buffer.toString();
          } 
          int m = 0xFF & hash[k];
          // Values below 16 get a leading zero so each byte gives two hex digits, e.g. 10 becomes
          // "0a".
          if (m < 16)
            buffer.append("0");
          buffer.append(Integer.toHexString(m));
          k++;
        }
      }
      // Each char is cast to one byte, so only its low 8 bits enter the hash.
      bytes[i] = (byte)chars[i];
    }
  }
}
