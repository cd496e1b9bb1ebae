/*
 * Builds new LinkedLists from any Iterable by mapping or filtering through a Mapper, keeping
 * iteration order and leaving the source untouched.
 */
package com.teldelio.sentinel.android.installer;

import java.util.LinkedList;
import java.util.List;

public final class CollectionUtils
{
    
    public interface Mapper<E, R> {
        public R go(E e);
    }
    
    public static<E, R> List<R> map(Iterable<E> i, Mapper<E, R> f) {
        List<R> mapped = new LinkedList<R>();
        
        for (E element : i) {
            mapped.add(f.go(element));
        }
        
        return mapped;
    }
    
    public static <E> List<E> filter(Iterable<E> i, Mapper<E, Boolean> f) {
        List<E> filtered = new LinkedList<E>();
        
        for (E element : i) {
            // A null Boolean from the mapper throws NullPointerException on unboxing.
            if (f.go(element)) {
                filtered.add(element);
            }
        }
        
        return filtered;
    }
}
