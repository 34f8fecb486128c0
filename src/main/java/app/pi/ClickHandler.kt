/*
 * Handles the main screen's clicks, and each ClickHandler serves the one id it was made with: ids
 * 0 and 1 swap the layoutInfo and layoutLogs panels, 2 resets the run, 3 toggles Play and Pause,
 * and 4 and 5 put fragments into fragment_container. Play hands MainActivity's current Progress to
 * PiCalculation on a Default-dispatcher coroutine and keeps the Job in activity.calculation. Pause
 * stores the pause moment, which the next Play subtracts.
 */
package app.pi

import android.view.View
import cz.syvarex.picalculation.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The main screen's click listeners, told apart by the id MainActivity gives them
class ClickHandler(private val activity: MainActivity, private val id: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (id) {
            0 -> showPanel(R.id.layoutInfo, R.id.layoutLogs)
            1 -> showPanel(R.id.layoutLogs, R.id.layoutInfo)
            // Reset
            2 -> {
                // A new Progress drops the old run's counters and digits, so the next Play starts
                // again from n = 1.
                activity.progress = Progress()
                activity.iterationCount = 0
                activity.elapsedTime = 0
                activity.pausedTime = 0
                activity.resetDisplay()
            }
            // Play / Pause
            3 -> if (activity.isRunning) {
                activity.pausedTime = System.currentTimeMillis()
                activity.stopCalculation()
            } else {
                play()
            }
            // Added without addToBackStack, unlike id 5, which also hides imageAbout and turns on
            // the up arrow.
            4 -> activity.supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, AlgorithmInfoFragment())
                .commit()
            5 -> {
                activity.imageAbout.visibility = View.GONE
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ListFragment())
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private fun showPanel(shown: Int, hidden: Int) {
        activity.findViewById<View>(shown).visibility = View.VISIBLE
        activity.findViewById<View>(hidden).visibility = View.GONE
    }

    private fun play() {
        // The start moves on by the pause, so paused time does not count
        activity.elapsedTime += System.currentTimeMillis() - activity.pausedTime
        activity.isRunning = true
        activity.buttonPlayPause.text = activity.getString(R.string.pause_btn_label)
        activity.buttonReset.isEnabled = false
        activity.spinner.isEnabled = false
        // Read on the main thread before launch, so the coroutine gets the spinner position and
        // the Progress object as they are at Play; a later Reset swaps activity.progress but not
        // the object already captured here.
        val algorithm = activity.spinner.selectedItemPosition
        val progress = activity.progress
        activity.calculation = CoroutineScope(Dispatchers.Default).launch {
            with(progress) {
                PiCalculation(activity, algorithm, n, repeating, correct, matchCount, builder, correctCount)
            }
        }
    }
}
