/*
 * Checks several SecureStorageHelper roles under Robolectric: glyph checks cached per emoji entry,
 * deleting a whole span with one key press, attaching a watcher and a shared editable factory to
 * an edit view, and posting font results through a handler. It also checks Bluetooth SCO routing
 * for recording with a broadcast receiver, and keyed state updates together with a one-time map
 * snapshot and a live list view. Each test makes its own helper, chosen by constructor arguments.
 */
package unnamed;

import android.app.Application;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.KeyEvent;
import com.llfbandit.record.record.bluetooth.BluetoothReceiver;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Glyph cache, span delete, emoji edit text, font callback, SCO routing and keyed state roles. */
@RunWith(RobolectricTestRunner.class)
public class TextAudioStateTest {
    /**
     * Builds a separate EmojiEntry over an 8-byte metadata buffer, so glyph state is never shared
     * between entries.
     */
    static EmojiEntry entry() {
        ByteBuffer b = ByteBuffer.allocate(8).putShort(0, (short) 4).putInt(4, 4);
        return new EmojiEntry(new MetadataTable(b, 4));
    }

    @Test
    public void hasGlyphAsksOncePerEntry() {
        int[] n = {0};
        TextPaint p = new TextPaint() {
            @Override
            public boolean hasGlyph(String s) {
                n[0]++;
                return s.equals("bc");
            }
        };
        // The helper checks the substring from start to end: (1, 3) is "bc", which the paint has,
        // and (3, 4) is "d", which it lacks.
        SecureStorageHelper h = new SecureStorageHelper(null, null, new GlyphTester(p));
        EmojiEntry yes = entry(), no = entry();
        assertEquals(0, yes.table.offset(8));
        for (int i = 0; i < 2; i++) {
            assertTrue(h.hasGlyph("abcd", 1, 3, yes));
            assertFalse(h.hasGlyph("abcd", 3, 4, no));
        }
        // The second round uses the cached state, so the paint is asked only twice; state 2 marks
        // a glyph present, 1 absent.
        assertEquals(2, n[0]);
        assertEquals(2, yes.glyphState);
        assertEquals(1, no.glyphState);
    }

    static String del(int a, int b, int meta, boolean fwd) {
        SpannableStringBuilder t = new SpannableStringBuilder("aXYb");
        // The span covers "XY" at 1–3 with flags 33 (SPAN_EXCLUSIVE_EXCLUSIVE); key code 67 is
        // KEYCODE_DEL, and the result is followed by the text left.
        t.setSpan(new DeletableSpan(), 1, 3, 33);
        Selection.setSelection(t, a, b);
        return SecureStorageHelper.handleDelete(t, new KeyEvent(0, 0, 0, 67, 0, meta), fwd) + " " + t;
    }

    @Test
    public void handleDeleteRemovesWholeSpan() {
        // Backspace at the span's end or inside it, or forward delete at its start, removes "XY"
        // whole.
        assertEquals("true ab", del(3, 3, 0, false));
        assertEquals("true ab", del(1, 1, 0, true));
        assertEquals("true ab", del(2, 2, 0, false));
        // Nothing is deleted for backspace before the span, with shift held, with a non-empty
        // selection, or for forward delete at 0.
        assertEquals("false aXYb", del(1, 1, 0, false));
        assertEquals("false aXYb", del(3, 3, KeyEvent.META_SHIFT_ON, false));
        assertEquals("false aXYb", del(1, 3, 0, false));
        assertEquals("false aXYb", del(0, 0, 0, true));
    }

    @Test
    public void editTextGetsWatcherAndSharedFactory() {
        Application c = RuntimeEnvironment.getApplication();
        TextInputView v = new TextInputView(c), v2 = new TextInputView(c);
        SecureStorageHelper h = new SecureStorageHelper(v);
        // The helper adds a watcher that refers back to the view to the view's listeners.
        EditTextWatcher w = (EditTextWatcher) h.second;
        assertSame(v, w.view);
        assertTrue(((List) ReflectionHelpers.getField(v, "mListeners")).contains(w));
        WatcherEditableFactory f = WatcherEditableFactory.instance;
        assertSame(f, ReflectionHelpers.getField(v, "mEditableFactory"));
        new SecureStorageHelper(v2);
        // Both views get the same factory instance.
        assertSame(f, WatcherEditableFactory.instance);
        assertSame(f, ReflectionHelpers.getField(v2, "mEditableFactory"));
    }

    @Test
    public void typefaceResultPostedToCallback() {
        List<Object> got = new ArrayList<>();
        FontCallback cb = new FontCallback() {
            public void onTypefaceRetrieved(Typeface t) { got.add(t); }
            public void onTypefaceRequestFailed(int r) { got.add(r); }
        };
        SecureStorageHelper h = new SecureStorageHelper(1, cb, new CallbackExecutor(new Handler(Looper.getMainLooper())));
        h.onTypefaceLoaded(new FontResult(0, Typeface.DEFAULT));
        h.onTypefaceLoaded(new FontResult(3, null));
        // Results are posted to the main looper, so nothing arrives until it runs; then the
        // typeface and the failure reason 3 come through in order.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Typeface.DEFAULT, 3), got);
    }

