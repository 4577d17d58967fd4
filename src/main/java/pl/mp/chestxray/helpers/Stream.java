/*
 * Stream is an ArrayList with eager helper operations. filter and map each build a new list and
 * wrap it in a new Stream, leaving the receiver unchanged. The functional interfaces are declared
 * here rather than taken from java.util.function.
 */
package pl.mp.chestxray.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  A convenient way of filtering, sorting, mapping collections.
 */
public class Stream<T> extends ArrayList<T> {
    public interface Function<T, R> {
        R apply(T input);
    }

    public interface Predicate<T> {
        boolean apply(T input);
    }

    public interface Consumer<T> {
        void apply(T input);
    }

    public interface Provider<T> {
        T get();
    }

    /**
     * The constructor is private, so every Stream is made through of() or empty(), each of which
     * copies its source into the new list.
     */
    private Stream(Collection<T> list) {
        addAll(list);
    }

    public Stream<T> filter(Predicate<T> predicate) {
        ArrayList<T> filtered = new ArrayList<T>();

        for (T element : this) {
            if(predicate.apply(element)) {
                filtered.add(element);
            }
        }

        return of(filtered);
    }

    /**
     * Elements that fail the predicate are appended to the caller's filteredOut collection, in the
     * same order as they appear in the stream.
     */
    public Stream<T> filter(Predicate<T> predicate,  Collection<T> filteredOut) {
        ArrayList<T> filtered = new ArrayList<T>();

        for (T element : this) {
            if(predicate.apply(element)) {
                filtered.add(element);
            } else {
                filteredOut.add(element);
            }
        }

        return of(filtered);
    }

    public <U> Stream<U> map(Function<T, U> function) {
        List<U> mapped = new ArrayList<U>();

        for (T element : this) {
            mapped.add(function.apply(element));
        }

        return of(mapped);
    }

    /**
     * Elements whose key is null are dropped. Within a group, elements that are equal by
     * equals/hashCode collapse into one because each group is a HashSet.
     */
    public <U> Map<U, HashSet<T>> groupBy(Function<T, U> function) {
        HashMap<U, HashSet<T>> grouped = new HashMap<U, HashSet<T>>();

        for (T element : this) {
            U key = function.apply(element);
            if(key == null) continue;
            HashSet<T> s = grouped.get(key);
            if(s == null) {
                s = new HashSet<>();
                grouped.put(key, s);
            }
            s.add(element);
        }

        return grouped;
    }

    public static <T> Stream<T> of(Collection<T> c) {
        return new Stream<T>(c);
    }

    public static <T> Stream<T> of(T... c) {
        // Arrays.asList is copied into the new Stream, so the result can grow, unlike the
        // fixed-size list it came from.
        return new Stream<T>(Arrays.asList(c));
    }

    /**
     * The predicate is applied to every element, with no early exit; an empty stream gives true
     * here and false from anyOf.
     */
    public boolean everyOf(Stream.Predicate<T> predicate) {
        return filter(predicate).size() == size();
    }

    public boolean anyOf(Stream.Predicate<T> predicate) {
        return filter(predicate).size() > 0;
    }

    /**
     * The class argument only fixes U; each element must be a Collection of U, otherwise the
     * unchecked cast fails with ClassCastException inside the loop.
     */
    public <U> Stream<U> flatten(Class<U> c) {
        Stream<U> flattened = (Stream<U>)Stream.of(new ArrayList<U>());

        for (Collection<U> collection : ((Stream<Collection<U>>) this)) {
            flattened.addAll(collection);
        }

        return flattened;
    }

    public void forE(Consumer<T> forE) {
        for (T element : this) {
            forE.apply(element);
        }
    }

    public Set<T> toSet() {
        return new HashSet<T>(this);
    }

    public static <T> Stream<T> empty() {
        return Stream.of(new ArrayList<T>());
    }

    public static <R extends Comparable> List<R> sorted(List<R> list) {
        // The given list is sorted in place, and the same instance is returned.
        Collections.sort(list);
        return list;
    }
}
