/*
 * Runs the calculations through MainActivity's real controls under Robolectric and checks the
 * read-outs against π to 50 decimals. Each test starts a run with play, then calls settle, which
 * drives the main looper until the run stops, or await, which polls on the test thread while the
 * main thread's posted updates stay queued.
 */
package cz.syvarex.picalculation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * "3." and 50 decimals; PI.take(precision + 2) gives the text expected for a precision, e.g.
 * take(12) = 3.1415926535 for 10 digits.
 */
private const val PI = "3.14159265358979323846264338327950288419716939937510"

@RunWith(RobolectricTestRunner::class)
class CalculationTest {
    /**
     * Sets the spinner entry and the seek bar before the click, because the click starts the run.
     */
    private fun play(algorithm: Int, precision: Int): MainActivity {
        val activity = launch()
        activity.spinner.setSelection(algorithm)
        activity.seekBarPrecision.progress = precision
        activity.buttonPlayPause.performClick()
        return activity
    }

    /** Waits on this thread, without running the main one, until [condition] holds. */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(1)
        }
    }

    @Test
    fun playRunsUntilThePrecisionIsReached() {
        val activity = play(7, 50)
        assertEquals("Pause", activity.buttonPlayPause.text)
        assertFalse(activity.buttonReset.isEnabled || activity.spinner.isEnabled)
        settle(activity)
        assertFalse(activity.isRunning)
        assertEquals(PI, activity.textViewPiDigits.text.toString())
        assertTrue(activity.textViewPiProgress.text.startsWith(PI))
        assertEquals(activity.getString(R.string.iterations_label, activity.progress.n.element), activity.textViewIterations.text)
        assertEquals(activity.getString(R.string.play_btn_play_label), activity.buttonPlayPause.text)
        assertTrue(activity.buttonReset.isEnabled && activity.spinner.isEnabled)
    }

    @Test
    fun everyStoppingAlgorithmConfirmsTheDigitsOfPi() {
        // Gregory-Leibniz, Nilakantha, Madhava, Viète, Brent-Salamin, Ramanujan-Sato, Chudnovsky
        for ((algorithm, precision) in listOf(0 to 2, 1 to 10, 2 to 10, 4 to 10, 5 to 10, 6 to 10, 7 to 10)) {
            val activity = play(algorithm, precision)
            settle(activity)
            assertEquals("algorithm $algorithm", PI.take(precision + 2), activity.textViewPiDigits.text.toString())
        }
    }

    @Test
    fun pauseKeepsTheRunAndItsTimeStands() {
        val activity = play(7, 20)
        val progress = activity.progress
        await { progress.n.element == 2 } // the first result waits for the main thread
        // Pause arrives while the run is held at n = 2; settle then lets the queued updates and
        // the cancellation go through.
        activity.buttonPlayPause.performClick()
        settle(activity)
        assertTrue(activity.calculation!!.isCancelled)
        assertEquals(activity.getString(R.string.play_btn_play_label), activity.buttonPlayPause.text)
        assertTrue(activity.buttonReset.isEnabled && activity.spinner.isEnabled)
        // 2.5 s in pause: if this time were counted, the seconds field would show 2 or more.
        Thread.sleep(2500)
        activity.buttonPlayPause.performClick()
        await { progress.n.element == 3 } // the run goes on where it stopped
        settle(activity)
        assertEquals(PI.take(22), activity.textViewPiDigits.text.toString())
        // The second captured number of the time read-out is taken as seconds; the run itself
        // takes under 2 s, so a value of 2 or more means the pause was counted.
        val seconds = Regex("""(\d+):(\d+)\.""").find(activity.textViewTime.text)!!.groupValues[2].toInt()
        assertTrue("paused time counted: ${activity.textViewTime.text}", seconds < 2)
    }

    @Test
    fun resetClearsTheRun() {
        val activity = play(7, 10)
        settle(activity)
        val iterations = activity.textViewIterations.text
        activity.buttonReset.performClick()
        settle(activity)
        assertEquals("", activity.textViewPiDigits.text.toString())
        assertEquals("", activity.textViewPiProgress.text.toString())
        assertEquals(activity.getString(R.string.iterations_label, 0), activity.textViewIterations.text)
        assertEquals(activity.getString(R.string.time_label, 0, 0, 0), activity.textViewTime.text)
        assertEquals(activity.getString(R.string.play_btn_description), activity.buttonPlayPause.text)
        assertEquals(0, activity.iterationCount)
        // Play after Reset must run from n = 1 again with the same settings.
        activity.buttonPlayPause.performClick()
        settle(activity)
        assertEquals(iterations, activity.textViewIterations.text) // a whole new run, not the old one's end
        assertEquals(PI.take(12), activity.textViewPiDigits.text.toString())
    }

    @Test
    fun seekBarSetsThePrecision() {
        val activity = launch()
        assertEquals(activity.getString(R.string.precision_label, 100), activity.textViewPrecision.text)
        assertEquals(100, activity.seekBarPrecision.progress)
        // Setting progress from code still fires the change listener, even though fromUser is
        // false, so precision and the label follow.
        activity.seekBarPrecision.progress = 7
        assertEquals(7, activity.precision)
        assertEquals(activity.getString(R.string.precision_label, 7), activity.textViewPrecision.text)
    }

    @Test
    fun monteCarloUpdatesItsReadOutsAndKeepsRunning() {
        // Algorithm 3 at 100 digits never reaches its precision, so settle returns after its 2 s
        // limit with the run still going.
        val activity = play(3, 100)
        settle(activity, seconds = 2)
        assertTrue(activity.isRunning)
        // The approximation read-out must parse as a number near π, between 2 and 4.
        assertTrue(activity.textViewPiProgress.text.toString().toDouble() in 2.0..4.0)
        assertNotEquals(activity.getString(R.string.iterations_label, 0), activity.textViewIterations.text)
        // Pause stops the coroutine before the test ends.
        activity.buttonPlayPause.performClick()
    }
}
