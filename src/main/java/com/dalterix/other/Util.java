/*
 * Static helpers for an MD5 hex digest, reading a stream into a string, string storage in the
 * default SharedPreferences, and a password character-class check. The only shared value is the
 * platform line separator constant.
 */
package com.dalterix.other;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {    
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    /**
     * Hashes the string's bytes in the default charset and writes each byte as two lowercase hex
     * digits, giving 32 characters. Returns "" if MD5 is unavailable.
     */
    public static String md5(String string) {
    	    String res = "";  
            try {  	            	
                MessageDigest algorithm = MessageDigest.getInstance("MD5");  
                algorithm.update(string.getBytes());
                byte[] md5Bytes = algorithm.digest();
                StringBuffer hexValue = new StringBuffer();
                for( int i = 0; i < md5Bytes.length; i++){
                	// Masking with 0xff turns a byte such as -1 into 255, so toHexString gives
                	// "ff" rather than "ffffffff"; the loop below pads 0x0a to "0a".
                	int val = ((int)md5Bytes[i])&0xff;
                	String str = Integer.toHexString(val);
                	while(str.length()<2){
                		str= "0"+str;
                	}
                	hexValue.append(str);
                }
                res=hexValue.toString();
            } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace(); 
            }
            return res;
    }  
    
    /**
     * Appends the separator after every line, including the last, so "a\nb" becomes
     * "a"+sep+"b"+sep. Returns null on a read error, and the stream is closed in every case.
     */
    public static String convertStreamToString(InputStream is) { 	
       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
       StringBuilder sb = new StringBuilder();
       String line = null;
       try {
            while ((line = reader.readLine()) != null) {
                    sb.append(line + LINE_SEPARATOR);
            }
       } catch (IOException e) {
            return null;
       } finally {
            try {
                 is.close();
            } catch (IOException e) { } 
       } 
       return sb.toString();
     }    
    
    public static void savePreference(String key, String value, Context context) { 
    	// commit writes the value synchronously before returning.
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
   }
    
    public static String getPreference(String key, Context context) {  
    		// A missing key comes back as "".
    		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
    
    /**
     * Requires at least one digit, one letter and one other character: "abc123" fails and "abc12!"
     * passes. An empty string returns false.
     */
    public static boolean isValidPassword(String passwordString) { 
		boolean number = false;  
	    boolean character = false;  
	    boolean sign=false;
	    
	    for (char c : passwordString.toCharArray()) {  
	        if (Character.isDigit(c)) {  
	             number = true;  
	        } else if (Character.isLetter(c)) {  
	             character = true;  
	        }  
	        else
	        {
	        	sign=true;
	        }
	        }     
	    
	    return (number && character && sign); 
	}  
	
}
