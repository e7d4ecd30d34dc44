/*
 * Holds a payload whose starting value depends on an integer kind, set once through one of three
 * constructors.
 */
package app.holder

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Multi-purpose holder: [kind] selects which role is active and what [payload] carries.
 */
@Suppress("NAME_SHADOWING")
class DataHolder {

    val kind: Int
    @JvmField
    var payload: Any? = null

    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 10 starts with no payload, kind 12 with an empty concurrent map, and any other kind
        // with an empty insertion-ordered map.
        when (kind) {
            10 -> payload = null
            12 -> {
                payload = ConcurrentHashMap<Any, Any>()
                AtomicInteger(0)
            }
            else -> {
                payload = LinkedHashMap<Any, Any>()
            }
        }

    }

    /**
     * Payload keeps its null default here whatever the kind.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind

    }
}
