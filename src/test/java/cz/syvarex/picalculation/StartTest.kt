/*
 * Checks the main screen as it opens, and the tracing helper. The spinner must list exactly the
 * first 8 spinner_options, and every read-out must start empty or at zero.
 */
package cz.syvarex.picalculation

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace
import tracing.TraceSupport

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun mainScreenOpensZeroed() {
        val activity = launch()
        assertEquals(activity.getString(R.string.app_name), activity.findViewById<TextView>(R.id.toolbarTitle).text)
        val options = activity.resources.getStringArray(R.array.spinner_options).take(8)
        assertEquals(options, (0 until activity.spinner.count).map { activity.spinner.getItemAtPosition(it) })
        assertEquals("", activity.textViewPiDigits.text.toString())
        assertEquals("", activity.textViewPiProgress.text.toString())
        assertEquals(activity.getString(R.string.iterations_label, 0), activity.textViewIterations.text)
        assertEquals(activity.getString(R.string.iterations_second_label, 0), activity.textIterationsSeconds.text)
        assertEquals(activity.getString(R.string.time_label, 0, 0, 0), activity.textViewTime.text)
        // Before any run the button shows play_btn_description, not the play label that follows a
        // pause or a finished run.
        assertEquals(activity.getString(R.string.play_btn_description), activity.buttonPlayPause.text)
    }

    @Test
    fun traceSupportAnswersThePlatformsTracingState() {
        // ShadowTrace sets the tracing state Robolectric reports; TraceSupport.isTraceEnabled must
        // follow it in both directions.
        ShadowTrace.setEnabled(false)
        assertFalse(TraceSupport.isTraceEnabled())
        ShadowTrace.setEnabled(true)
        assertTrue(TraceSupport.isTraceEnabled())
    }
}
