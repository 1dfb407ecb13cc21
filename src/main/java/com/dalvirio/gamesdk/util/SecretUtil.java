/*
 * Converts between bytes and hex text and wraps AES with a 16-character key. encrypt emits
 * lowercase hex, which decrypt reads back through hex2byte, since parsing accepts either case.
 */
package com.dalvirio.gamesdk.util;

import com.dalvirio.gamesdk.log.Print;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {
	public static String byte2hex(byte[] b) {//二进制转字符串  
	    String hs = "";  
	    String stmp = "";  
		for (int i = 0; i < b.length; i++) {  
		    // Masking with 0xFF keeps negative bytes from printing as ffffff.., and one-digit
		    // values get a leading zero, so {10, -1} gives 0AFF.
		    stmp = (Integer.toHexString(b[i] & 0XFF));  
		    if (stmp.length() == 1)  
		    	hs = hs + "0" + stmp;  
		    else  
		    	hs = hs + stmp;  
		}  
		return hs.toUpperCase();  
	}

	public static byte[] hex2byte(String hex) {
	   byte[] ret = null;  
	   if (hex == null) return ret;  
	   int len = hex.length();  
	   // Null or odd-length input returns null, and a non-hex pair throws NumberFormatException.
	   if (len % 2 == 1) return ret;  
	   ret = new byte[len/2];  
	   for (int i=0; i!=len/2; ++i) {  
	   	  ret[i] = (byte)Integer.parseInt(hex.substring(i*2,i*2+2),16);  
	   }  
	   return ret;  
	}

	public static String decrypt(String key, String data)throws Exception {
		String enRawStr = null;
		try {
			if (key == null) {
				Print.out("Key为空null");
				return null;
			}
			if (key.length() != 16) {
				Print.out("Key长度不是16位");
				return null;
			}		   
		    // The 16 ASCII bytes form a 128-bit key.
		    byte[] raw = key.getBytes("ASCII");  
		    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
		    Cipher cipher = Cipher.getInstance("AES");  
		    cipher.init(Cipher.DECRYPT_MODE, skeySpec);   
		    byte[] encrypted1 = hex2byte(data);  
	        // Any cipher failure, including a wrong key, bad padding or null bytes from odd-length
	        // hex, returns null; the outer catch also ends with null.
	        try {  
	        	byte[] original = cipher.doFinal(encrypted1); 
	            enRawStr = new String(original);  
	        } catch (Exception e) {  
	        	Print.out(e.toString());
	        	
	            return null;  
	        }             
		} catch (Exception ex) {
			Print.out(ex.toString());
		}
		return enRawStr;		
	}
	
	public static String encrypt(String key, String data)throws Exception {
		String enRawStr = null;
		if (key == null) {
			Print.out("Key为空null");
			return null;
		}
		if (key.length() != 16) {
			Print.out("Key长度不是16位");
			return null;
		}
		
		byte[] raw = key.getBytes("ASCII");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		// Unlike decrypt, cipher errors here are thrown to the caller.
		byte[] encrypted = cipher.doFinal(data.getBytes());
		enRawStr = byte2hex(encrypted).toLowerCase();
		return enRawStr;
	}
}
