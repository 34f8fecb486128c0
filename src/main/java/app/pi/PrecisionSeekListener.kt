/*
 * Copies every seek bar change into activity.precision and the precision label, whether the change
 * comes from the user or from code; the touch callbacks do nothing.
 */
package app.pi

import android.widget.SeekBar
import cz.syvarex.picalculation.MainActivity

// The precision seek bar sets the digits to compute
class PrecisionSeekListener(private val activity: MainActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.precision = progress
        activity.textViewPrecision.text = activity.getString(R.string.precision_label, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
