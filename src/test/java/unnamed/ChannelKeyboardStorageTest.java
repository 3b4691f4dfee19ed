/*
 * Checks, under Robolectric, how a Channel carries values through the standard codec over a
 * Messenger, and how key events go out on the keyevent channel and are redispatched when
 * unhandled. It also checks how keyboard state is answered from an embedder responder, that a
 * FlagBuilder builds only once, and how SecureStorageHelper keeps a key pair in a fake Android
 * keystore and uses it to wrap an AES key. Each test builds its channels on the shared Messenger
 * m, and most record outcomes in the shared list got.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.view.KeyEvent;
import android.view.View;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import keystore.AndroidKeyStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message channel, key event responders and secure storage keys. */
@RunWith(RobolectricTestRunner.class)
public class ChannelKeyboardStorageTest {
    static final Codecs C = Codecs.STANDARD;
    Messenger m = new Messenger();
    List<Object> got = new ArrayList<>();

    /**
     * Keeps only the last outcome: the success value, "E" plus the error code, or "NI" for not
     * implemented.
     */
    static class R implements MethodResult {
        Object v;
        public void success(Object o) { v = o; }
        public void error(String c, String s, Object d) { v = "E" + c; }
        public void notImplemented() { v = "NI"; }
    }

    /**
     * An 'A' key event with the given action, no repeat or meta state, device -1 and scan code 30;
     * the keyboard-state test expects 30 as the recorded scan code.
     */
    static KeyEvent key(int action) {
        return new KeyEvent(0, 0, action, KeyEvent.KEYCODE_A, 0, 0, -1, 30);
    }

    @Before
    public void setUp() {
        // The fake keystore is installed and then emptied, so no key pair made by an earlier test
        // is found under the alias.
        AndroidKeyStore.install();
        AndroidKeyStore.ENTRIES.clear();
    }

    @Test
    public void messageChannelAnswersThroughCodec() {
        Channel c = new Channel(m, "x", C, null, 0);
        // Raw bytes decode to "hi!", the codec-level send gets "yo!", and a handler that throws
        // yields a null reply on the raw send, giving [hi!, yo!, null].
        c.setMessageHandler((msg, r) -> r.reply(msg + "!"));
        m.send("x", C.encode("hi"), r -> got.add(C.decode((ByteBuffer) r)));
        c.send("yo", got::add);
        new Channel(m, "y", C, null, 0).setMessageHandler((msg, r) -> { throw new RuntimeException(); });
        m.send("y", C.encode("hi"), got::add);
        assertEquals(Arrays.asList("hi!", "yo!", null), got);
    }

    @Test
    public void localizationChannelNotImplemented() {
        // Building the helper on a messenger registers a flutter/localization handler that answers
        // an unknown method as not implemented.
        new SecureStorageHelper(m);
        assertTrue(m.handlers.containsKey("flutter/localization"));
        R r = new R();
        new Channel(m, "flutter/localization", C, null, 0).invoke("x", null, r);
        assertEquals("NI", r.v);
    }

    /**
     * The fake handler records each message and replies with the next queued value, so a test must
     * send no more events than it queued replies.
     */
    SecureStorageHelper responder(Object... replies) {
        Channel c = new Channel(m, "keyevent", C, null, 0);
        Iterator<Object> it = Arrays.asList(replies).iterator();
        c.setMessageHandler((msg, r) -> { got.add(msg); r.reply(it.next()); });
        return new SecureStorageHelper(new ChannelResponder(c));
    }

    @Test
    public void keyEventSentAndReplyRead() {
        // Only a map with handled=true counts as handled; handled=false, the string "x" and null
        // all report false, and ACTION_MULTIPLE reports false without being sent, so got holds 4
        // messages for 5 events.
        SecureStorageHelper s = responder(Map.of("handled", true), Map.of("handled", false), "x", null);
        List<Boolean> h = new ArrayList<>();
        // i == 1 sends ACTION_UP (1) and the other passes send ACTION_DOWN (0), so the second
        // message is a keyup.
        for (int i = 0; i < 4; i++) s.handleEvent(key(i == 1 ? 1 : 0), h::add);
        s.handleEvent(key(KeyEvent.ACTION_MULTIPLE), h::add);
        assertEquals(Arrays.asList(true, false, false, false, false), h);
        assertEquals(4, got.size());
        Map e = (Map) got.get(0);
        // The sent map carries type, keymap "android", keyCode 29 (KEYCODE_A), scan code 30, meta
        // state 0 and the character "a".
        assertEquals(Arrays.asList("keydown", "android", 29, 30, 0, "a"), Arrays.asList(e.get("type"),
                e.get("keymap"), e.get("keyCode"), e.get("scanCode"), e.get("metaState"), e.get("character")));
        assertEquals("keyup", ((Map) got.get(1)).get("type"));
    }

    /**
     * A FlagBuilder(0) whose target is the pending event, used as the handled callback.
     */
    FlagBuilder pending(PendingKeyEvent p) {
        FlagBuilder f = new FlagBuilder(0);
        f.target = p;
        return f;
    }

