/*
 * Password kinds with fixed numeric ids: ADMIN is 0 and USER is 1.
 */
package info.jalralor.controller;

public enum PasswordType {
	ADMIN(0), USER(1);
	
	private int mId;
	
	private PasswordType(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
}
