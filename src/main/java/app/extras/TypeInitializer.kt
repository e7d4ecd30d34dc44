package app.extras

import functions.Initializer

/**
 * Pairs a type with an [Initializer].
 */
class TypeInitializer(@JvmField val type: Class<*>?, @JvmField val initializer: Initializer)
