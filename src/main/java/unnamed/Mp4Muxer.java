/*
 * Wraps an Android MediaMuxer behind SampleMuxer with a one-way lifecycle: tracks are added first,
 * start moves to started, and release stops and frees. The MediaMuxer is created lazily by the
 * first addTrack, and the started and stopped flags gate later calls, so tracks cannot be added
 * after start and samples are dropped before start or after stop. When requiresCsd is set, stored
 * codec-specific data can be injected into a track format that lacks csd-0.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public final class Mp4Muxer implements SampleMuxer
{
    public MediaMuxer muxer;
    public final String outputPath;
    public final int outputFormat;
    /**
     * When false, setCodecSpecificData does nothing and every format counts as ready.
     */
    public final boolean requiresCsd;
    public boolean started;
    public boolean stopped;
    /**
     * Set by setCodecSpecificData in csd mode; lets isFormatReady accept formats without their own
     * csd-0.
     */
    public boolean hasCsd;
    public byte[] csd;
    
    public Mp4Muxer(final int outputFormat, final String outputPath, final boolean requiresCsd) {
        outputPath.getClass();
        this.outputPath = outputPath;
        this.requiresCsd = requiresCsd;
        this.outputFormat = outputFormat;
    }
    
    @Override
    public int addTrack(final MediaFormat mediaFormat) {
        try {
            // Once the muxer has started or stopped, -1 is returned and no track is added.
            if (this.started || this.stopped) {
                return -1;
            }
            if (this.muxer == null) {
                this.muxer = new MediaMuxer(this.outputPath, this.outputFormat);
            }
            // Stored csd is injected only when the format does not already carry csd-0.
            if (this.requiresCsd && !mediaFormat.containsKey("csd-0")) {
                final byte[] csd = this.csd;
                if (csd != null) {
                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
                }
            }
            final MediaMuxer muxer = this.muxer;
            muxer.getClass();
            return muxer.addTrack(mediaFormat);
        } catch (final Throwable t) {
            // Any throwable, including an IOException from the MediaMuxer constructor, leaves
            // unchecked.
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public boolean isFormatReady(final MediaFormat mediaFormat) {
        mediaFormat.getClass();
        return !this.requiresCsd || mediaFormat.containsKey("csd-0") || this.hasCsd;
    }
    
    @Override
    public void release() {
        // MediaMuxer.stop throws IllegalStateException unless the muxer was started, so stop runs
        // only after a start. Release always runs, even when stop throws.
        try {
            if (this.started && !this.stopped) {
                this.started = false;
                this.stopped = true;
                final MediaMuxer muxer = this.muxer;
                if (muxer != null) {
                    muxer.stop();
                }
            }
        } finally {
            final MediaMuxer muxer2 = this.muxer;
            if (muxer2 != null) {
                muxer2.release();
            }
            this.muxer = null;
        }
    }
    
    @Override
    public void setCodecSpecificData(final byte[] csd) {
        if (!this.requiresCsd) {
            return;
        }
        this.hasCsd = true;
        this.csd = csd;
    }
    
    @Override
    public void start() {
        // Start happens at most once; if no track was ever added there is no MediaMuxer to start,
        // yet started is still set.
        if (!this.started && !this.stopped) {
            this.started = true;
            final MediaMuxer muxer = this.muxer;
            if (muxer != null) {
                muxer.start();
            }
        }
    }
    
    @Override
    public void writeSample(final int n, final ByteBuffer byteBuffer, final MediaCodec.BufferInfo bufferInfo) {
        bufferInfo.getClass();
        // Samples are silently dropped unless the muxer has started and not yet stopped.
        if (!this.started) {
            return;
        }
        if (this.stopped) {
            return;
        }
        final MediaMuxer muxer = this.muxer;
        if (muxer != null) {
            muxer.writeSampleData(n, byteBuffer, bufferInfo);
        }
    }
    
    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
