/*
 * Static Java entry points for Kotlin collection helpers, each forwarding unchanged to one of the
 * CollectionsKt__ or CollectionsKt___ implementation classes. No state is kept and calls may come
 * in any order. The class adds only the dispatch, so behaviour on empty or invalid input is that
 * of the Kotlin standard library.
 */
package kotlin.collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public final class CollectionsKt extends kotlin.collections.CollectionsKt___CollectionsKt {
    /**
     * Private so the facade cannot be instantiated; all members are static.
     */
    private CollectionsKt() { }

    /**
     * Gives the collection's size when the iterable is a Collection, otherwise defaultSize, e.g. a
     * plain Iterable with defaultSize 10 yields 10; useful for presizing a result list.
     */
    public static <T> int collectionSizeOrDefault(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable, int defaultSize) { return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, defaultSize); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> distinct(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.distinct(iterable); }

    /**
     * Drops the first n elements: drop([a,b,c], 2) gives [c], and n at or beyond the size gives an
     * empty list; a negative n throws.
     */
    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> drop(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable, int n) { return CollectionsKt___CollectionsKt.drop(iterable, n); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> emptyList() { return CollectionsKt__CollectionsKt.emptyList(); }

    public static <T> T first(@org.jetbrains.annotations.NotNull()
    List<? extends T> list) { return CollectionsKt___CollectionsKt.first(list); }

    /**
     * Returns 0 until size-1 as a range, e.g. 0..2 for three elements and an empty range for an
     * empty collection.
     */
    @org.jetbrains.annotations.NotNull()
    public static IntRange getIndices(@org.jetbrains.annotations.NotNull()
    Collection<?> collection) { return CollectionsKt__CollectionsKt.getIndices(collection); }

    public static <T> T last(@org.jetbrains.annotations.NotNull()
    List<? extends T> list) { return CollectionsKt___CollectionsKt.last(list); }

    /**
     * A call with exactly one argument binds to this overload rather than the varargs one below.
     */
    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> listOf(T element) { return CollectionsKt__CollectionsJVMKt.listOf(element); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> listOf(@org.jetbrains.annotations.NotNull()
    T... elements) { return CollectionsKt__CollectionsKt.listOf(elements); }

    public static <T> T maxWith(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable, @org.jetbrains.annotations.NotNull()
    Comparator<? super T> comparator) { return CollectionsKt___CollectionsKt.maxWith(iterable, comparator); }

    /**
     * Nullable because an empty iterable has no minimum and yields null.
     */
    @org.jetbrains.annotations.Nullable()
    public static <T extends Comparable<? super T>> T min(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.min(iterable); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> mutableListOf(@org.jetbrains.annotations.NotNull()
    T... elements) { return CollectionsKt__CollectionsKt.mutableListOf(elements); }

    /**
     * Removes every element for which the predicate returns true and reports whether any was
     * removed; the list must be mutable.
     */
    public static <T> boolean removeAll(@org.jetbrains.annotations.NotNull()
    List<T> list, @org.jetbrains.annotations.NotNull()
    Function1<? super T, Boolean> predicate) { return CollectionsKt__MutableCollectionsKt.removeAll(list, predicate); }

    /**
     * Reverses the elements in the list in-place.
     */
    public static <T> void reverse(@org.jetbrains.annotations.NotNull()
    List<T> list) { CollectionsKt___CollectionsJvmKt.reverse(list); }

    public static <T> T single(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.single(iterable); }

    /**
     * Sorts in place, unlike sortedWith, which returns a new list and leaves its input untouched.
     */
    public static <T> void sortWith(@org.jetbrains.annotations.NotNull()
    List<T> list, @org.jetbrains.annotations.NotNull()
    Comparator<? super T> comparator) { CollectionsKt__MutableCollectionsJVMKt.sortWith(list, comparator); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> sortedWith(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable, @org.jetbrains.annotations.NotNull()
    Comparator<? super T> comparator) { return CollectionsKt___CollectionsKt.sortedWith(iterable, comparator); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> take(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable, int n) { return CollectionsKt___CollectionsKt.take(iterable, n); }

    /**
     * The delegate always throws; throw null then guarantees the method cannot return normally,
     * since throwing null raises a NullPointerException.
     */
    public static void throwCountOverflow() {
        CollectionsKt__CollectionsKt.throwCountOverflow();
        throw null;
    }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> toList(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.toList(iterable); }

    @org.jetbrains.annotations.NotNull()
    public static <T> List<T> toMutableList(@org.jetbrains.annotations.NotNull()
    Collection<? extends T> collection) { return CollectionsKt___CollectionsKt.toMutableList(collection); }

    /**
     * Kotlin's toSet keeps first-seen iteration order, so any duplicate after its first occurrence
     * is dropped.
     */
    @org.jetbrains.annotations.NotNull()
    public static <T> Set<T> toSet(@org.jetbrains.annotations.NotNull()
    Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.toSet(iterable); }
}
