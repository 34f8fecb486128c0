/*
 * Approximates π in a loop using one of eight methods chosen by index, adding one more term or
 * step on each pass until the activity stops it or enough digits settle. Each pass recomputes the
 * whole value from scratch with n.element terms, cuts it to precision+2 characters, and compares
 * it with the previous pass's string held in correct. Characters that agree are appended to
 * builder. The Ref holders and builder are changed in place, so the caller sees the progress, and
 * the UI helpers run on the main dispatcher. Monte Carlo (index 3) confirms one character after
 * 100 matching passes and never stops on precision.
 */
package app.pi

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import cz.syvarex.picalculation.MainActivity
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Výpočet π různými metodami
@SuppressLint("NewApi")
suspend fun PiCalculation(
    activity: MainActivity,
    algorithm: Int,
    n: Ref.IntRef,
    repeating: Ref.IntRef,
    correct: Ref.ObjectRef<String>,
    matchCount: Ref.IntRef,
    builder: StringBuilder,
    correctCount: Ref.IntRef
) {
    // Working copy of the index. It is only ever reassigned from lastUsedAlgorithm, which is set
    // from it, so every pass uses the same method.
    var algorithm1 = algorithm

    var lastUsedAlgorithm = 0

    var elapsedMillis: Long
    var iterationsPerSecond = 0
    var result: BigDecimal

    // The loop runs until isRunning is false; this function clears it itself once the requested
    // digit count is confirmed.
    while (activity.isRunning) {

        // Výpočet
        when (algorithm1) {
            // Gregory-Leibniz algoritmus
            0 -> {
                val iterations = n.element
                // One guard digit: each term is rounded to precision+1 significant digits, and
                // with zero iterations the result stays 0.
                val precision = activity.precision + 1
                var result1 = BigDecimal.ZERO
                var sign = BigDecimal.ONE
                val four = BigDecimal(4)
                for (i in 0 until iterations) {
                    // Term i is ±4/(2i+1), for example 4, -4/3, 4/5. The sign flips after every
                    // term.
                    val term = four.divide(BigDecimal(2 * i + 1), MathContext(precision, RoundingMode.HALF_UP))
                    result1 = result1.add(sign.multiply(term))
                    sign = sign.negate()
                }
                result = result1
            }

            // Nilakanthova řada
            1 -> {
                val iterations = n.element
                val precision = activity.precision
                // The terms use precision+6 significant digits. The final sum is set to
                // precision+1 decimal places (a scale, not a significant-digit count).
                val precisionController = MathContext(precision + 1, RoundingMode.HALF_UP)
                val precisionFinal = MathContext(precision + 6, RoundingMode.HALF_UP)
                var sum = BigDecimal(3)
                var sign = BigDecimal.ONE
                for (i in 1..iterations) {
                    // The denominator starts with 2L, so the product is computed as a Long. For
                    // i=1 the term is 4/(2·3·4) = 1/6, added to the starting 3.
                    val term = BigDecimal(4).divide(BigDecimal(2L * i * (2 * i + 1) * (2 * i + 2)), precisionFinal)
                    sum = sum.add(sign.multiply(term))
                    sign = sign.negate() // přepnutí mezi + / -
                }
                result = sum.setScale(precisionController.precision, precisionController.roundingMode)
            }

            // Madhavova řada
            2 -> {
                val iterations = n.element
                val precision = activity.precision + 10
                var result1 = BigDecimal.ZERO
                var sign = BigDecimal.ONE
                val three = BigDecimal(3)
                val one = BigDecimal.ONE
                val twelve = BigDecimal(12)

                // Postupná úprava na faktor
                for (i in 0 until iterations) {
                    val numerator = sign.multiply(one)  // (-1)^i
                    val denominator = BigDecimal(2 * i + 1).multiply(three.pow(i))  // (2i + 1) * 3^i
                    // Each term (-1)^i/((2i+1)·3^i) is divided at precision+10 digits; the sum is
                    // scaled by √12 afterwards.
                    result1 = result1.add(numerator.divide(denominator, MathContext(precision, RoundingMode.HALF_UP)))
                    sign = sign.negate() // přepnutí mezi + / -
                }

                // BigDecimal.sqrt is gated to Android 13 and later. If the method is still missing
                // at runtime, NoSuchMethodError falls back to the sqrtNewton helper.
                val sqrtTwelve = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        twelve.sqrt(MathContext(precision, RoundingMode.HALF_UP)) // Pouze Android 13+
                    } catch (e: NoSuchMethodError) {
                        sqrtNewton(twelve, MathContext(precision, RoundingMode.HALF_UP)) // Náhrada pro starší verze
                    }
                } else {
                    sqrtNewton(twelve, MathContext(precision, RoundingMode.HALF_UP))
                }

                result = result1.multiply(sqrtTwelve)
            }



            // Monte Carlo metoda
            3 -> {
                val iterations = n.element
                val precision = activity.precision + 1
                var inside = 0
                var total = 0
                for (i in 0 until iterations) {
                    val x = Random.nextDouble()
                    val y = Random.nextDouble()
                    if (x * x + y * y <= 1.0) inside++
                    total++
                }
                // The ratio of random points inside the quarter circle, times 4. For example, 785
                // of 1000 gives 3.14.
                val estimate = 4.0 * inside / total
                // BigDecimal(Double) keeps the exact binary value of the double, which is then
                // rounded to precision+1 decimal places. Only about 16 significant digits come
                // from the double itself.
                result = BigDecimal(estimate).setScale(precision, RoundingMode.HALF_UP)
            }


            // Viete algoritmus
            4 -> {
                val iterations = n.element
                val precision = activity.precision + 10
                var previous = BigDecimal(0)
                var product = BigDecimal(1)
                for (i in 1..iterations) {
                    // Each factor is sqrt(2 + previous root) / 2. The first pass gives √2/2, and π
                    // ≈ 2 / product.
                    val value = BigDecimal(2).add(previous)
                    // Babylonská metoda
                    val sqrtValue = run {
                        // Babylonian iteration x = (x + v/x)/2, seeded from the double square
                        // root. It stops when two successive values are equal at the context's
                        // precision.
                        var x = BigDecimal(Math.sqrt(value.toDouble()))  // Počáteční odhad
                        val mathContext = MathContext(precision)
                        var prevX: BigDecimal
                        val two = BigDecimal(2)
                        do {
                            prevX = x
                            x = prevX.add(value.divide(prevX, mathContext)).divide(two, mathContext)
                        } while (prevX != x) // Opakovat dokud se nepřestanou měnit
                        x // Vrátit aproximovanou hodnotu
                    }
                    previous = sqrtValue
                    product = product.multiply(previous.divide(BigDecimal(2), MathContext(precision, RoundingMode.HALF_UP)))
                }
                result = BigDecimal(2).divide(product, MathContext(precision, RoundingMode.HALF_UP))
            }

            // Brentova-Salamina algoritmus
            5 -> {
                val iterations = n.element
                val precision = activity.precision + 10
                val mathContext = MathContext(precision, RoundingMode.HALF_UP)

                var a = BigDecimal.ONE
                // Starting values a=1, b=1/√2, t=1/4, x=1. BigMath.sqrt takes the digit count as
                // its second argument.
                var b = BigDecimal.ONE.divide(BigMath.sqrt(BigDecimal(2), precision), mathContext)
                var t = BigDecimal(0.25)
                var x = BigDecimal.ONE
                var result1 = BigDecimal.ZERO

                repeat(iterations) {
                    val a_next = a.add(b).divide(BigDecimal(2), mathContext)
                    val b_next = BigMath.sqrt(a.multiply(b), precision)
                    // t decreases by x·(a − a_next)², while x doubles each step.
                    t = t.subtract(x * (a - a_next).pow(2, mathContext))
                    x = x.multiply(BigDecimal(2))

                    a = a_next
                    b = b_next

                    // The estimate (a+b)²/(4t) is rebuilt after every step. With zero iterations
                    // the result stays ZERO.
                    result1 = (a + b).pow(2, mathContext).divide(t * BigDecimal(4), mathContext)
                }

                result = result1
            }

            // Ramanujan-Sato algoritmus
            6 -> {

                val iterations = n.element
                val precision = activity.precision + 10
                val mathContext = MathContext(precision, RoundingMode.HALF_UP)
                var sum = BigDecimal.ZERO

                // Výpočet √2 pomocí Babylonské metody
                val sqrtTwo = run {
                    val value = BigDecimal(2)
                    var x = BigDecimal(Math.sqrt(value.toDouble())) // Počáteční odhad
                    val sqrtContext = MathContext(precision)
                    var prevX: BigDecimal
                    val two = BigDecimal(2)
                    do {
                        prevX = x
                        x = prevX.add(value.divide(prevX, sqrtContext)).divide(two, sqrtContext)
                    } while (prevX != x) // Opakuj, dokud se aproximace mění
                    x
                }
                // The constant factor 2√2/9801; π is its product with the sum, inverted at the
                // end.
                val factor = BigDecimal(2)
                    .multiply(sqrtTwo)
                    .divide(BigDecimal(9801), mathContext)
                repeat(iterations) {
                    // Term k is (4k)!·(1103+26390k) / ((k!)^4 · 396^(4k)). The power of 396 is
                    // rounded to the working context.
                    val numerator = factorial(4 * it).multiply(
                        BigDecimal(1103 + 26390 * it)
                    )
                    val denominator = factorial(it).pow(4) *
                            BigDecimal(396).pow(4 * it, mathContext)
                    sum = sum.add(numerator.divide(denominator, mathContext), mathContext)
                }
                result = BigDecimal.ONE.divide(factor.multiply(sum, mathContext), mathContext)
            }

            // Chudnovsky algoritmus
            7 -> {
                val iterations = n.element
                val precision = activity.precision + 10
                val mathContext = MathContext(precision, RoundingMode.HALF_UP)
                var sum = BigDecimal.ZERO

                // Výpočet √10005 pomocí Babylonské metody
                val sqrtValue = run {
                    // √10005 is seeded from a double and refined with the Babylonian step at
                    // precision+10 digits.
                    var x = BigDecimal(Math.sqrt(BigDecimal(10005).toDouble())) // Počáteční odhad
                    val two = BigDecimal(2)
                    val value = BigDecimal(10005)
                    var prevX: BigDecimal
                    do {
                        prevX = x
                        x = prevX.add(value.divide(prevX, mathContext)).divide(two, mathContext)
                    } while (prevX != x) // Opakuj, dokud se aproximace mění
                    x
                }

                // Výpočet faktoru před součtem
                val factor = BigDecimal(426880)
                    .multiply(sqrtValue)

                // Cyklus pro výpočet součtu
                repeat(iterations) {
                    val numerator = BigMath.factorial(6 * it)
                        .multiply(BigDecimal(13591409).add(BigDecimal(545140134).multiply(BigDecimal(it))))

                    // The negative base -640320 raised to 3k alternates the sign of each term. The
                    // factorials come from the BigMath helper.
                    val denominator = BigMath.factorial(3 * it) *
                            BigMath.factorial(it).pow(3) *
                            BigDecimal(-640320).pow(3 * it)

                    sum = sum.add(numerator.divide(denominator, mathContext), mathContext)
                }

                // Výsledek výpočtu
                result = factor.divide(sum, mathContext)
            }


            else -> throw IllegalArgumentException("Unknown algorithm at index: $algorithm1")
        }

        // Two extra characters cover the leading "3." plus the requested decimals. For precision 5
        // the string is "3.14159".
        val limit = activity.precision + 2
        // Guards substring when the plain string is shorter than the limit, for example "0" from a
        // zero-term series.
        val safeLimit = minOf(limit, result.toPlainString().length)
        val newDigits = result.toPlainString().substring(0, safeLimit)
        Log.d("PiCalculator", "Iterations ${n.element}: $newDigits")



        //Hlídá jestli nový výpočet je stejný jako předchozí
        if (algorithm1 == 3) {
                // Only the single position repeating.element is checked. It advances only after
                // 100 consecutive passes show the same character there as the previous pass.
                if (repeating.element < newDigits.length) {
                    val newChar = newDigits[repeating.element]
                    val expectedChar = correct.element.getOrNull(repeating.element)

                    // Pokud je nová číslice stejná jako správná, zvýšíme match count
                    if (newChar == expectedChar) {
                        matchCount.element++
                    } else {
                        matchCount.element = 0  // Reset, pokud číslice není správná
                    }

                    // Pokud se číslice shodovala 100× za sebou, přidáme ji
                    if (matchCount.element >= 100) {
                        builder.append(newChar)
                        repeating.element++
                        matchCount.element = 0  // Reset match count pro novou číslici
                        withContext(Dispatchers.Main) {
                            OutputUpdate(activity, builder) // Aktualizace výstupu
                        }
                    }
                }
                // The digits shown are refreshed on the main thread on every Monte Carlo pass,
                // whether or not a character was confirmed.
                withContext(Dispatchers.Main) {
                    DigitsUpdate(activity, newDigits, n) // Aktualizace UI pro výpočet
                }
            } else {
                // Zbylé algoritmy porovnávají aktuální číslici s `correct`
                for (i in builder.length until newDigits.length) {
                    val newChar = newDigits[i]
                    val expectedChar = correct.element.getOrNull(i)

                    // Pokud číslice nesouhlasí, ukončíme
                    if (expectedChar == null || newChar != expectedChar){
                        // A shorter previous string (null at the index) counts as a mismatch. The
                        // streak counter restarts at 0.
                        correctCount.element = 0
                        break
                    }

                    // The counter grows by one for each accepted character, so every character
                    // that reaches this point is appended.
                    if (++correctCount.element > 0) {
                        builder.append(newDigits[i])
                    }
                }
            }
            // Metoda vypočítá nový výsledek a jeho totožnost s tou předchozí

        correct.element = newDigits
        n.element++
        activity.iterationCount++

        val currentTime = System.currentTimeMillis()
        // elapsedTime is used as the start timestamp. For example, 50 iterations in 2500 ms gives
        // 20 per second. A zero interval yields Infinity, which toInt turns into Int.MAX_VALUE.
        elapsedMillis = currentTime - activity.elapsedTime
        iterationsPerSecond = (activity.iterationCount / (elapsedMillis / 1000.0)).toInt()

        // Pro aktualizaci UI
        withContext(Dispatchers.Main) {
            // The original algorithm parameter is passed on, not the working copy.
            ProgressUpdate(activity, newDigits, n, iterationsPerSecond, algorithm, builder)
        }
        lastUsedAlgorithm = algorithm1

        // Monte Carlo metoda se nezastavuje podle počtu číslic
        if (lastUsedAlgorithm != 3) {
            // Only digit characters are counted, so the '.' in builder does not count toward the
            // target.
            val cleanPiString = StringBuilder()
            for (char in builder) {
                if (char.isDigit()) {
                    cleanPiString.append(char)
                }
            }

            // Pokud už máme alespoň dostatečný POČET znaků (bez tečky)
            if (cleanPiString.length >= activity.precision + 1) {
                Log.d("PiCalculator", "Požadovaná přesnost dosažena!")

                activity.isRunning = false
                // The UI is notified on the main thread before the loop is left, with isRunning
                // already false.
                withContext(Dispatchers.Main) { PrecisionReached(activity, builder) }
                break
            }
        }
        algorithm1 = lastUsedAlgorithm
    }
}
