/*
 * Picks a random value of the same numeric type as its two bounds, which may come in either order;
 * equal bounds return that value without drawing.
 */
package app.device.monitor

import java.math.BigDecimal
import kotlin.random.Random

fun<T: Number> Random.nextSafely(from: T,to: T): T{
    return when {
        (from == to) -> to
        ((from is Int && to is Int)) ->{
            // nextInt excludes its upper bound, hence the + 1: bounds 3 and 7, in either order,
            // give a value in 3..7.
            return when(true){
                (from == 0 && to == 0) -> 0 as T
                (from <= to) -> nextInt(from, to + 1) as T
                else -> nextInt(to, from + 1) as T
            }
        }
        ((from is Long && to is Long)) ->{
            return when(true){
                (from == 0L && to == 0L) -> 0L as T
                (from <= to) -> nextLong(from,to + 1) as T
                else -> nextLong(to,from + 1) as T
            }

        }
        ((from is Float && to is Float)) ->{
            // The tiny addition lets the upper bound be drawn, and minOf clamps any overshoot back
            // to it.
            return when(true){
                (from == 0f && to == 0f) -> 0f as T
                (from <= to) -> minOf(nextDouble(from.toDouble(), to.plus(0.0000001)).toFloat(),to)  as T
                else -> minOf(nextDouble(to.toDouble(), from.plus(0.0000001)).toFloat(),from) as T
            }
        }
        ((from is Double && to is Double)) ->{
            return when(true){
                (from == 0.0 && to == 0.0) -> 0f as T
                (from <= to) -> minOf(nextDouble(from, to.plus(0.0000001)),to)  as T
                else -> minOf(nextDouble(to, from.plus(0.0000001)),from) as T
            }
        }
        ((from is BigDecimal && to is BigDecimal)) ->{
            return when(true){
                (from == BigDecimal.ZERO && to == BigDecimal.ZERO) -> BigDecimal.ZERO as T
                (from <= to) -> {
                    // A Float in [0, 1) goes through its decimal string into a BigDecimal and
                    // scales the span, so results run from the lower bound to just under the
                    // higher one.
                    val randomBigDecimal = BigDecimal(nextFloat().toString())
                    (to.subtract(from).multiply(randomBigDecimal).add(from)) as T
                }
                else -> {
                    val randomBigDecimal = BigDecimal(nextFloat().toString())
                    (from.subtract(to).multiply(randomBigDecimal).add(to)) as T
                }

            }
        }

        else ->{
            // Mixed types, such as an Int with a Long, and other Number types end here.
            throw Exception("不支持这种类型的随机数")
        }
    }
}