    @Test
    public void unhandledKeyRedispatchedOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        View v = new View(ctx);
        List<KeyEvent> seen = new ArrayList<>();
        v.setOnKeyListener((view, code, ev) -> seen.add(ev));
        KeyEvent ev = key(0);
        PendingKeyEvent p = new PendingKeyEvent();
        // remaining = 2 means two responders must answer; the first unhandled answer only counts
        // down, and the second redispatches the event to the view once.
        p.remaining = 2;
        p.dispatcher = new KeyEventRelay(v);
        p.event = ev;
        FlagBuilder a = pending(p);
        a.onHandled(false);
        assertTrue(seen.isEmpty());
        FlagBuilder b = pending(p);
        responder(Map.of("handled", false)).handleEvent(ev, b);
        assertEquals(Arrays.asList(ev), seen);
        // The callback has already been used, so answering through it again throws.
        assertThrows(IllegalStateException.class, () -> b.onHandled(true));
        PendingKeyEvent q = new PendingKeyEvent();
        q.remaining = 1;
        q.dispatcher = p.dispatcher;
        // With one responder left and the event handled, nothing is redispatched and seen stays at
        // 1.
        pending(q).onHandled(true);
        assertEquals(1, seen.size());
    }

    @Test
    public void keyboardStateFromEmbedder() {
        // The embedder responder records each pressed key, which getKeyboardState returns keyed by
        // scan code string: "30" maps to 29 (A) and "48" to 30 (KEYCODE_B).
        EmbedderResponder e = new EmbedderResponder();
        e.handleEvent(key(0), got::add);
        e.handleEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_B, 0, 0, -1, 48), got::add);
        // The handler is set on one Channel and called through a second on the same name, so the
        // call crosses the messenger; other methods answer not implemented.
        new Channel(m, "flutter/keyboard", C, null, 0).setHandler(new SecureStorageHelper(new CallbackBox(25, new TaskHolder(new KeyResponder[] {e}))));
        Channel ui = new Channel(m, "flutter/keyboard", C, null, 0);
        R r = new R();
        ui.invoke("getKeyboardState", null, r);
        assertEquals(Map.of("30", 29, "48", 30), r.v);
        ui.invoke("other", null, r);
        assertEquals("NI", r.v);
    }

    @Test
    public void flagBuilderIsSingleUse() {
        FlagBuilder f = new FlagBuilder();
        f.add(3);
        f.add(5);
        FlagSet s = f.build();
        assertTrue(s.flags.get(3) && s.flags.get(5) && !s.flags.get(4));
        // Two entries, for 3 and 5; an unset flag such as 4 reads false.
        assertEquals(2, s.flags.size());
        assertThrows(IllegalStateException.class, () -> f.add(1));
        assertThrows(IllegalStateException.class, f::build);
        // The copy shares the target and inherits the used state, so it cannot build either.
        FlagBuilder copy = new FlagBuilder(f);
        assertSame(f.target, copy.target);
        assertThrows(IllegalStateException.class, copy::build);
    }

    @Test
    public void storageKeyPairWrapsAesKey() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StorageOptions o = new StorageOptions();
        // The key pair is stored under the package name plus a fixed suffix; an aliasSuffix
        // appends "." and the suffix.
        String alias = ctx.getPackageName() + ".FlutterSecureStoragePluginKeyOAEP";
        Locale before = Locale.getDefault();
        // The default locale is set to German before construction and checked afterwards, showing
        // the helper leaves whatever default it found in place.
        Locale.setDefault(Locale.GERMAN);
        SecureStorageHelper h = new SecureStorageHelper(ctx, o);
        assertEquals(Locale.GERMAN, Locale.getDefault());
        Locale.setDefault(before);
        KeyPair kp = AndroidKeyStore.ENTRIES.get(alias);
        assertNotNull(kp);
        new SecureStorageHelper(ctx, o);
        // A second construction finds the existing entry and keeps the same pair.
        assertSame(kp, AndroidKeyStore.ENTRIES.get(alias));
        o.aliasSuffix = "u";
        new SecureStorageHelper(ctx, o);
        assertTrue(AndroidKeyStore.ENTRIES.containsKey(alias + ".u"));
        SecretKeySpec k = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
        assertEquals(k, h.unwrapKey(h.wrapKey(k)));
        h.deleteKey();
        // Once the key is deleted, wrapping fails with a message naming the alias.
        Exception x = assertThrows(Exception.class, () -> h.wrapKey(k));
        assertEquals("No certificate found under alias: " + alias, x.getMessage());
    }

    @Test
    public void authResultSetsStorageCipher() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        BiometricPrompt.AuthenticationResult res =
                new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(cipher), 1);
        StorageHandler sh = new StorageHandler();
        sh.config = new StorageOptions();
        // The factory returns the cipher only when given the helper's own config, so a stored
        // cipher shows the config was passed through.
        sh.cipherFactory = (cfg, c) -> cfg == sh.config ? c : null;
        TaskHolder t = new TaskHolder(null);
        new SecureStorageHelper(5, t, sh).onResult(res);
        assertSame(cipher, sh.storageCipher);
        // A successful result stores the cipher and completes the task with no value and no error;
        // a factory that throws completes it with an error, and onError passes on the same
        // exception.
        assertTrue(t.done && t.value == null && t.error == null);
        sh.cipherFactory = (cfg, c) -> { throw new Exception("bad"); };
        TaskHolder t2 = new TaskHolder(null);
        new SecureStorageHelper(5, t2, sh).onResult(res);
        assertTrue(t2.done && t2.error != null);
        TaskHolder t3 = new TaskHolder(null);
        Exception e = new Exception();
        new SecureStorageHelper(5, t3, sh).onError(e);
        assertSame(e, t3.error);
    }
}
