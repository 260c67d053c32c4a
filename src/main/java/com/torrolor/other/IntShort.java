/*
 * Maps unsigned 16-bit values 0..65535 to signed -32768..32767 and back by subtracting or adding
 * 65536; e.g. 65535 gives -1.
 */
package com.torrolor.other;

public class IntShort {
	private static final int NUM=65536;
	
	/*
	 * 将java中的short无符号转为int有符号。
	 */
	public static int int2Short(int num){
		if(num>=32768){
			return num-NUM;
		}else{
			return num;
		}
		
	}
	
	/*
	 * 将int有符号转为short无符号。
	 */
	public static  int short2Int(int num){
		if(num<0){
			return num+NUM;
		}else{
			return num;			
		}
	}
	
}
