/*
 * Selects platform or per-game storage when database paths are built.
 */
package unnamed

enum class EGDatabaseType {
    GAME,
    PLATFORM
}
