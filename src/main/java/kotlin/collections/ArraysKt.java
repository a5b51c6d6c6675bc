/*
 * Static Java entry points for Kotlin array helpers; each method only forwards its arguments to
 * the matching implementation in ArraysKt___ArraysKt or, for asList, ArraysKt___ArraysJvmKt.
 */
package kotlin.collections;

import java.util.Comparator;
import java.util.List;

public final class ArraysKt extends kotlin.collections.ArraysKt___ArraysKt {

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> asList(@org.jetbrains.annotations.NotNull()
    T[] array) { return ArraysKt___ArraysJvmKt.asList(array); }

    public static boolean contains(@org.jetbrains.annotations.NotNull()
    int[] array, int element) { return ArraysKt___ArraysKt.contains(array, element); }

    /**
     * Returns the only element; Kotlin's single throws for an empty array or one with more than
     * one element, while singleOrNull returns null in both cases.
     */
    public static char single(@org.jetbrains.annotations.NotNull()
    char[] array) { return ArraysKt___ArraysKt.single(array); }

    @org.jetbrains.annotations.Nullable()
    public static <T> T singleOrNull(@org.jetbrains.annotations.NotNull()
    T[] array) { return ArraysKt___ArraysKt.singleOrNull(array); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> sortedWith(@org.jetbrains.annotations.NotNull()
    T[] array, @org.jetbrains.annotations.NotNull()
    Comparator<? super T> comparator) { return ArraysKt___ArraysKt.sortedWith(array, comparator); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> toList(@org.jetbrains.annotations.NotNull()
    T[] array) { return ArraysKt___ArraysKt.toList(array); }
}
