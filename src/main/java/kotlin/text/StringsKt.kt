/*
 * Thin top-level wrappers around Kotlin standard-library string extensions, plus appendElement,
 * which writes one element to an Appendable. Each wrapper takes the receiver as its first
 * parameter and passes every other argument straight through with the same defaults. Because of
 * the JvmName annotation, Java code can call them as static methods of StringsKt.
 */
@file:JvmName("StringsKt")

package kotlin.text

import java.io.IOException

/**
 * Declared so that Java callers see the IOException that Appendable.append can throw.
 */
@Throws(IOException::class)
public fun <T> appendElement(appendable: Appendable, element: T, transform: ((T) -> CharSequence)?) {
    when {
        // A transform, when given, takes priority over every type check below.
        transform != null -> appendable.append(transform(element))
        // The nullable type test also matches a null element, which goes to append(CharSequence);
        // java.lang.Appendable writes the text "null" in that case.
        element is CharSequence? -> appendable.append(element)
        // A Char uses the append(char) overload directly instead of going through toString.
        element is Char -> appendable.append(element)
        else -> appendable.append(element.toString())
    }
}
public fun compareTo(str: String, other: String, ignoreCase: Boolean = false): Int = str.compareTo(other, ignoreCase)
public fun contains(sequence: CharSequence, char: Char, ignoreCase: Boolean = false): Boolean = sequence.contains(char, ignoreCase)
public fun contains(sequence: CharSequence, other: CharSequence, ignoreCase: Boolean = false): Boolean = sequence.contains(other, ignoreCase)
public fun endsWith(str: String, suffix: String, ignoreCase: Boolean = false): Boolean = str.endsWith(suffix, ignoreCase)
public fun indexOf(sequence: CharSequence, char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int = sequence.indexOf(char, startIndex, ignoreCase)
public fun isBlank(sequence: CharSequence): Boolean = sequence.isBlank()
/**
 * The default startIndex is the last index, so the search runs backwards from the end of the
 * sequence.
 */
public fun lastIndexOf(sequence: CharSequence, string: String, startIndex: Int = sequence.lastIndex, ignoreCase: Boolean = false): Int = sequence.lastIndexOf(string, startIndex, ignoreCase)
public fun replace(str: String, oldChar: Char, newChar: Char, ignoreCase: Boolean = false): String = str.replace(oldChar, newChar, ignoreCase)
public fun replace(str: String, oldValue: String, newValue: String, ignoreCase: Boolean = false): String = str.replace(oldValue, newValue, ignoreCase)
/**
 * A limit of 0 means no limit on the number of parts.
 */
public fun split(sequence: CharSequence, vararg delimiters: Char, ignoreCase: Boolean = false, limit: Int = 0): List<String> = sequence.split(*delimiters, ignoreCase = ignoreCase, limit = limit)
public fun startsWith(str: String, prefix: String, ignoreCase: Boolean = false): Boolean = str.startsWith(prefix, ignoreCase)
/**
 * Returns null rather than throwing for non-numeric text or values outside the Int range.
 */
public fun toIntOrNull(str: String): Int? = str.toIntOrNull()
public fun toLongOrNull(str: String): Long? = str.toLongOrNull()
public fun trim(sequence: CharSequence): CharSequence = sequence.trim()
