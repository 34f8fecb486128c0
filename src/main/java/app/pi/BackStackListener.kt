package app.pi

import android.view.View
import androidx.fragment.app.FragmentManager
import cz.syvarex.picalculation.MainActivity

// Once the back stack is empty, the main screen's toolbar comes back: no up arrow, imageAbout shown
class BackStackListener(private val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        if (activity.supportFragmentManager.backStackEntryCount == 0) {
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            activity.imageAbout.visibility = View.VISIBLE
        }
    }
}
