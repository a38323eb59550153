/*
 * Reuses objects of one type: acquire returns the most recently freed item or a new one from the
 * factory, and free keeps an item only while fewer than maxSize are stored.
 */
package util.pool;

import java.util.ArrayList;
import java.util.List;

public class Pool<T> {
    public final Factory<T> factory;

    public final int maxSize;

    public final List<T> items;

    public Pool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
        this.items = new ArrayList<>(maxSize);
    }

    public T acquire() {
        return (items.size() == 0) ? factory.create() : items.remove(items.size() - 1);
    }

    /**
     * Items are not checked for duplicates, so freeing the same object twice lets two acquire
     * calls return it.
     */
    public void free(T item) {
        if (items.size() < maxSize)
            items.add(item);
    }

    public interface Factory<T> {
        T create();
    }
}
