package app.pi

import cz.syvarex.picalculation.MainActivity
import kotlin.jvm.internal.Ref

// The read-outs of a running PiCalculation, written on the main thread

// Confirmed digits
fun OutputUpdate(activity: MainActivity, builder: StringBuilder) {
    activity.setPiProgress(builder.toString())
}

// Current approximation and iterations
fun DigitsUpdate(activity: MainActivity, newDigits: String, n: Ref.IntRef) {
    activity.textViewPiProgress.text = newDigits
    activity.textViewIterations.text = activity.getString(R.string.iterations_label, n.element)
}

fun ProgressUpdate(
    activity: MainActivity,
    newDigits: String,
    n: Ref.IntRef,
    iterationsPerSecond: Int,
    algorithm: Int,
    builder: StringBuilder
) {
    OutputUpdate(activity, builder)
    DigitsUpdate(activity, newDigits, n)
    activity.textIterationsSeconds.text = activity.getString(R.string.iterations_second_label, iterationsPerSecond)
    activity.textViewTime.text = MainActivity.formatElapsed(activity, activity.elapsedTime)
}

// Ends the run as Pause does; the confirmed digits, which ProgressUpdate has just shown, stay on screen
fun PrecisionReached(activity: MainActivity, builder: StringBuilder) {
    activity.pausedTime = System.currentTimeMillis()
    activity.stopCalculation()
}
