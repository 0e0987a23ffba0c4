// Stand-in for Realm: base of stored model classes (a no-argument constructor and a @PrimaryKey field).
package io.realm;

public abstract class RealmObject {

    public boolean isValid() {
        return true;
    }

    public boolean load() {
        return true;
    }
}
