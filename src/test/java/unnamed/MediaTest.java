/*
 * Exercises media helpers under Robolectric: a timeline of timed cue groups, a seek map
 * interpolated between index points, a muxer wrapper that shares codec-specific data between
 * tracks, chunk index arithmetic, and several SecureStorageHelper roles. The helper roles are
 * event serialization, audio offload lookup, reflective extractor creation, playlist filtering,
 * track output lookup and storage creation. Each test builds its own objects; only the application
 * context is shared.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.*;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioSystem;

/** Cues, seek map, muxer, chunk, SecureStorageHelper media roles. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
  /**
   * One above Long.MIN_VALUE; previousBoundary returns it when no boundary exists, and addCue
   * rejects it as a start or a duration.
   */
  static final long U = -9223372036854775807L;
  final Context ctx = RuntimeEnvironment.getApplication();

  /**
   * A cue group with one text s, start st and duration d.
   */
  static TimedCues c(String s, long st, long d) {
    return new TimedCues(ArrayFrozenList.of(new Object[]{s}), st, d);
  }

  static List l(Object... o) {
    return Arrays.asList(o);
  }

  @Test
  public void cueTimeline() {
    CueTimeline t = new CueTimeline();
    // An empty timeline has no next boundary (Long.MIN_VALUE) and no previous one (U).
    assertEquals(Long.MIN_VALUE, t.nextBoundaryAfter(0));
    assertEquals(U, t.previousBoundary(0));
    assertTrue(t.getCuesAt(0).isEmpty());
    TimedCues a = c("a", 0, 50), b = c("b", 10, 20), cc = c("c", 10, 40), d = c("d", 100, 100);
    assertTrue(t.addCue(d, 100));
    assertFalse(t.addCue(b, 30));
    assertTrue(t.addCue(a, 0));
    assertFalse(t.addCue(cc, 9));
    // Cues are kept sorted by start whatever the add order; b and cc share start 10 and stay in
    // the order they were added.
    assertEquals(l(a, b, cc, d), t.cues);
    // At 20 the cues a (0–50), c (10–50) and b (10–30) are active and come back in this order; at
    // 199 only d (100–200) is.
    assertEquals(l("a", "c", "b"), t.getCuesAt(20));
    assertEquals(l("d"), t.getCuesAt(199));
    assertTrue(t.getCuesAt(60).isEmpty() && t.getCuesAt(-1).isEmpty());
    assertEquals(30, t.nextBoundaryAfter(20));
    // Boundaries are starts and ends: after 20 the next is b's end at 30, and after 50 it is d's
    // start at 100, since 50 itself is not after 50.
    assertEquals(100, t.nextBoundaryAfter(50));
    assertEquals(Long.MIN_VALUE, t.nextBoundaryAfter(200));
    assertEquals(30, t.previousBoundary(40));
    assertEquals(200, t.previousBoundary(250));
    assertEquals(U, t.previousBoundary(-1));
    // Removes cues ending before the time: at 50 only b (ends 30) goes, and a and cc (end 50) go
    // at 51.
    t.removeCuesBefore(50);
    assertEquals(l(a, cc, d), t.cues);
    t.removeCuesBefore(51);
    assertEquals(l(d), t.cues);
    assertThrows(IllegalArgumentException.class, () -> t.addCue(c("x", U, 5), 0));
    assertThrows(IllegalArgumentException.class, () -> t.addCue(c("x", 5, U), 0));
    t.clear();
    assertTrue(t.cues.isEmpty());
  }

  /**
   * Asserts an exact seek point: both halves of the pair are the same point, with the given time
   * and position.
   */
  static void seek(InterpolatedSeekMap m, long us, long t, long p) {
    SeekPair s = m.getSeekPoints(us);
    assertSame(s.first, s.second);
    assertEquals(t, s.first.timeUs);
    assertEquals(p, s.first.position);
  }

  @Test
  public void seekMap() {
    // Positions {0, 1000} map to times {0, 5000} in milliseconds, so position 250 is 1.25 s and
    // 2.5 s is position 500; times and positions outside the table clamp to its ends.
    InterpolatedSeekMap m = new InterpolatedSeekMap(U, new long[]{0, 1000}, new long[]{0, 5000});
    assertEquals(5_000_000, m.getDurationUs());
    seek(m, 2_500_000, 2_500_000, 500);
    seek(m, 9_000_000, 5_000_000, 1000);
    seek(m, -5, 0, 0);
    assertEquals(1_250_000, m.getTimeUs(250));
    assertEquals(5_000_000, m.getTimeUs(2000));
    // A duration of 3 s caps the map: seeking to 9 s lands at 3 s, position 3000/5000 × 1000 =
    // 600.
    seek(new InterpolatedSeekMap(3_000_000, new long[]{0, 1000}, new long[]{0, 5000}), 9_000_000, 3_000_000, 600);
  }

  static MediaFormat fmt() {
    // An AAC audio format at 44.1 kHz stereo with no csd-0 entry.
    return MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
  }

  @Test
  public void mp4Muxer() throws Exception {
    File f = File.createTempFile("mux", ".mp4");
    f.deleteOnExit();
    // With the flag true, a format without csd-0 is not ready until data is set with
    // setCodecSpecificData, and later tracks get csd-0 filled in.
    Mp4Muxer m = new Mp4Muxer(0, f.getPath(), true);
    MediaFormat a = fmt(), b = fmt(), w = fmt();
    w.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{9}));
    assertFalse(m.isFormatReady(a));
    assertTrue(m.isFormatReady(w));
    assertEquals(0, m.addTrack(a));
    // Track a was added before any data was set, so it gets no csd-0.
    assertFalse(a.containsKey("csd-0"));
    m.setCodecSpecificData(new byte[]{1, 2});
    assertTrue(m.isFormatReady(a));
    assertEquals(1, m.addTrack(b));
    assertEquals(ByteBuffer.wrap(new byte[]{1, 2}), b.getByteBuffer("csd-0"));
    MediaCodec.BufferInfo i = new MediaCodec.BufferInfo();
    i.set(0, 3, 0, 0);
    ByteBuffer x = ByteBuffer.allocate(3);
    m.writeSample(0, x, i);
    m.start();
    // Tracks cannot be added once started, and a second release and a write after release pass
    // without error.
    assertEquals(-1, m.addTrack(fmt()));
    m.writeSample(0, x, i);
    m.release();
    m.writeSample(0, x, i);
    m.release();
    // The file ends up 3 bytes long, the size of one sample.
    assertEquals(3, f.length());
    assertEquals(-1, m.addTrack(fmt()));
    // With the flag false, set data makes the format ready but is not copied into it.
    Mp4Muxer n = new Mp4Muxer(0, f.getPath(), false);
    n.setCodecSpecificData(new byte[]{1});
    MediaFormat c = fmt();
    assertTrue(n.isFormatReady(c));
    assertEquals(0, n.addTrack(c));
    assertFalse(c.containsKey("csd-0"));
    n.release();
    Mp4Muxer o = new Mp4Muxer(0, f.getPath(), false);
    o.addTrack(fmt());
    o.start();
    o.muxer.stop();
    // Stopping the underlying muxer directly makes release throw, yet the muxer field is still
    // cleared.
    assertThrows(IllegalStateException.class, o::release);
    assertNull(o.muxer);
  }

  static TimedChunk chunk(long i) {
    return new TimedChunk(null, null, new TrackFormat("a", null, 1, 1), 0, null, 0, 1, i) {
      // Overridden to true so this chunk counts as the last one.
      public boolean isLastChunk() {
        return true;
      }
    };
  }

  @Test
  public void nextIndex() {
    // A set index gives index + 1 (41 gives 42), and -1 stays -1.
    assertEquals(42, chunk(41).getNextIndex());
    assertEquals(-1, chunk(-1).getNextIndex());
  }

  @Test
  public void serialize() {
    SecureStorageHelper h = new SecureStorageHelper(15);
    byte[] exp = ByteBuffer.allocate(23).put(new byte[]{'a', 0, 'b', 0}).putLong(3).putLong(4)
        .put(new byte[]{7, 8, 9}).array();
    assertArrayEquals(exp, h.serialize(new EventRecord("\u0161", "b", 3, 4, new byte[]{7, 8, 9})));
    // Empty strings and payload leave 1 + 1 + 8 + 8 = 18 bytes.
    assertEquals(18, h.serialize(new EventRecord("", "", 0, 0, new byte[0])).length);
  }

  @Test
  public void offloadProfile() {
    SecureStorageHelper h = new SecureStorageHelper(ctx, 9);
    PlaybackAttributes pa = new PlaybackAttributes(AudioAttributes.CONTENT_TYPE_MUSIC);
    TrackFormat mp3 = new TrackFormat("audio/mpeg", null, 48000, 2);
    // An unknown mime type, unset sample rate (-1), zero channels and nine channels are each
    // reported unsupported.
    for (TrackFormat t : new TrackFormat[]{new TrackFormat("audio/x", null, 48000, 2), mp3,
        new TrackFormat("audio/mpeg", null, -1, 2), new TrackFormat("audio/mpeg", null, 48000, 0),
        new TrackFormat("audio/mpeg", null, 48000, 9)}) {
      assertSame(OffloadSupport.UNSUPPORTED, h.getOffloadProfile(t, pa));
    }
    AudioFormat af = new AudioFormat.Builder().setSampleRate(48000)
        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_MP3).build();
    // Level 2 (PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED) yields offload with gapless playback; level 1
    // (PLAYBACK_OFFLOAD_SUPPORTED) with the helper built with true yields offload with variable
    // rate but no gapless.
    ShadowAudioSystem.setOffloadPlaybackSupport(af, pa.toPlatform(), 2);
    OffloadSupport s = h.getOffloadProfile(mp3, pa);
    assertTrue(s.supported && s.gaplessSupported);
    assertFalse(s.variableRateSupported);
    ShadowAudioSystem.setOffloadPlaybackSupport(af, pa.toPlatform(), 1);
    s = new SecureStorageHelper(9, ctx, true).getOffloadProfile(mp3, pa);
    assertTrue(s.supported && s.variableRateSupported);
    assertFalse(s.gaplessSupported);
  }

  /**
   * Has a public (String) constructor, so ConstructorLoader can find it by reflection.
   */
  public static class Ext implements ContentExtractor {
    public final String a;

    public Ext(String a) {
      this.a = a;
    }
  }

  @Test
  public void newExtractor() {
    ConstructorLoader ok = new ConstructorLoader(Ext.class.getName(), String.class);
    SecureStorageHelper h = new SecureStorageHelper(ok);
    // Each call builds a new instance from the given argument; calling with no argument throws,
    // and a class that is not an extractor throws a RuntimeException.
    assertEquals("x", ((Ext) h.newExtractor("x")).a);
    assertEquals("y", ((Ext) h.newExtractor("y")).a);
    assertThrows(IllegalStateException.class, () -> h.newExtractor());
    assertThrows(RuntimeException.class, () -> new SecureStorageHelper(new ConstructorLoader("java.lang.String")).newExtractor());
    SecureStorageHelper m = new SecureStorageHelper(new ConstructorLoader("no.Such"));
    // A missing class yields null and sets the flag in second; after that even a working loader in
    // first gives null, since the failure is remembered.
    assertNull(m.newExtractor());
    assertTrue(((AtomicBoolean) m.second).get());
    m.first = ok;
    assertNull(m.newExtractor("x"));
  }

  @Test
  public void filteringParser() throws Exception {
    MultivariantPlaylist pl = new MultivariantPlaylist(l("s0", "s1", "s2"));
    MediaPlaylist media = new MediaPlaylist(l("seg0.ts", "seg1.ts"));
    PlaylistParser in = (u, s) -> pl;
    // Keys pick streams by index in the given order: [2, 0] yields s2 then s0.
    List keys = l(2, 0);
    Playlist got = (Playlist) new SecureStorageHelper(18, in, keys).parse(null, null);
    assertTrue(got instanceof MultivariantPlaylist);
    assertEquals(l("s2", "s0"), got.streams);
    // Null or empty keys pass the parsed playlist through as the same instance.
    assertSame(pl, new SecureStorageHelper(18, in, null).parse(null, null));
    assertSame(pl, new SecureStorageHelper(18, in, l()).parse(null, null));
    SecureStorageHelper f = new SecureStorageHelper(0, new ParserFactory() {
      public PlaylistParser createParser(MultivariantPlaylist m, MediaPlaylist p) {
        return (u, s) -> m == pl ? media : null;
      }

      public PlaylistParser createParser() {
        return in;
      }
    }, keys);
    // The no-argument factory parser is wrapped with the filter, while the media-playlist parser's
    // output passes through unfiltered.
    assertEquals(l("s2", "s0"), ((Playlist) f.createParser().parse(null, null)).streams);
    assertEquals(l("seg0.ts", "seg1.ts"), ((Playlist) f.createParser(pl, null).parse(null, null)).streams);
  }

  @Test
  public void trackOutputAndStorage() {
    SampleBuffer a = new SampleBuffer(), b = new SampleBuffer();
    // Ids 1 and 2 map to the buffers at the same positions; any other id gets a discarding sink.
    SecureStorageHelper h = new SecureStorageHelper(1, new int[]{1, 2}, new SampleBuffer[]{a, b});
    assertSame(a, h.getTrackOutput(1));
    assertSame(b, h.getTrackOutput(2));
    assertTrue(h.getTrackOutput(3) instanceof DiscardingSink);
    SecureStorageHelper st = new SecureStorageHelper(ctx, 10);
    // The storage wraps the application context and a base source, and each call makes a new one.
    ContextSource s = (ContextSource) st.createStorage();
    assertSame(ctx.getApplicationContext(), s.context);
    assertNotNull(s.baseSource);
    assertNotSame(s, st.createStorage());
  }
}
