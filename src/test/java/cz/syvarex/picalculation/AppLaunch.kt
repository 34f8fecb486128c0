package cz.syvarex.picalculation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import java.io.File
import java.time.Duration

/**
 * The app's start: Robolectric hosts MainActivity through its real lifecycle (see the README).
 * `-Dtaps="spinner=7 precisionSeekBar=50 playPauseButton"` taps in turn: an id alone clicks that view,
 * `id=value` selects a spinner's entry, sets a seek bar or taps a list's entry (`android:id/list=2`),
 * `back` and `up` are the system's back and the toolbar's up arrow. After each tap it waits while a
 * calculation runs (60 s at most), then saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLaunch {
    @Test
    fun start() {
        val activity = launch()
        for (tap in System.getProperty("taps", "").split(" ").filter { it.isNotEmpty() }) {
            val name = tap.substringBefore("=")
            val value = tap.substringAfter("=", "")
            when (name) {
                "back" -> activity.onBackPressedDispatcher.onBackPressed()
                "up" -> activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
                else -> when (val view = activity.findViewById<View>(activity.resources.getIdentifier(name, "id", activity.packageName))) {
                    is Spinner -> view.setSelection(value.toInt())
                    is SeekBar -> view.progress = value.toInt()
                    is ListView -> view.performItemClick(view, value.toInt(), 0)
                    else -> view.performClick()
                }
            }
            settle(activity)
        }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }
}

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Runs the main thread while a calculation runs (at most [seconds]), then lets animations end. */
fun settle(activity: MainActivity, seconds: Long = 60) {
    val end = System.currentTimeMillis() + seconds * 1000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1)
    } while (activity.isRunning && System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
