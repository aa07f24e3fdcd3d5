package info.jalralor.controller;

/**
 * Receives flashing progress as a percentage while it runs.
 */
public interface FlashingProgressCallback {
    /**
     * Метод, вызываемый во время проведения прошивки с текущим процентом ее выполнения.
     * @param percent процент завершения 
     */
    public void updateProgress(double percent);
}
