/*
 * A mutable collector of the three offload flags; build copies their current values into a new
 * OffloadSupport.
 */
package unnamed;

public final class OffloadSupportBuilder {
    public boolean supported;
    public boolean gaplessSupported;
    public boolean variableRateSupported;

    public OffloadSupport build() {
        return new OffloadSupport(supported, gaplessSupported, variableRateSupported);
    }
}
