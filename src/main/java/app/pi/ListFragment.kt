/*
 * Fills the list with the algorithm names. A tap puts an AlgorithmInfoFragment over the list in
 * fragment_container, with the tapped position as its selected_algorithm argument.
 */
package app.pi

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

// The list of R.array.algorithm_names; an entry opens its AlgorithmInfoFragment
class ListFragment : androidx.fragment.app.ListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.BLACK)
        val names = resources.getStringArray(R.array.algorithm_names)
        listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val fragment = AlgorithmInfoFragment()
        // The key must match the one AlgorithmInfoFragment reads; position 2, for instance, opens
        // the Leibniz Series text in ScreensTest.
        fragment.arguments = Bundle().apply { putInt("selected_algorithm", position) }
        parentFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commit()
    }

    fun close() {
        parentFragmentManager.popBackStack()
    }
}
