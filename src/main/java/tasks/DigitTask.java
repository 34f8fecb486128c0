package tasks;

/**
 * Keeps the digit count it is made with.
 */
public final class DigitTask {
    public final int digits;

    public DigitTask(int digits) {
        this.digits = digits;
    }
}
