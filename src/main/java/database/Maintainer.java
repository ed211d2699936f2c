/*
 * A marker type with no methods, produced by MaintainerFactory.
 */
package database;

public interface Maintainer {
}
