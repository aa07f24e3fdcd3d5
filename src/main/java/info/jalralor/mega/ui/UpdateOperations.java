package info.jalralor.mega.ui;

/**
 * All possible operations on the host system. Specified per settings tab.
 */
public enum UpdateOperations {

    /** Connection to internet, etc. */
    CHANGE_NETWORK_SETTINGS(PasswordType.ADMIN),

    /** Date and time settings. */
    CHANGE_DATE_TIME_SETTINGS(PasswordType.USER),

    /** Operator-editable board type-specific constants. */
    CHANGE_NVRAM_SETTINGS(PasswordType.USER),

    /** Editing strings in persistent storage (text banners, ...). */
    CHANGE_PERSISTENT_STRING(PasswordType.USER),

    /** Editing strings in non-persistent storage (like creeping line strings sometimes). */
    CHANGE_TRANSIENT_STRING(PasswordType.USER),

    /** Editing integer constants in persistent storage (coordinates of something, etc.). */
    CHANGE_PERSISTENT_INTEGER(PasswordType.USER),

    /** Editing integer constants in non-persistent storage (all colors, light dots/letters settings, etc.). */
    CHANGE_TRANSIENT_INTEGER(PasswordType.USER),

    /** Enabling/disabling different modes of UM operation. */
    CHANGE_MODE(PasswordType.USER),

    /** Temperature sensor settings. */
    CHANGE_TEMPERATURE_SETTINGS(PasswordType.USER);

    /**
     * Only CHANGE_NETWORK_SETTINGS needs ADMIN; every other operation needs the USER password.
     */
    public PasswordType getPasswordType() { return passwordType; }

    /**
     * Every constant must name its PasswordType, so a new operation cannot be added without
     * choosing one.
     */
    private UpdateOperations(PasswordType pt) { passwordType = pt; }

    private final PasswordType passwordType;
}
