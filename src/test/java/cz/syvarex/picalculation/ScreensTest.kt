/*
 * Drives the fragment screens through clicks, back and the toolbar's up arrow. It checks which
 * fragment fills fragment_container, the state of the up arrow and the imageAbout icon. The
 * helpers read that state straight from MainActivity, so each step can be asserted once settle has
 * run the main looper.
 */
package cz.syvarex.picalculation

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.pi.AlgorithmInfoFragment
import app.pi.Formula
import app.pi.ListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * null when fragment_container is empty, that is, on the main screen.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)
    /**
     * Infix and binds tighter than !=, so this tests the DISPLAY_HOME_AS_UP bit.
     */
    private fun MainActivity.upArrow() = supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0
    private fun MainActivity.title() = findViewById<TextView>(R.id.algorithm_factory).text.toString()
    /**
     * Sends the home item, as a tap on the toolbar's up arrow does.
     */
    private fun MainActivity.up() = onOptionsItemSelected(RoboMenuItem(android.R.id.home))

    @Test
    fun labelsSwitchThePanels() {
        val activity = launch()
        val info = activity.findViewById<View>(R.id.layoutInfo)
        val logs = activity.findViewById<View>(R.id.layoutLogs)
        activity.findViewById<View>(R.id.aboutLabel).performClick()
        assertEquals(View.GONE, info.visibility)
        assertEquals(View.VISIBLE, logs.visibility)
        activity.findViewById<View>(R.id.infoLabel).performClick()
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals(View.GONE, logs.visibility)
    }

    @Test
    fun infoScreenBrowsesTheFormulasAndBackRemovesIt() {
        val activity = launch()
        activity.infoButton.performClick()
        settle(activity)
        assertTrue(activity.shown() is AlgorithmInfoFragment)
        assertEquals("Machin-like Formula", activity.title())
        // The info screen opens on the first formula, so there is nothing to its left.
        assertFalse(activity.findViewById<View>(R.id.arrow_left).isEnabled)
        // Three steps right from index 0 reach index 3, the last entry, where the right arrow is
        // off.
        for (i in 1..3) {
            activity.findViewById<View>(R.id.arrow_right).performClick()
            settle(activity)
        }
        assertEquals("Nilakantha Series", activity.title())
        assertEquals(Formula.getDetails(3), activity.findViewById<TextView>(R.id.algorithm_details).text.toString())
        assertFalse(activity.findViewById<View>(R.id.arrow_right).isEnabled)
        activity.findViewById<View>(R.id.arrow_left).performClick()
        settle(activity)
        assertEquals("Leibniz Series", activity.title())
        activity.onBackPressedDispatcher.onBackPressed()
        settle(activity)
        assertNull(activity.shown())
        activity.infoButton.performClick()
        settle(activity)
        activity.up()
        settle(activity)
        assertNull(activity.shown())
        assertFalse(activity.upArrow())
    }

    @Test
    fun listOpensAnEntrysInfoAndUpClosesIt() {
        val activity = launch()
        activity.imageAbout.performClick()
        settle(activity)
        assertTrue(activity.shown() is ListFragment)
        assertEquals(View.GONE, activity.imageAbout.visibility)
        assertTrue(activity.upArrow())
        val list = activity.findViewById<ListView>(android.R.id.list)
        assertEquals(activity.resources.getStringArray(R.array.algorithm_names).toList(), (0 until list.count).map { list.getItemAtPosition(it) })
        // Entry 2 must open the info screen on the third formula.
        list.performItemClick(list, 2, 0)
        settle(activity)
        assertEquals("Leibniz Series", activity.title())
        // Back from the info screen returns to the list beneath it, not to the main screen.
        activity.onBackPressedDispatcher.onBackPressed()
        settle(activity)
        assertTrue(activity.shown() is ListFragment)
        // Up from the list empties the container and restores the main toolbar: the arrow is off
        // and imageAbout is visible again.
        activity.up()
        settle(activity)
        assertNull(activity.shown())
        assertFalse(activity.upArrow())
        assertEquals(View.VISIBLE, activity.imageAbout.visibility)
    }
}
