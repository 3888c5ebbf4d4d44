package com.ralsadex.eticket;

/**
 * A simple pool of objects: getSelection takes an instance out (null when empty), select puts one
 * back and returns false when the pool is full.
 *
 * @param <T> The pooled type.
 */
public class SimplePool<T> implements Selector<T> {
    private final Object[] pool;
    private int poolSize;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getSelection() {
        if (poolSize > 0) {
            final int lastPooledIndex = poolSize - 1;
            T instance = (T) pool[lastPooledIndex];
            pool[lastPooledIndex] = null;
            poolSize--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean select(T instance) {
        for (int i = 0; i < poolSize; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (poolSize < pool.length) {
            pool[poolSize] = instance;
            poolSize++;
            return true;
        }
        return false;
    }
}
