/*
 * Generates a random 16-bit salt and mixes it with a password into a 16-bit encoded value.
 */
package info.jalralor.controller;

import java.util.Random;

public class PasswordHelper {

	private static Random generator = new Random();
	
	static int getSalt(int password) {
		int result = generator.nextInt() & 0xFFFF;
        // Halving shrinks the salt until password plus salt fits in 16 bits. For example, password
        // 0xFFF0 with salt 0x0100 ends at 0x0008.
        while (password + result > 0xFFFF) {
        	result /= 2;
        }
        return result;
	}
	
	static int encryptPassword(int password, int salt) {
		int t = (salt + password) & 0xFFFF;
        return (t ^ salt) & 0xFFFF;		
	}	
		
}
