package unnamed;

/**
 * The format of a track; -1 marks an unknown sample rate or channel count.
 */
public final class TrackFormat {
    public final String mimeType;
    public final String codecs;
    public final int sampleRate;
    public final int channelCount;

    public TrackFormat(String mimeType, String codecs, int sampleRate, int channelCount) {
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }
}
