package app.util

/**
 * Merges this map with a nullable [other] map.
 *
 * Behavior:
 * - If [other] is null: returns this map unchanged.
 * - Otherwise: returns a new map containing all entries of this map with [other] overriding duplicate keys.
 */
fun <K, V> Map<K, V>.mergeWith(other: Map<K, V>?): Map<K, V> {
    // When `other` is null, return the receiver unchanged.
    if (other == null) return this

    // Otherwise, merge with the other map taking precedence on key collisions.
    return this + other
}
