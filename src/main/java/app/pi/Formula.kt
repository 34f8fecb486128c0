/*
 * Holds the description texts for AlgorithmInfoFragment, each a formula followed by a note, looked
 * up by position.
 */
package app.pi

// The texts of AlgorithmInfoFragment, in the order of R.array.algorithm_names
object Formula {
    private val details = listOf(
        "π/4 = 4·arctan(1/5) − arctan(1/239)\n\nJohn Machin, 1706. The arctangent series of 1/5 and 1/239 " +
            "converge fast, about 1.4 digits per term; Machin computed 100 digits of π with it.",
        "1/π = 12 Σ (−1)^k (6k)! (13591409 + 545140134k) / ((3k)! (k!)³ 640320^(3k+3/2))\n\n" +
            "David and Gregory Chudnovsky, 1988. Each term adds about 14 digits; record computations of π use it.",
        "π/4 = 1 − 1/3 + 1/5 − 1/7 + 1/9 − …\n\nGregory and Leibniz, 17th century. It converges very slowly: " +
            "about ten times more terms for each further digit.",
        "π = 3 + 4/(2·3·4) − 4/(4·5·6) + 4/(6·7·8) − …\n\nNilakantha Somayaji, 15th century. It converges " +
            "faster than the Leibniz series: the error falls with the cube of the number of terms."
    )

    /**
     * index must lie in 0..3; any other value makes the list's get throw
     * IndexOutOfBoundsException.
     */
    fun getDetails(index: Int): String = details[index]
}
