/*
 * Stores values indexed by positive integer keys, choosing between a directly indexed array and a
 * plain list. Both forms also keep every value in the values list in ascending key order; of()
 * decides which form suits the key spread.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

public abstract class SparseValues<T> {

    public static <T> SparseValues<T> of(Map<Integer, T> map) {

        SparseValues<T> result;
        int maxKey = -1;
        Iterator<Integer> it = map.keySet().iterator();
        while (it.hasNext()) {
            int key = it.next();
            if (key > maxKey) {
                maxKey = key;
            }
        }
        int size = map.size();

        // A list is chosen only when the largest key exceeds 64 and the keys fill at most 75% of
        // 1..maxKey. Example: keys {1, 2, 100} give 3/100 = 0.03, so ListValues; keys 1..60 give
        // ArrayValues with 61 slots. An empty map leaves maxKey at -1 and gets a zero-length
        // array.
        if (maxKey > 64 && !((float) size / maxKey > 0.75F)) {
            result = new SparseValues.ListValues<T>(map);
        } else {
            result = new SparseValues.ArrayValues<T>(map, maxKey);
        }

        return result;
    }

    public List<T> values;

    public SparseValues(Map<Integer, T> map) {
        this.values = valuesByKey(map);
    }

    public static final Comparator<? super Entry<Integer, ?>> keyOrder =  new Comparator<Entry<Integer, ?>>() {
        public int compare(Map.Entry<Integer, ?> a, Map.Entry<Integer, ?> b) {
            return (a.getKey()).compareTo(b.getKey());
        }
    };

    public static <T> List<T> valuesByKey(Map<Integer, T> map) {

        // Entries are sorted in a TreeSet by key; map keys are distinct, so no entry is dropped as
        // a duplicate.
        TreeSet<Map.Entry<Integer,T>> sortedSet = new TreeSet(keyOrder);
        sortedSet.addAll(map.entrySet());

        List<T> newList =new ArrayList<T>();
        Iterator<Map.Entry<Integer, T>> it = sortedSet.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, T> next = it.next();
            T value = next.getValue();
            newList.add(value);
        }
        return newList;
    }

    public static final class ArrayValues<T> extends SparseValues<T> {
        public Object[] array;

        public ArrayValues(Map<Integer, T> map, int maxKey) {
            super(map);
            // Keys index the array directly, so slot 0 stays empty; a key of zero or below throws,
            // after the values list has already been built.
            array = new Object[maxKey + 1];

            for (Entry<Integer, T> entry : map.entrySet()) {
                Integer key = entry.getKey();
                if (key.intValue() <= 0) {
                    throw new IllegalArgumentException("Input map key is negative or zero");
                }
                this.array[key.intValue()] = entry.getValue();
            }
        }
    }

    public static final class ListValues<T> extends SparseValues<T> {
        public ListValues(Map<Integer, T> map) {
            super(map);
        }
    }

}
