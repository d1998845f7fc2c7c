package app.util

/**
 * Appends the elements of [set] to this list, in this -> set order.
 * Duplicates are preserved. Returns a new list.
 *
 * Examples:
 * - [1,2].mergeWith({3,4}) == [1,2,3,4]
 * - [1,2].mergeWith(null) == [1,2]
 */
internal fun <T> List<T>.mergeWith(set: Set<T>?): List<T> {
    // When `set` is null, return the receiver unchanged.
    if (set == null) return this

    // Set elements follow in the set's iteration order; repeated values stay.
    return this + set
}
