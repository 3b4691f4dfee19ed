/*
 * A marker interface for a source of frames; it declares no methods.
 */
package unnamed;

public interface FrameSource {
}
