package symbols

/**
 * Marker stored in place of null where a holder cannot take null.
 */
object EmptyValues {
    @JvmField
    val NULL = Any()
}
