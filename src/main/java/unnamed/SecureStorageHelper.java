/*
 * Holds the state for one of many unrelated roles in a single object: the int kind selects the
 * role, and the untyped slots first and second carry that role's objects. Each constructor sets
 * kind and fills the slots, and each method casts the slots back to the types its role expects, so
 * a method works only on an instance built by the matching constructor. The roles cover Android
 * Keystore RSA-OAEP wrapping of AES keys, a locked table of client delivery tokens, platform
 * message channel dispatch and replies, key event forwarding, biometric and push callbacks,
 * playlist parser wrapping, event record serialization, audio offload queries, lazy extractor
 * construction, Bluetooth SCO input routing, emoji glyph checks and typeface callback dispatch.
 * Shared state is limited to the two slots, and several roles lock on the object in first.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;

import com.llfbandit.record.record.bluetooth.BluetoothReceiver;
import com.tencent.android.tpush.XGIOperateCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import me.weldalor.xcsq_app.MainActivity;

/**
 * Implements the callback and factory interfaces of several subsystems at once. Only the methods
 * that belong to the role chosen by kind can run without a cast failure.
 */
public final class SecureStorageHelper implements KeyWrapCipher, ByteMessageHandler, SourceFactory,
        ParserFactory, PlaylistParser, ResultCallback, KeyResponder, ReplyCallback, MethodHandler, XGIOperateCallback
{

    // selects which of the roles below this instance plays
    public int kind;

    /**
     * First role slot: for example the key alias, the token Hashtable, a delegate parser, a
     * context or a callback target, depending on kind.
     */
    public Object first;
    /**
     * Second role slot: for example a context, a closed-state error, a channel, a cached flag or a
     * lazily built view, depending on kind.
     */
    public Object second;

    /**
     * Builds the key-wrapping role. It derives the keystore alias from the package name and an
     * optional suffix, and it generates a new RSA key pair when the private key or its certificate
     * is absent.
     */
    public SecureStorageHelper(Context context, StorageOptions options) throws
            IOException,
            InvalidAlgorithmParameterException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException {
        this.kind = 24;

        // The context must be stored before any key generation, because applyLocale reads it from
        // second.
        this.second = context;

        String keyAlias = context.getPackageName() + ".FlutterSecureStoragePluginKeyOAEP";
        // With package "com.example.app" and suffix "user", the alias becomes
        // "com.example.app.FlutterSecureStoragePluginKeyOAEP.user". A null suffix leaves the alias
        // without the trailing part.
        String owner = options.aliasSuffix;
        if (owner != null) {
            keyAlias += "." + owner;
        }

        // The alias goes into first before generation, because buildKeySpec, wrapKey, unwrapKey
        // and deleteKey all read it from there.
        this.first = keyAlias;

        // The keystore must be loaded with a null parameter before any entry can be read.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key privKey = keyStore.getKey(keyAlias, null);
        Certificate pubKey = keyStore.getCertificate(keyAlias);
        // A pair is generated only when either half is missing. Once deleteKey has removed the
        // entry, both lookups return null and the next construction regenerates it.
        if (privKey == null || pubKey == null) {
            // The default locale is switched to English for the generation and restored in
            // finally, so it comes back even when generation throws.
            Locale previousLocale = Locale.getDefault();
            try {
                applyLocale(Locale.ENGLISH);

                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now until 25 years from now.
                end.add(Calendar.YEAR, 25);
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                gen.initialize(buildKeySpec(start, end));
                gen.generateKeyPair();
            } finally {
                applyLocale(previousLocale);
            }
        }
    }

    /**
     * Leaves both slots null. Roles that build their state lazily, such as getLazyList, depend on
     * second starting out null.
     */
    public SecureStorageHelper(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * Sets the slots directly. onMessage uses this form to build the kind 3 reply object, with the
     * channel-owning helper in second and the raw ByteReply in first.
     */
    public SecureStorageHelper(Object secondValue, Object firstValue, int kind, boolean unusedFlag) {
        this.kind = kind;
        this.second = secondValue;
        this.first = firstValue;
    }

    /**
     * Kind 9 accepts a null context and keeps only its application context. Kind 10 also creates
     * the source factory that createStorage needs. Any other kind stores the context as given, and
     * its getClass call throws NullPointerException when the context is null.
     */
    public SecureStorageHelper(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                this.first = context == null ? null : context.getApplicationContext();
                break;
            case 10:
                this.first = context.getApplicationContext();
                this.second = new HttpSourceFactory(0);
                break;
            default:
                context.getClass();
                this.first = context;
                break;
        }
    }

    /**
     * Kind 15 prepares the reusable buffer and stream for serialize. Kind 16 starts with an empty
     * selection map and empty state for updateState. Kind 22 starts with only a map, so
     * getUnmodifiableMap can snapshot it. Every other kind gets a lock and an insertion-ordered
     * map.
     */
    public SecureStorageHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 15: {
                // The 512-byte capacity is only the starting size, and the stream grows as records
                // are written.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                this.first = stream;
                this.second = new DataOutputStream(stream);
                break;
            }
            case 16:
                this.first = new HashMap<>();
                this.second = KeyedValues.EMPTY;
                break;
            case 22:
                this.first = new HashMap<>();
                break;
            default:
                this.first = new ReentrantLock();
                this.second = new LinkedHashMap<>();
                break;
        }
    }

    /**
     * The general form with kind first. createParser uses it to build kind 18 wrappers, holding
     * the delegate parser in first and the key list in second.
     */
    public SecureStorageHelper(int kind, Object firstValue, Object secondValue) {
        this.kind = kind;
        this.first = firstValue;
        this.second = secondValue;
    }

    /**
     * Key event role. handleEvent feeds each code point through the combiner in second and sends
     * the result on the responder's channel in first.
     */
    public SecureStorageHelper(ChannelResponder channelResponder) {
        this.kind = 23;
        this.second = new CharacterCombiner();
        this.first = channelResponder;
    }

    /**
     * Keyboard state role. onMethodCall answers with the map in first, which starts out empty.
     */
    public SecureStorageHelper(CallbackBox box) {
        this.kind = 25;
        this.second = box;
        this.first = new HashMap<>();
    }

    /**
     * Creates the localization channel with the standard codec before installing the handler. The
     * handler wraps this object, so incoming calls reach this instance.
     */
    public SecureStorageHelper(Messenger messenger) {
        this.kind = 26;
        CallbackBox handler = new CallbackBox(29, this);
        Channel channel = new Channel(messenger, "flutter/localization", Codecs.STANDARD, null, 10);
        this.first = channel;
        channel.setHandler(handler);
    }

    /**
     * Same state as kind 10 of the context constructor, but it takes a caller-supplied factory
     * instead of a new one.
     */
    public SecureStorageHelper(Context context, HttpSourceFactory factory) {
        this.kind = 10;
        this.first = context.getApplicationContext();
        this.second = factory;
    }

    /**
     * Glyph role. hasGlyph reads the tester from second.
     */
    public SecureStorageHelper(Channel channel, TaskQueue taskQueue, GlyphTester tester) {
        this.kind = 14;
        this.first = channel;
        this.second = tester;
    }

    /**
     * Pairs the crypto info with a pattern object that starts at zero encrypted and zero skipped
     * blocks.
     */
    public SecureStorageHelper(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 8;
        this.first = cryptoInfo;
        this.second = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * Attaches a text watcher to the view and installs one editable factory shared by all views.
     * That factory is created once under a double-checked lock.
     */
    public SecureStorageHelper(TextInputView view) {
        this.kind = 13;
        this.first = view;
        EditTextWatcher watcher = new EditTextWatcher(view);
        this.second = watcher;
        view.addTextChangedListener(watcher);
        if (WatcherEditableFactory.instance == null) {
            synchronized (WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    WatcherEditableFactory factory = new WatcherEditableFactory();
                    try {
                        // The watcher class is looked up without initializing it. If loading
                        // fails, watcherClass stays unset and the factory is still published.
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher",
                                false, WatcherEditableFactory.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // left unset when the class cannot be loaded
                    }
                    // The instance is assigned only after the lookup has run, so any non-null
                    // instance has already had its lookup attempted.
                    WatcherEditableFactory.instance = factory;
                }
            }
        }
        view.setEditableFactory(WatcherEditableFactory.instance);
    }

    public SecureStorageHelper(ModuleConfig config) {
        this.kind = 12;
        this.second = config;
    }

    public SecureStorageHelper(Matcher matcher, String input) {
        this.kind = 28;
        this.first = matcher;
    }

    /**
     * Extractor role. The AtomicBoolean in second records that the constructor class was not
     * found, and it also serves as the lock for newExtractor.
     */
    public SecureStorageHelper(ConstructorLoader loader) {
        this.kind = 11;
        this.first = loader;
        this.second = new AtomicBoolean(false);
    }

    @Override
    public final Cipher getCipher(Context context) {
        return null;
    }

    /**
     * Kind 0 empties the token table while holding the table's own lock. Every other kind drops
     * both slot references.
     */
    public void clear() {
        switch (this.kind) {
            case 0:
                synchronized ((Hashtable) this.first) {
                    ((Hashtable) this.first).clear();
                }
                break;
            default:
                this.first = null;
                this.second = null;
                break;
        }
    }

    @Override
    public String toString() {
        // Kind 0 prints each token's internal state in braces, one per line, using the platform
        // line separator. Every other kind uses the default object text.
        switch (this.kind) {
            case 0: {
                String string;
                String eol = System.getProperty("line.separator", "\n");
                StringBuffer buf = new StringBuffer();
                // The table stays locked for the whole enumeration, so no entry can be added or
                // removed while the text is being built.
                synchronized ((Hashtable) this.first) {
                    for (Enumeration en = ((Hashtable) this.first).elements(); en.hasMoreElements();) {
                        ClientToken p = (ClientToken) en.nextElement();
                        buf.append("{" + p.internal + "}" + eol);
                    }
                    string = buf.toString();
                }
                return string;
            }
            default:
                return super.toString();
        }
    }

    /**
     * Iterates over a copy of the selection map in first. For each entry it compares the keys the
     * entry selects in the new state with the same keys in the current state in second. A non-null
     * key raises ClassCastException, and any difference raises an exception before the store. The
     * new state is stored only when every entry matches.
     */
    public static void updateState(SecureStorageHelper helper, KeyedValues state) {
        for (Map.Entry<Object, List> e : new HashMap<>((HashMap<Object, List>) helper.first).entrySet()) {
            if (e.getKey() != null) {
                throw new ClassCastException();
            }
            List selected = e.getValue();
            KeyedValues left = filterKeys(state, selected);
            KeyedValues right = filterKeys((KeyedValues) helper.second, selected);
            if (!left.equals(right)) {
                throw null;
            }
        }
        helper.second = state;
    }

    // keeps only the entries whose keys are listed
    public static KeyedValues filterKeys(KeyedValues value, List keys) {
        Map source = value.values;
        Map result = new HashMap(source);
        Set keyHolders = new HashSet(keys);
        // The key set is copied before the loop, so removing entries from result cannot disturb
        // the iteration.
        Set keyNames = new HashSet(source.keySet());
        for (Object nameObj : keyNames) {
            if (!keyHolders.contains(nameObj)) {
                result.remove(nameObj);
            }
        }
        return new KeyedValues(result);
    }

    // removes a whole span when the caret touches it and no modifier is held
    public static boolean handleDelete(Editable text, KeyEvent event, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selStart = Selection.getSelectionStart(text);
            int selEnd = Selection.getSelectionEnd(text);
            if (selStart != -1 && selEnd != -1 && selStart == selEnd) {
                DeletableSpan[] spans = text.getSpans(selStart, selEnd, DeletableSpan.class);
                if (spans != null && spans.length > 0) {
                    for (DeletableSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        if ((forwardDelete && spanStart == selStart)
                                || (!forwardDelete && spanEnd == selStart)
                                || (selStart > spanStart && selStart < spanEnd)) {
                            text.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null message or a message without an id leaves the table unchanged.
     */
    public void removeToken(TypedFrame message) {
        if (message != null) {
            String key = message.getId();
            if (key != null) {
                ((Hashtable) this.first).remove(key);
            }
        }
    }

    /**
     * Looks up a token by the message id in decimal, so messageId 42 uses key "42". When none
     * exists it creates one and registers it under the same lock, so repeated calls for one id
     * return the same token.
     */
    public final DeliveryToken restoreDeliveryToken(PublishMessage message) {
        DeliveryToken dc;
        synchronized ((Hashtable) this.first) {
            String s = Integer.toString(message.messageId);
            if (((Hashtable) this.first).containsKey(s)) {
                dc = (DeliveryToken) ((Hashtable) this.first).get(s);
            }
            else {
                dc = new DeliveryToken();
                dc.internal.key = s;
                ((Hashtable) this.first).put(s, dc);
            }
        }
        return dc;
    }

    /**
     * When setClosedError has stored an error, that error is thrown instead of storing the token.
     * The check and the store run under the table lock, so no token can be added after the closed
     * state is set.
     */
    public void saveToken(ClientToken args, TypedFrame message) {
        try {
            synchronized ((Hashtable) this.first) {
                ClientException closedError = (ClientException) this.second;
                if (closedError != null) {
                    throw closedError;
                }
                storeEntry(args, message.getId());
            }
        } catch (Throwable t) {
            // This passes the checked ClientException through unchanged without declaring it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the token's key before inserting it. A second token with the same key replaces the
     * first.
     */
    public void storeEntry(ClientToken args, String s) {
        synchronized ((Hashtable) this.first) {
            args.internal.key = s;
            ((Hashtable) this.first).put(s, args);
        }
    }

    /**
     * Changes the JVM default locale, then sets the same locale on the configuration of the
     * context held in second. second must hold a Context.
     */
    public final void applyLocale(Locale value) {
        Locale.setDefault(value);
        Context context = (Context) this.second;
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(value);
        context.createConfigurationContext(configuration);
    }

    /**
     * In this role, second is the channel and first is the handler. The decoded message and a kind
     * 3 reply object bound to this are passed to the handler, so the handler's answer is encoded
     * with the same channel codec.
     */
    @Override
    public final void onMessage(ByteBuffer message, ByteReply reply) {
        Channel channel = (Channel) this.second;
        try {
            IncomingHandler handler = (IncomingHandler) this.first;
            Object decoded = ((Codec) channel.codec).decode(message);
            handler.handle(decoded, new SecureStorageHelper(this, reply, 3, false));
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder("BasicMessageChannel#");
            sb.append((String) channel.name);
            Log.e(sb.toString(), "Failed to handle message", e);
            reply.reply(null);
        }
    }

    /**
     * Undoes startBluetoothRouting. From SDK 31 it clears the communication device; below that it
     * stops SCO only if SCO is on. The device callback and the receiver are unregistered only if
     * they were set up, and then second is cleared so a later routing call builds a new receiver.
     * It does nothing to the audio state when second is already null.
     */
    public void disposeReceiver() {
        BluetoothReceiver bluetoothReceiver = (BluetoothReceiver) this.second;
        if (bluetoothReceiver != null) {
            AudioManager audioManager = bluetoothReceiver.audioManager;
            if (Build.VERSION.SDK_INT >= 31) {
                audioManager.clearCommunicationDevice();
            }
            else if (audioManager.isBluetoothScoOn()) {
                audioManager.stopBluetoothSco();
            }
            DeviceCallback callback = bluetoothReceiver.deviceCallback;
            if (callback != null) {
                audioManager.unregisterAudioDeviceCallback(callback);
                bluetoothReceiver.deviceCallback = null;
            }
            bluetoothReceiver.readyCallback = null;
            bluetoothReceiver.scoConnected = false;
            if (bluetoothReceiver.registered) {
                bluetoothReceiver.context.unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver.registered = false;
            }
        }
        this.second = null;
    }

    /**
     * first and second are parallel arrays, and the first matching track type selects the buffer
     * at the same index. Example: types [1, 2] with type 2 return buffers[1]. An unmatched type
     * logs a warning and returns a sink that discards the data.
     */
    public TrackSink getTrackOutput(int type) {
        int[] trackKey = (int[]) this.first;
        for (int i = 0; i < trackKey.length; i++) {
            if (type == trackKey[i]) {
                return ((SampleBuffer[]) this.second)[i];
            }
        }
        Logger.warn("BaseMediaChunkOutput", "Unmatched track of type: " + type);
        return new DiscardingSink();
    }

    /**
     * When the box has no target, it replies with the map already in first. Only
     * "getKeyboardState" is served; any other method is answered as not implemented.
     */
    @Override
    public void onMethodCall(MethodInvocation call, MethodResult result) {
        CallbackBox entry = (CallbackBox) this.second;
        TaskHolder token = (TaskHolder) entry.target;
        if (token == null) {
            result.success((Map) this.first);
            return;
        }
        if (!((String) call.method).equals("getKeyboardState")) {
            result.notImplemented();
            return;
        }
        try {
            // The pressed-key map comes from the first responder in the payload array. The
            // unmodifiable wrapper is a view, so later changes to pressedKeys show through in the
            // cached map.
            Map state = ((EmbedderResponder) ((KeyResponder[]) token.payload)[0]).pressedKeys;
            this.first = Collections.unmodifiableMap(state);
        }
        catch (IllegalStateException e) {
            result.error("error", e.getMessage(), null);
        }
        result.success((Map) this.first);
    }

    /**
     * Encodes the answer with the codec of the channel held by the originating helper in second,
     * then passes the bytes to the raw reply in first.
     */
    @Override
    public final void reply(Object arg) {
        ByteReply builder = (ByteReply) this.first;
        Object data = ((Codec) ((Channel) ((SecureStorageHelper) this.second).second).codec).encode(arg);
        builder.reply(data);
    }

    @Override
    public void handleEvent(KeyEvent keyEvent, ResponseCallback callback) {
        // Only ACTION_DOWN (0) and ACTION_UP (1) are forwarded. Any other action is reported as
        // unhandled at once, without reaching the channel.
        int action = keyEvent.getAction();
        if (action != 0 && action != 1) {
            callback.onHandled(false);
            return;
        }
        CharacterCombiner eventSink = (CharacterCombiner) this.second;
        Character c = eventSink.combine(keyEvent.getUnicodeChar());
        boolean isKeyUp = action != 0;
        ChannelResponder keyEventChannel = (ChannelResponder) this.first;
        ReplyWrapper handledReply = new ReplyWrapper(16, callback);
        Channel channel = keyEventChannel.channel;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", isKeyUp ? "keyup" : "keydown");
        map.put("keymap", "android");
        map.put("flags", keyEvent.getFlags());
        // plainCodePoint is the character with no meta state applied, and codePoint uses the
        // event's current meta state.
        map.put("plainCodePoint", keyEvent.getUnicodeChar(0));
        map.put("codePoint", keyEvent.getUnicodeChar());
        map.put("keyCode", keyEvent.getKeyCode());
        map.put("scanCode", keyEvent.getScanCode());
        map.put("metaState", keyEvent.getMetaState());
        map.put("character", c.toString());
        map.put("source", keyEvent.getSource());
        map.put("deviceId", keyEvent.getDeviceId());
        map.put("repeatCount", keyEvent.getRepeatCount());
        // The caller's callback is wrapped twice, so it is reached only through the channel's
        // reply.
        channel.send(map, new ReplyWrapper(17, handledReply));
    }

    /**
     * Unwraps an AES key using the private key under the alias in first. The OAEP settings, a
     * SHA-256 main digest with MGF1 over SHA-1, must be the same as in wrapKey or unwrapping
     * fails. A missing key throws an exception naming the alias. A key that is not a PrivateKey is
     * reported and yields null.
     */
    @Override
    public Key unwrapKey(byte[] encryptedKey) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String keyAlias = (String) this.first;
        Key privateKey = keyStore.getKey(keyAlias, null);
        if (privateKey == null) {
            throw new Exception(StringUtil.concat("No key found under alias: ", keyAlias));
        } else if (privateKey instanceof PrivateKey) {
            PrivateKey unwrappingKey = (PrivateKey) privateKey;
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "AndroidKeyStoreBCWorkaround");
            OAEPParameterSpec oaepParams = new OAEPParameterSpec(
                "SHA-256",
                "MGF1",
                MGF1ParameterSpec.SHA1,
                PSource.PSpecified.DEFAULT
            );
            cipher.init(Cipher.UNWRAP_MODE, unwrappingKey, oaepParams);
            return cipher.unwrap(encryptedKey, "AES", Cipher.SECRET_KEY);
        } else {
            Faults.report("Not an instance of a PrivateKey");
            return null;
        }
    }

    @Override
    public final ByteSource createStorage() {
        // Each call builds a new storage source from the stored application context and a new
        // source from the factory.
        return new ContextSource((Context) this.first, ((HttpSourceFactory) this.second).create());
    }

    /**
     * Creates the storage cipher from the cipher unlocked by biometric authentication. On success
     * the token is completed with null. Any failure other than a VirtualMachineError is logged,
     * wrapped and used to fail the token, and the method returns before completion so the token is
     * settled only once.
     */
    @Override
    public final void onResult(Object arg0) {
        BiometricPrompt.AuthenticationResult authResult = (BiometricPrompt.AuthenticationResult) arg0;
        TaskHolder token = (TaskHolder) this.first;
        try {
            StorageHandler secureStorageHandler = (StorageHandler) this.second;
            secureStorageHandler.storageCipher = secureStorageHandler.cipherFactory.create(
                secureStorageHandler.config,
                authResult.getCryptoObject().getCipher()
            );
            Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
        } catch (Throwable error) {
            if (error instanceof VirtualMachineError) {
                throw (VirtualMachineError) error;
            }
            Log.e("FlutterSecureStorage", "Failed to initialize storage cipher after authentication", error);
            token.fail(new Exception(error));
            return;
        }
        token.complete(null);
    }

    @Override
    public final void onError(Exception exception) {
        TaskHolder token = (TaskHolder) this.first;
        token.fail(exception);
    }

    /**
     * Wraps the delegate's parser in a kind 18 helper carrying the same key list, so parse can
     * apply the list to each result.
     */
    @Override
    public final PlaylistParser createParser(MultivariantPlaylist multivariant, MediaPlaylist previous) {
        PlaylistParser parser = ((ParserFactory) this.first).createParser(multivariant, previous);
        return new SecureStorageHelper(18, parser, (List) this.second);
    }

    @Override
    public final PlaylistParser createParser() {
        return new SecureStorageHelper(18, ((ParserFactory) this.first).createParser(), (List) this.second);
    }

    /**
     * Wraps the AES key with the public key from the certificate under the alias in first, using
     * the same OAEP settings that unwrapKey expects. A missing certificate or a certificate
     * without a public key throws an exception naming the alias.
     */
    @Override
    public byte[] wrapKey(SecretKeySpec secretKeySpec) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = (String) this.first;
        Certificate cert = keyStore.getCertificate(alias);
        if (cert == null) {
            throw new Exception(StringUtil.concat("No certificate found under alias: ", alias));
        }
        PublicKey key = cert.getPublicKey();
        if (key == null) {
            throw new Exception(StringUtil.concat("No key found under alias: ", alias));
        }
        Cipher cipher = Cipher.getInstance(
            "RSA/ECB/OAEPPadding",
            "AndroidKeyStoreBCWorkaround"
        );
        OAEPParameterSpec spec = new OAEPParameterSpec(
            "SHA-256",
            "MGF1",
            MGF1ParameterSpec.SHA1,
            PSource.PSpecified.DEFAULT
        );
        cipher.init(Cipher.WRAP_MODE, key, spec);
        return cipher.wrap(secretKeySpec);
    }

    @Override
    public Object parse(Uri uri, SourceInputStream inputStream) throws IOException {
        Object obj = ((PlaylistParser) this.first).parse(uri, inputStream);
        Playlist c = (Playlist) obj;
        List keys = (List) this.second;
        // A null or empty key list returns the playlist as parsed; otherwise the playlist is
        // copied with only the listed keys.
        if (keys == null || keys.isEmpty()) return c;
        return c.copy(keys);
    }

    /**
     * Removes the alias entry from the keystore. The next kind 24 construction for the same alias
     * then generates a new pair, and data wrapped with the old key can no longer be unwrapped.
     */
    @Override
    public void deleteKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        ks.deleteEntry((String) this.first);
    }

    /**
     * Takes a snapshot, under the table lock, of the delivery tokens that are not yet done. The
     * returned array does not change when the table changes later.
     */
    public DeliveryToken[] getActiveEntries() {
        DeliveryToken[] active;
        synchronized ((Hashtable) this.first) {
            Vector<ClientToken> tokens = new Vector<ClientToken>();
            Enumeration en = ((Hashtable) this.first).elements();
            while (en.hasMoreElements()) {
                ClientToken entry = (ClientToken) en.nextElement();
                if (entry instanceof DeliveryToken && !entry.internal.done) {
                    tokens.addElement(entry);
                }
            }
            active = tokens.toArray(new DeliveryToken[tokens.size()]);
        }
        return active;
    }

    /**
     * Storing under the table lock makes saveToken see the error consistently. A null argument
     * clears the closed state.
     */
    public void setClosedError(ClientException error) {
        synchronized ((Hashtable) this.first) {
            this.second = error;
        }
    }

    /**
     * Reports the failure code to the method result on the UI thread.
     */
    @Override
    public void onFail(Object args, int code, String msg) {
        MainActivity activity = (MainActivity) this.first;
        MethodResult result = (MethodResult) this.second;
        activity.runOnUiThread(new FailTask(code, 3, result));
    }

    /**
     * Turns the result into text trimmed by TextUtil.trim, and uses an empty string when there is
     * no result. Only non-empty text is saved as the push token, but the method result receives
     * the text on the UI thread in every case.
     */
    @Override
    public void onSuccess(Object result, int flag) {
        MainActivity activity = (MainActivity) this.first;
        MethodResult callResult = (MethodResult) this.second;

        String text = result != null ? result.toString() : null;
        String sanitized = text != null ? TextUtil.trim(text).toString() : null;
        if (sanitized == null) sanitized = "";

        if (sanitized.length() > 0) {
            Context appContext = activity.getApplicationContext();
            PushManager.saveToken(appContext, sanitized);
        }
        activity.runOnUiThread(new ResultTask(18, callResult, sanitized));
    }

    /**
     * Reuses one buffer, resetting it first. The layout is: scheme bytes, a 0 byte, value bytes, a
     * 0 byte, duration and id as 8-byte big-endian longs, then the data. writeBytes keeps only the
     * low byte of each char. Example: scheme "ab", value "c" and 3 data bytes give 2+1+1+1+8+8+3 =
     * 24 bytes. toByteArray returns a copy, so the next reset does not change an earlier result.
     */
    public final byte[] serialize(EventRecord envelope) {
        DataOutputStream dos = (DataOutputStream) this.second;
        ByteArrayOutputStream baos = (ByteArrayOutputStream) this.first;
        baos.reset();
        try {
            dos.writeBytes(envelope.scheme);
            dos.writeByte(0);
            dos.writeBytes(envelope.value);
            dos.writeByte(0);
            dos.writeLong(envelope.duration);
            dos.writeLong(envelope.id);
            dos.write(envelope.data);
            dos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Offload is reported as unsupported below SDK 29 or when the sample rate is unknown (-1). It
     * is also unsupported when no encoding or channel mask matches the format, or when the
     * platform builder rejects the format.
     */
    public final OffloadSupport getOffloadProfile(TrackFormat format, PlaybackAttributes attributes) {
        int sampleRate = format.sampleRate;
        attributes.getClass();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29 && sampleRate != -1) {
            Context context = (Context) this.first;
            Boolean cached = (Boolean) this.second;
            boolean variableRateSupported;
            if (cached != null) {
                variableRateSupported = cached;
            } else {
                // the platform answer is queried once and cached
                if (context != null) {
                    String parameters = AudioManagerProvider.get(context).getParameters("offloadVariableRateSupported");
                    // Only the exact answer "offloadVariableRateSupported=1" counts as support,
                    // and a null answer counts as unsupported. A null context caches false.
                    this.second = parameters != null && parameters.equals("offloadVariableRateSupported=1");
                } else {
                    this.second = Boolean.FALSE;
                }
                variableRateSupported = (Boolean) this.second;
            }

            String mimeType = format.mimeType;
            mimeType.getClass();
            int encoding = MimeUtil.encodingFor(mimeType, format.codecs);
            // The encoding must be known (non-zero), and the running SDK must reach that
            // encoding's minimum level.
            if (encoding != 0 && sdk >= AudioUtil.minSdkFor(encoding)) {
                int channelMask = AudioUtil.channelMaskFor(format.channelCount);
                if (channelMask == 0) {
                    return OffloadSupport.UNSUPPORTED;
                }
                AudioFormat audioFormat;
                try {
                    audioFormat = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask)
                            .setEncoding(encoding).build();
                } catch (IllegalArgumentException e) {
                    return OffloadSupport.UNSUPPORTED;
                }
                // From SDK 31 the detailed query is used: 0 means not supported, and gapless
                // playback is reported only above SDK 32 when the answer is 2.
                if (sdk >= 31) {
                    int offloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormat, attributes.toPlatform());
                    if (offloadSupport == 0) {
                        return OffloadSupport.UNSUPPORTED;
                    }
                    OffloadSupportBuilder builder = new OffloadSupportBuilder();
                    boolean hasGaplessSupport = sdk > 32 && offloadSupport == 2;
                    builder.supported = true;
                    builder.gaplessSupported = hasGaplessSupport;
                    builder.variableRateSupported = variableRateSupported;
                    return builder.build();
                }
                // On SDK 29 and 30 only a yes or no answer is available, so gapless support stays
                // unset.
                if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, attributes.toPlatform())) {
                    return OffloadSupport.UNSUPPORTED;
                }
                OffloadSupportBuilder builder = new OffloadSupportBuilder();
                builder.supported = true;
                builder.variableRateSupported = variableRateSupported;
                return builder.build();
            }
            return OffloadSupport.UNSUPPORTED;
        }
        return OffloadSupport.UNSUPPORTED;
    }

    /**
     * The constructor is loaded again on each call until a ClassNotFoundException sets the flag.
     * After that, every call returns null without trying. Other loading errors are rethrown
     * wrapped. The given arguments must match the loaded constructor's parameters.
     */
    public final ContentExtractor newExtractor(Object... args) {
        Constructor constructor = null;
        synchronized ((AtomicBoolean) this.second) {
            if (!((AtomicBoolean) this.second).get()) {
                try {
                    constructor = ((ConstructorLoader) this.first).load();
                } catch (ClassNotFoundException ex) {
                    // remembered so the lookup is not retried
                    ((AtomicBoolean) this.second).set(true);
                    constructor = null;
                } catch (Exception ex) {
                    throw new RuntimeException("Error instantiating extension", ex);
                }
            }
        }

        if (constructor == null) {
            return null;
        }
        try {
            return (ContentExtractor) constructor.newInstance(args);
        } catch (Exception ex) {
            throw new IllegalStateException("Unexpected error creating extractor", ex);
        }
    }

    /**
     * Creates the list backed by this object on the first call and returns the same list
     * afterwards.
     */
    public final List getLazyList() {
        if (this.second == null) {
            this.second = new BackedList(this);
        }
        return (BackedList) this.second;
    }

    /**
     * Copies first once, under this object's lock, and caches an unmodifiable view of that copy.
     * Later changes to the map in first do not appear in the result.
     */
    public Map getUnmodifiableMap() {
        synchronized (this) {
            if (this.second == null) {
                this.second = Collections.unmodifiableMap(new HashMap<Object, Object>((HashMap<?, ?>) this.first));
            }
            return (Map) this.second;
        }
    }

    // the result is cached in the entry: 1 = missing, 2 = present
    public boolean hasGlyph(CharSequence charSequence, int n, int n2, EmojiEntry entry) {
        if (entry.glyphState == 0) {
            GlyphTester tester = (GlyphTester) this.second;
            MetadataTable metadata = entry.metadata();
            int offset = metadata.offset(8);
            if (offset != 0) {
                metadata.buffer.getShort(offset + metadata.position);
            }
            ThreadLocal builderHolder = GlyphTester.BUILDER;
            if (builderHolder.get() == null) {
                builderHolder.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) builderHolder.get();
            builder.setLength(0);
            for (; n < n2; n++) {
                builder.append(charSequence.charAt(n));
            }
            entry.glyphState = tester.paint.hasGlyph(builder.toString()) ? 2 : 1;
        }
        return entry.glyphState == 2;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Purpose 3 combines encrypt (1) and decrypt (2). The subject is CN= followed by the alias,
     * the serial number is 1, and the validity runs between the two calendars. The SHA-256 digest
     * and OAEP padding match what wrapKey and unwrapKey use.
     */
    public KeyGenParameterSpec buildKeySpec(final Calendar calendar, final Calendar calendar2) {
        return new KeyGenParameterSpec.Builder((String) this.first, 3)
                .setCertificateSubject(new X500Principal(StringUtil.concat("CN=", (String) this.first)))
                .setDigests("SHA-256")
                .setBlockModes("ECB")
                .setEncryptionPaddings("OAEPPadding")
                .setCertificateSerialNumber(BigInteger.valueOf(1L))
                .setCertificateNotBefore(calendar.getTime())
                .setCertificateNotAfter(calendar2.getTime())
                .build();
    }

    /**
     * Calls onReady at once when SCO was not requested, when a chosen device is not Bluetooth SCO
     * (type 7), or when routing already exists in second. In the not-SCO case it first tears down
     * any earlier routing.
     */
    public void startBluetoothRouting(RecordConfig audio, RouteCallback info) {
        if (!audio.bluetoothSco) {
            info.onReady();
            return;
        }
        AudioDeviceInfo device = audio.device;
        if (device != null && device.getType() != 7) {
            disposeReceiver();
            info.onReady();
            return;
        }
        if (this.second != null) {
            info.onReady();
            return;
        }

        BluetoothReceiver receiver = new BluetoothReceiver((Context) this.first);
        // The receiver is stored before registration, so repeated calls return early and
        // disposeReceiver can undo this setup.
        this.second = receiver;
        CallbackBox readyCallback = new CallbackBox(8, info);

        receiver.context.registerReceiver(receiver, receiver.filter);
        // The registered flag lets disposeReceiver unregister the receiver exactly once.
        receiver.registered = true;

        receiver.readyCallback = readyCallback;

        DeviceCallback deviceCallback = new DeviceCallback(2, receiver);
        receiver.deviceCallback = deviceCallback;
        AudioManager audioManager = receiver.audioManager;
        audioManager.registerAudioDeviceCallback(deviceCallback, null);

        // input devices other than telephony, echo reference and remote submix
        AudioDeviceInfo[] availableDevices = audioManager.getDevices(1);
        ArrayList<AudioDeviceInfo> inputDevices = new ArrayList<>();
        for (AudioDeviceInfo candidate : availableDevices) {
            if (candidate.isSource() && candidate.getType() != 18 && candidate.getType() != 25
                    && candidate.getType() != 28) {
                inputDevices.add(candidate);
            }
        }

        HashSet knownDevices = receiver.devices;
        // Devices accumulate in the receiver's set, and the HashSet ignores duplicates.
        knownDevices.addAll(inputDevices);
        if (!knownDevices.isEmpty()) {
            for (Object dev : knownDevices) {
                // Only the first SCO device found is acted on.
                if (((AudioDeviceInfo) dev).getType() == 7) {
                    if (audioManager.isBluetoothScoAvailableOffCall()) {
                        if (audioManager.isBluetoothScoAvailableOffCall()) {
                            // From SDK 31 the first SCO communication device is selected.
                            // scoConnected is set and onReady is called even when no such device
                            // is listed.
                            if (Build.VERSION.SDK_INT >= 31) {
                                for (AudioDeviceInfo availableDevice : audioManager.getAvailableCommunicationDevices()) {
                                    if (availableDevice.getType() == 7) {
                                        AudioCompat.setCommunicationDevice(audioManager, availableDevice);
                                        receiver.scoConnected = true;
                                        info.onReady();
                                        return;
                                    }
                                }

                                receiver.scoConnected = true;
                                info.onReady();
                                return;
                            }

                            if (!audioManager.isBluetoothScoOn()) {
                                audioManager.startBluetoothSco();
                            }
                        }
                        // Below SDK 31 this returns without calling onReady; the wrapped callback
                        // is kept in readyCallback.
                        return;
                    }
                    // When SCO is not available off call, the loop stops and falls through to
                    // onReady below.
                    break;
                }
            }
        }

        info.onReady();
    }

    /**
     * Status 0 posts the loaded typeface to the callback. Any other status posts an error carrying
     * that status. Both go through the executor held in second.
     */
    public void onTypefaceLoaded(FontResult typefaceResult) {
        CallbackExecutor executor = (CallbackExecutor) this.second;
        FontCallback callback = (FontCallback) this.first;
        int status = typefaceResult.status;
        if (status == 0) {
            Typeface typeface = typefaceResult.typeface;
            executor.execute(new FontTask(0, callback, typeface));
            return;
        }
        executor.execute(new FontErrorTask(callback, status));
    }
}
