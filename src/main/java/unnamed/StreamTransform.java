/*
 * Single-method interface that turns one DataStream into another.
 */
package unnamed;

public interface StreamTransform
{
    DataStream transform(final DataStream input);
}
