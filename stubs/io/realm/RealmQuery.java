// Stand-in for Realm: a query over the stored objects of one class.
package io.realm;

import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final RealmResults<E> results;

    RealmQuery(RealmResults<E> results) {
        this.results = results;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        results.removeIf(o -> !Objects.equals(Realm.value(o, field), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return results;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }
}
