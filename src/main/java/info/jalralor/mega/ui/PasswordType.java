package info.jalralor.mega.ui;

/**
 * Possible passwords in the system.
 */
public enum PasswordType {

    /** Admin password. Applicable modifications: network, ... */
    ADMIN(0),

    /** User password. Applicable modifications: date/time, ... */
    USER(1);

    public int getId() { return id; }

    /**
     * Ids are given explicitly, so reordering constants leaves getId values unchanged.
     */
    private PasswordType(int id) { this.id = id; }

    private int id;
}
