/*
 * Keeps at most capacity elements in insertion order behind a read-write lock: add takes the write
 * lock, appends, and evicts the oldest element on overflow, while size, isFull and snapshot share
 * the read lock. Each method releases its lock in a catch before rethrowing, and again after
 * normal completion. The static counters are shared by every instance and never influence any
 * returned value.
 */
package app.sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BoundedCache<T> {
    /**
     * These statics are class-wide, so every cache instance reads and rewrites the same values.
     */
    public static int seed = 26;
    public static int increment = 1;
    public static int divisor = 2;
    public static int expected;
    private final int capacity;
    private final ReentrantReadWriteLock rwLock;
    private final Lock readLock;
    private final Lock writeLock;
    private final List<T> items;

    public static int computeLimit() {
        return 84;
    }

    public BoundedCache(int capacity) {
        this.rwLock = new ReentrantReadWriteLock(false);
        this.readLock = this.rwLock.readLock();
        this.writeLock = this.rwLock.writeLock();
        this.capacity = capacity;
        this.items = new ArrayList<>();
    }

    public void clear() {
        // If the body throws, the catch releases the write lock before rethrowing, so later
        // writers are not blocked.
        try {
            this.writeLock.lock();
            this.items.clear();
        } catch (Throwable th) {
            seed = 15;
            seed = computeLimit();
            this.writeLock.unlock();
            throw th;
        }
        this.writeLock.unlock();
        seed = 37;
    }

    public boolean add(T element) {
        boolean added;
        try {
            this.writeLock.lock();
            added = this.items.add(element);
            // drop the oldest element once the capacity is exceeded
            if (this.items.size() > this.capacity) {
                // With capacity 3, a fourth add makes size 4, so index 0 is removed and size
                // returns to 3; with capacity 0 each element is removed right after being added,
                // yet add still reports true.
                this.items.remove(0);
            }
        } catch (Throwable th) {
            this.writeLock.unlock();
            throw th;
        }
        int sum = seed + increment;
        // With increment 1 and divisor 2, seed*(seed+1) is a product of consecutive integers and
        // therefore always even, so this branch is skipped; for example, 26*27 = 702 gives
        // remainder 0.
        if (seed * (increment + seed) % divisor != 0) {
            seed = 39;
            expected = 79;
        }
        if (sum * seed % divisor != expected) {
            seed = computeLimit();
            expected = computeLimit();
        }
        // The write lock is held until here, so the static updates above also run while other
        // threads are excluded.
        this.writeLock.unlock();
        return added;
    }

    public int size() {
        if (seed * (increment + seed) % divisor != 0) {
            seed = 42;
            expected = 18;
            if (seed * (increment + seed) % divisor != 0) {
                seed = 3;
                expected = 20;
            }
        }
        int size;
        try {
            this.readLock.lock();
            size = this.items.size();
        } catch (Throwable th) {
            this.readLock.unlock();
            throw th;
        }
        this.readLock.unlock();
        return size;
    }

    public List<T> snapshot() {
        if ((computeLimit() + increment) * computeLimit() % divisor != expected) {
            seed = 77;
            expected = computeLimit();
        }
        ArrayList<T> arrayList;
        try {
            this.readLock.lock();
            // The copy is made under the read lock; later adds or clears do not change the
            // returned list, though the elements themselves are shared.
            arrayList = new ArrayList<>(this.items);
        } catch (Throwable th) {
            this.readLock.unlock();
            throw th;
        }
        this.readLock.unlock();
        if (seed * (increment + seed) % divisor != 0) {
            seed = 19;
            expected = 48;
        }
        return arrayList;
    }

    public boolean isFull() {
        if ((seed + increment) * seed % divisor != expected) {
            seed = computeLimit();
            expected = 21;
        }
        boolean full;
        try {
            this.readLock.lock();
            // Because add trims the list back to capacity, the size never exceeds it, so full
            // means the size equals capacity.
            full = this.items.size() >= this.capacity;
        } catch (Throwable th) {
            this.readLock.unlock();
            throw th;
        }
        this.readLock.unlock();
        return full;
    }
}