    @Test
    public void bluetoothScoRouting() {
        Application c = RuntimeEnvironment.getApplication();
        SecureStorageHelper h = new SecureStorageHelper(c, 3);
        int[] n = {0};
        RouteCallback r = () -> n[0]++;
        // Type 7 is TYPE_BLUETOOTH_SCO and type 15 TYPE_BUILTIN_MIC; the SCO port is given role 1
        // (ROLE_SOURCE).
        AudioDeviceInfo sco = AudioDeviceInfoBuilder.newBuilder().setType(7).build();
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(15).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(sco, "mPort"), "mRole", 1);
        h.startBluetoothRouting(new RecordConfig(false, null), r);
        h.startBluetoothRouting(new RecordConfig(true, mic), r);
        // With Bluetooth off, or a chosen non-SCO device, the callback runs but no receiver is
        // made.
        assertEquals(2, n[0]);
        assertNull(h.second);
        AudioManager am = c.getSystemService(AudioManager.class);
        ShadowAudioManager s = shadowOf(am);
        s.setAvailableCommunicationDevices(List.of(sco));
        s.setIsBluetoothScoAvailableOffCall(true);
        int k = shadowOf(c).getRegisteredReceivers().size();
        // With SCO available the receiver is registered and the callback runs, but the
        // communication device is set only once the SCO input device appears, and cleared when it
        // goes.
        h.startBluetoothRouting(new RecordConfig(true, null), r);
        BluetoothReceiver b = (BluetoothReceiver) h.second;
        assertTrue(b.registered);
        assertEquals(3, n[0]);
        assertNull(am.getCommunicationDevice());
        assertEquals(k + 1, shadowOf(c).getRegisteredReceivers().size());
        s.addInputDevice(sco, true);
        assertSame(sco, am.getCommunicationDevice());
        s.removeInputDevice(sco, true);
        assertNull(am.getCommunicationDevice());
        h.startBluetoothRouting(new RecordConfig(true, null), r);
        assertEquals(4, n[0]);
        // A second start reuses the registered receiver and still calls the callback.
        assertSame(b, h.second);
        h.disposeReceiver();
        // A second disposal does nothing more; the receiver is unregistered once.
        h.disposeReceiver();
        assertFalse(b.registered);
        assertNull(h.second);
        assertEquals(k, shadowOf(c).getRegisteredReceivers().size());
        s.setInputDevices(List.of(sco));
        // An explicitly chosen SCO device is set as the communication device at once, and disposal
        // clears it.
        h.startBluetoothRouting(new RecordConfig(true, sco), r);
        assertEquals(5, n[0]);
        assertSame(sco, am.getCommunicationDevice());
        h.disposeReceiver();
        assertNull(am.getCommunicationDevice());
    }

    @Test
    public void updateStateChecksWatchedKeys() {
        SecureStorageHelper h = new SecureStorageHelper(16);
        ((HashMap) h.first).put(null, List.of("a"));
        KeyedValues ok = new KeyedValues(Map.of("b", 1));
        SecureStorageHelper.updateState(h, ok);
        // Values without a watched key are stored; an update that throws leaves the stored values
        // as they were.
        assertSame(ok, h.second);
        assertThrows(NullPointerException.class, () -> SecureStorageHelper.updateState(h, new KeyedValues(Map.of("a", 1))));
        assertSame(ok, h.second);
        ((HashMap) h.first).put("k", List.of());
        assertThrows(ClassCastException.class, () -> SecureStorageHelper.updateState(h, ok));
        // filterKeys keeps only listed keys that are present, so "c" is ignored.
        assertEquals(Map.of("a", 1), SecureStorageHelper.filterKeys(new KeyedValues(Map.of("a", 1, "b", 2)), List.of("a", "c")).values);
    }

    @Test
    public void mapCopyAndListViewMadeOnce() {
        SecureStorageHelper h = new SecureStorageHelper(22);
        ((Map) h.first).put("x", 1);
        Map u = h.getUnmodifiableMap();
        ((Map) h.first).put("y", 2);
        // The map copy is made on the first call and returned again after, so the later put of "y"
        // is not seen and the copy rejects writes.
        assertSame(u, h.getUnmodifiableMap());
        assertEquals(Map.of("x", 1), u);
        assertThrows(UnsupportedOperationException.class, () -> u.put("z", 3));
        List src = new ArrayList(List.of(1, 2));
        SecureStorageHelper l = new SecureStorageHelper(1, src, null);
        List v = l.getLazyList();
        assertSame(v, l.getLazyList());
        src.add(3);
        // The list view is made once and reads through to the source, so the later 3 shows up.
        assertEquals(List.of(1, 2, 3), v);
    }
}
