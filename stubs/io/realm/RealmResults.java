// Stand-in for Realm: a list of stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A plain snapshot list, not live results like Realm's.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(String field, Sort order) {
        Comparator<E> c = Comparator.comparing(o -> (Comparable) Realm.value(o, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        sort(order == Sort.DESCENDING ? c.reversed() : c);
    }

    public boolean load() {
        return true;
    }
}
