// Stand-in for Realm: a plain in-memory store (one process), a map per class keyed by the @PrimaryKey field.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, Map<Object, RealmObject>> store = new HashMap<>();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only takes a lock on the shared map, unlike Realm, which cancels the transaction on an
     * exception; here writes made before an exception stay, and writes outside a transaction are
     * not refused.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(allObjects(clazz));
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        RealmResults<E> results = new RealmResults<>();
        synchronized (store) {
            for (RealmObject o : store.getOrDefault(clazz, new HashMap<>()).values()) {
                results.add(clazz.cast(o));
            }
        }
        return results;
    }

    // Stores a field-by-field copy, as the real store does; the caller's object stays unmanaged.
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object, boolean update) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            Object key = null;
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    f.set(copy, f.get(object));
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        key = f.get(object);
                    }
                }
            }
            synchronized (store) {
                Map<Object, RealmObject> table = store.computeIfAbsent(object.getClass(), k -> new LinkedHashMap<>());
                // With copyToRealm, a duplicate key keeps the stored object and returns an
                // unstored copy, where Realm throws.
                if (update || !table.containsKey(key)) {
                    table.put(key, copy);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object value(Object object, String field) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("no field " + field);
    }
}
