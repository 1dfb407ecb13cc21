/*
 * Static checks on user input: a phone-number pattern, and a length limit of 6 to 16 characters
 * for usernames and passwords.
 */
package com.dalvirio.gamesdk.util;

public class ValidateUtil {
	public static boolean isPhoneNumEqualsRegex(String phoneNum) {

		String regex = "[1][3458]\\d{9}";
		// 首位是1第二位是（3，4，5，8）同时num是11位数字的时候

		return phoneNum.matches(regex);
	}
	
	public static boolean isUsernameLegal(String username){
		// Both bounds are inclusive, so 6 and 16 pass while 5 and 17 fail; a null username throws
		// NullPointerException.
		int usernameLength = username.length();
		if( usernameLength>=6 && usernameLength<=16 ){
			return true;
		}
		return false;
	}
	
	public static boolean isPasswordLegal(String password){
		int passwordLength = password.length();
		if( passwordLength>=6 && passwordLength<=16 ){
			return true;
		}
		return false;
	}
}
