package unnamed;

/**
 * Whether a format can be played with audio offload, and how.
 */
public final class OffloadSupport {
    public static final OffloadSupport UNSUPPORTED = new OffloadSupport(false, false, false);
    public final boolean supported;
    public final boolean gaplessSupported;
    public final boolean variableRateSupported;

    public OffloadSupport(boolean supported, boolean gaplessSupported, boolean variableRateSupported) {
        this.supported = supported;
        this.gaplessSupported = gaplessSupported;
        this.variableRateSupported = variableRateSupported;
    }
}
