package app.telemetry

/** Turns a character code into a one-character string. */
object CharStringLambda : (Int) -> CharSequence {
    /**
     * toChar keeps only the low 16 bits, so 65601 (0x10041) gives "A".
     */
    override fun invoke(code: Int): CharSequence = code.toChar().toString()
}
