package app.extras

fun interface Initializer { fun invoke(extras: Any?): Any? }

/**
 * Pairs a type with an [Initializer].
 */
class TypeInitializer(@JvmField val type: Class<*>?, @JvmField val initializer: Initializer)
