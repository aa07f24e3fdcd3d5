/*
 * Operations that change settings, each tied to the password type it requires. Network,
 * display-duration and server-config changes need ADMIN, and the other three need USER.
 */
package info.jalralor.controller;

public enum UpdateOperations {
	CHANGE_NETWORK_SETTINGS(PasswordType.ADMIN),
	CHANGE_DATE_TIME_SETTINGS(PasswordType.USER),
	CHANGE_NVRAM_SETTINGS(PasswordType.USER),
	CHANGE_DISPLAY_DURATION_SETTINGS(PasswordType.ADMIN),
	CHANGE_CREEPING_LINE_SETTINGS(PasswordType.USER),
	CHANGE_SERVER_CONFIG(PasswordType.ADMIN);
	
	private PasswordType mPasswordType;
	
	private UpdateOperations(PasswordType pt) {
		mPasswordType = pt;
	}
	
	public PasswordType getPasswordType() {
		return mPasswordType;
	}
}
