/*
 * Wraps a j.h.p.e pool so that an instance is still handed out when the wrapped pool's b() yields
 * null, by creating one with a d factory. Each returned instance goes through a g resetter before
 * it is given back to the wrapped pool. d() backs its pool with a j.h.p.g of the given size and
 * uses the shared resetter that does nothing. f() builds list pools whose factory makes an empty
 * ArrayList and whose resetter clears the list, and e() is f(20). Instances implementing f get
 * j().b(false) on the way out and j().b(true) on the way back.
 */
package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a {
    // Resetter that leaves released objects untouched.
    private static final g<Object> a = new g<Object>() {
        @Override
        public void a(Object object) {

        }
    };

    private static <T extends f> j.h.p.e<T> a(j.h.p.e<T> pool, d<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> j.h.p.e<T> b(j.h.p.e<T> pool, d<T> factory, g<T> resetter) {
        return new e<>(pool, factory, resetter);
    }

    private static <T> g<T> c() {
        // The unchecked cast holds because the shared resetter never reads its argument, so one
        // instance serves every element type.
        return (g<T>) a;
    }

    public static <T extends f> j.h.p.e<T> d(int size, d<T> factory) {
        return a(new j.h.p.g<>(size), factory);
    }

    public static <T> j.h.p.e<List<T>> e() {
        return f(20);
    }

    public static <T> j.h.p.e<List<T>> f(int size) {
        return b(
                new j.h.p.g<List<T>>(size),
                new d<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                },
                new g<List<T>>() {
                    @Override
                    public void a(List<T> object) {
                        // Clearing here, before the list reaches the wrapped pool, means a later
                        // b() never returns a list still holding old elements.
                        object.clear();
                    }
                });
    }

    // Pool that creates missing instances with a factory and resets released ones.
    private static final class e<T> implements j.h.p.e<T> {
        private final d<T> a;
        private final g<T> b;
        private final j.h.p.e<T> c;

        e(j.h.p.e<T> pool, d<T> factory, g<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T b() {
            // Only a null from the wrapped pool triggers the factory, so reused and new instances
            // take the same path below.
            T result = c.b();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof f) {
                ((f) result).j().b(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof f) {
                ((f) instance).j().b(true /*isRecycled*/);
            }
            // The resetter runs before the instance is handed to the wrapped pool, and the wrapped
            // pool's answer is returned unchanged.
            b.a(instance);
            return c.a(instance);
        }
    }

    /**
     * Allows an object pool to reset internal object state when an object is returned to the pool.
     */
    public interface g<T> {
        void a(T object);
    }

    public interface f {
        c j();
    }
    public interface d<T> {
        /**
         * Returns a new instance of the object
         */
        T a();
    }

}
