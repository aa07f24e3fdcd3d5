package info.jalralor.megabankboard;

import info.jalralor.editor.domain.Format;

/**
 * Скорость бегущей строки; каждой соответствует профиль строки из {@link Format}.
 */
public enum RunningStringSpeed {
    /**
     * The declaration order is the order shown in the speed box.
     */
    LOW(Format.STR_LOW_SPEED, "Низкая"),
    MEDIUM(Format.STR_MEDIUM_SPEED, "Средняя"),
    HIGH(Format.STR_HIGH_SPEED, "Высокая");

    RunningStringSpeed(Format stringProfile, String label) {
        this.stringProfile = stringProfile;
        this.label = label;
    }

    public Format getStringProfile() {
        return stringProfile;
    }

    /**
     * @param profile профиль строки, прочитанный с табло
     * @return скорость с этим профилем или null, если такой нет
     */
    public static RunningStringSpeed fromStringProfileValue(byte profile) {
        // Matches on the byte value of the profile. No match gives null, which leaves the speed
        // box empty and keeps sending blocked.
        for (RunningStringSpeed s : values()) {
            if (s.getStringProfile().getValue() == profile) {
                return s;
            }
        }
        return null;
    }

    @Override public String toString() {
        // The label is what the combo box shows.
        return label;
    }

    private final Format stringProfile;
    private final String label;
}
