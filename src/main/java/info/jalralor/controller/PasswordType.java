package info.jalralor.controller;

public enum PasswordType {
	ADMIN((byte)0), USER((byte)1);
	
	private int mId;
	
	private PasswordType(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
}
