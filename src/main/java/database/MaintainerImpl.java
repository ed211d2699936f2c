/*
 * A Maintainer that only stores an HttpDataSource and two untyped values given at construction,
 * with no behavior of its own.
 */
package database;

import app.db.HttpDataSource;

public final class MaintainerImpl implements Maintainer {
    public final HttpDataSource source;
    public final Object first;
    public final Object second;

    public MaintainerImpl(HttpDataSource source, Object first, Object second) {
        this.source = source;
        this.first = first;
        this.second = second;
    }
}
