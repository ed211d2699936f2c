/*
 * Builds a Maintainer on demand; what each call returns is up to the implementation.
 */
package database;

public interface MaintainerFactory {
    Maintainer createMaintainer();
}
