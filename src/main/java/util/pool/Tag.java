/*
 * Marker interface with no methods, so implementing it adds only the type.
 */
package util.pool;

public interface Tag {
}
