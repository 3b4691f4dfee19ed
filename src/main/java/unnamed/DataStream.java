/*
 * A marker interface for a stream of data; it declares no methods.
 */
package unnamed;

public interface DataStream {
}
