package app.extras

/**
 * An [Extras] implementation that copies values from any input [Extras].
 */
public class CopiedExtras @JvmOverloads constructor(initialExtras: Extras = Extras.Empty) : Extras() {

    init {
        // Copies the entries once, so later changes to either map do not show in the other; the
        // values themselves are shared, not copied.
        map.putAll(initialExtras.map)
    }

}
