package app.pi

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

// Exact factorials and square roots for PiCalculation
object BigMath {
    fun sqrt(value: BigDecimal, digits: Int): BigDecimal =
        sqrtNewton(value, MathContext(digits, RoundingMode.HALF_UP))

    fun factorial(n: Int): BigDecimal {
        var result = BigDecimal.ONE
        for (i in 2..n) {
            result = result.multiply(BigDecimal(i))
        }
        return result
    }
}

fun factorial(n: Int): BigDecimal = BigMath.factorial(n)

// Newton's method from the double estimate, which is right to about 15 digits; each step doubles them.
fun sqrtNewton(value: BigDecimal, mathContext: MathContext): BigDecimal {
    val work = MathContext(mathContext.precision + 2, mathContext.roundingMode)
    val two = BigDecimal(2)
    var x = BigDecimal(Math.sqrt(value.toDouble()))
    var digits = 15
    do {
        x = x.add(value.divide(x, work)).divide(two, work)
        digits *= 2
    } while (digits < work.precision)
    return x.round(mathContext)
}
