package runnables;

import cz.syvarex.picalculation.MainActivity;

/**
 * Sets a text of the main screen on the main thread; id 1 is the confirmed digits.
 */
public final class SetTextRunnable implements Runnable {
    private final MainActivity activity;
    private final String text;
    private final int id;

    public SetTextRunnable(MainActivity activity, String text, int id) {
        this.activity = activity;
        this.text = text;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 1) {
            activity.textViewPiDigits.setText(text);
        }
    }
}
