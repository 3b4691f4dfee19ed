/*
 * Writes encoded samples, each with its MediaCodec.BufferInfo, into a container. addTrack gives an
 * int for a format, and writeSample takes a track index with each sample.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Writes encoded tracks into a container file.
 */
public interface SampleMuxer {
    int addTrack(MediaFormat format);

    boolean isFormatReady(MediaFormat format);

    void release();

    void setCodecSpecificData(byte[] csd);

    void start();

    void writeSample(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info);
}
