/*
 * Stand-in for the uni-app x / UTS runtime: the app context the host hands in, console.log, object
 * literals (_uO) and the operators that UTS's number type allows on any mix of Kotlin numbers.
 */
package io.dcloud.uts

import android.content.Context
import android.util.Log

object UTSAndroid {
	private var appContext: Context? = null

	fun getAppContext(): Context? = appContext

	/** Set by the host when the app starts; null until then. */
	fun setAppContext(context: Context?) {
		appContext = context
	}
}

object console {
	fun log(vararg args: Any?) {
		Log.i("console", args.joinToString(" "))
	}
}

/** An object literal: its keys in the order written. */
fun _uO(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

private fun Number.integral() = this is Int || this is Long || this is Short || this is Byte

/** Whole numbers stay whole (Int while they fit), any other mix is computed as Double. */
private fun arith(a: Number, b: Number, whole: (Long, Long) -> Long, real: (Double, Double) -> Double): Number {
	if (!a.integral() || !b.integral()) {
		return real(a.toDouble(), b.toDouble())
	}
	val r = whole(a.toLong(), b.toLong())
	return if (r >= Int.MIN_VALUE && r <= Int.MAX_VALUE) r.toInt() else r
}

operator fun Number.compareTo(other: Number): Int =
	if (integral() && other.integral()) toLong().compareTo(other.toLong()) else toDouble().compareTo(other.toDouble())

operator fun Number.plus(other: Number): Number = arith(this, other, Long::plus, Double::plus)

operator fun Number.times(other: Number): Number = arith(this, other, Long::times, Double::times)

/** Division as UTS numbers divide: never truncated. */
operator fun Number.div(other: Number): Number = toDouble() / other.toDouble()
