/*
 * Shows details for one algorithm from a fixed list, chosen through a spinner or stepped through
 * with left and right arrows. onCreateView binds the views and fills the spinner from the
 * algorithm_names array. It then wires listeners so that each selection change fills the title,
 * image and details and refreshes the arrow states. onViewCreated grows the view in from zero
 * scale and routes back presses to animateHide, which shrinks the view and then removes this
 * fragment.
 */
package app.pi

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class AlgorithmInfoFragment : Fragment() {

    /**
     * These lateinit views are assigned in onCreateView, so setAlgorithmInfo or updateArrows
     * called before that throws UninitializedPropertyAccessException.
     */
    lateinit var spinner: Spinner
    lateinit var arrowLeft: ImageView
    lateinit var arrowRight: ImageView
    lateinit var textViewTitle: TextView
    lateinit var imageViewAlgorithm: ImageView
    lateinit var textViewAlgorithmDetails: TextView
    lateinit var scrollView: ScrollView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starting at zero scale lets the animation below grow the view to full size over 300 ms.
        view.scaleX = 0f
        view.scaleY = 0f

        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // Tying the callback to viewLifecycleOwner drops it when the view is destroyed; while it
        // is registered and enabled, back presses run animateHide instead of the activity's
        // default handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    animateHide()
                }
            }
        )
    }

    fun animateHide() {
        // If the view is already gone, the safe calls make this do nothing; removal sits in the
        // end action so the shrink finishes before the fragment leaves.
        view?.animate()
            ?.scaleX(0f)
            ?.scaleY(0f)
            ?.setDuration(300)
            ?.setInterpolator(DecelerateInterpolator())
            ?.withEndAction {
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commit()
            }
            ?.start()
    }

    fun setAlgorithmInfo(title: String, imageResId: Int, details: String) {
        textViewTitle.text = title
        imageViewAlgorithm.setImageResource(imageResId)
        textViewAlgorithmDetails.text = details
    }

    fun updateArrows() {
        // With four names, position 3 greys and disables the right arrow and leaves the left one
        // white; with a single name both arrows end up disabled.
        val names = resources.getStringArray(R.array.algorithm_names)
        val position = spinner.selectedItemPosition

        if (position == names.size - 1) {
            arrowRight.imageTintList = ColorStateList.valueOf(Color.parseColor("#444444"))
            arrowRight.isEnabled = false
        } else {
            arrowRight.imageTintList = ColorStateList.valueOf(requireContext().getColor(R.color.white))
            arrowRight.isEnabled = true
        }

        if (position == 0) {
            arrowLeft.imageTintList = ColorStateList.valueOf(Color.parseColor("#444444"))
            arrowLeft.isEnabled = false
        } else {
            arrowLeft.imageTintList = ColorStateList.valueOf(requireContext().getColor(R.color.white))
            arrowLeft.isEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.algorithm_info, container, false)

        // The cast throws if the host activity is not an AppCompatActivity.
        val activity = getActivity() as AppCompatActivity
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        spinner = view.findViewById(R.id.algorithm_spinner)
        arrowLeft = view.findViewById(R.id.arrow_left)
        arrowRight = view.findViewById(R.id.arrow_right)

        textViewTitle = view.findViewById(R.id.algorithm_factory)
        imageViewAlgorithm = view.findViewById(R.id.algorithm_image)
        textViewAlgorithmDetails = view.findViewById(R.id.algorithm_details)

        scrollView = view.findViewById(R.id.algorithm_info_scroll)

        val names = resources.getStringArray(R.array.algorithm_names)
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter


        // Missing arguments or a missing key both give position 0.
        val initial = arguments?.getInt("selected_algorithm") ?: 0
        spinner.setSelection(initial)

        // The listener runs for arrow-driven changes too, because the arrow handlers change the
        // selection through setSelection.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A position outside 0 to 3 leaves the previous content on screen, but the arrows
                // are still refreshed below.
                when (position) {
                    0 -> setAlgorithmInfo(
                        title = "Machin-like Formula",
                        imageResId = R.drawable.ic_machin_like,
                        details = Formula.getDetails(0)
                    )
                    1 -> setAlgorithmInfo(
                        title = "Chudnovsky Algorithm",
                        imageResId = R.drawable.ic_chudnovsky,
                        details = Formula.getDetails(1)
                    )
                    2 -> setAlgorithmInfo(
                        title = "Leibniz Series",
                        imageResId = R.drawable.ic_leibniz,
                        details = Formula.getDetails(2)
                    )
                    3 -> setAlgorithmInfo(
                        title = "Nilakantha Series",
                        imageResId = R.drawable.ic_nilakantha,
                        details = Formula.getDetails(3)
                    )
                }

                updateArrows()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }



        arrowLeft.setOnClickListener {
            val pos = spinner.selectedItemPosition
            // This lower bound matches the disabled state from updateArrows; with position 2, the
            // selection moves to 1 and the listener loads that entry.
            if (pos > 0) {
                spinner.setSelection(pos - 1)


                // The image fades to transparent over 100 ms, then snaps back to full opacity,
                // showing the new image set by the listener.
                imageViewAlgorithm.animate().alpha(0f).setDuration(100).withEndAction {
                    imageViewAlgorithm.alpha = 1f
                }.start()
            }
        }

        arrowRight.setOnClickListener {
            val pos = spinner.selectedItemPosition
            // The upper bound is the last index of names, so with four names, clicks at position 3
            // change nothing.
            if (pos < names.size - 1) {
                spinner.setSelection(pos + 1)
                imageViewAlgorithm.animate().alpha(0f).setDuration(100).withEndAction {
                    imageViewAlgorithm.alpha = 1f
                }.start()
            }
        }



        return view
    }
}
