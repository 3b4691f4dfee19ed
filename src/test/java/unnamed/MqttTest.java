/*
 * Drives the MQTT connect path against local socket brokers that read a CONNECT packet, log its
 * protocol level and reply with a CONNACK carrying a chosen return code. The tests check server
 * rotation, fallback from level 4 to level 3, failure reporting through the token and user
 * callback, and the token store. The fields log, latch, err and ok are shared between the broker
 * threads, the service and user callbacks and the assertions; run() resets them before each
 * connect and waits on the latch. Every opened ServerSocket is closed after each test, which ends
 * its broker thread.
 */
package unnamed;

import static org.junit.Assert.*;
import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.IntUnaryOperator;
import org.junit.*;

/** MQTT connect with server rotation and protocol fallback, and the kind-0 token store. */
public class MqttTest {
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final List<ServerSocket> open = new ArrayList<>();
    CountDownLatch latch;
    Throwable err;
    boolean ok;

    /**
     * Assumes a one-byte remaining length; the body starts with a two-byte protocol name length,
     * so b[2 + b[1]] is the level byte (b[6] for "MQTT"). A negative code from rc sends no CONNACK
     * and only closes the socket.
     */
    int broker(String name, IntUnaryOperator rc) throws IOException {
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        open.add(ss);
        Thread t = new Thread(() -> {
            while (true) try (Socket s = ss.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                in.readByte();
                byte[] b = new byte[in.readByte()];
                in.readFully(b);
                int lv = b[2 + b[1]], c = rc.applyAsInt(lv);
                log.add(name + lv);
                if (c >= 0) s.getOutputStream().write(new byte[]{0x20, 2, 0, (byte) c});
            } catch (IOException e) {
                // Only closing the listening socket ends the loop; other I/O errors move on to the
                // next accept.
                if (ss.isClosed()) return;
            }
        });
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    static String u(int port) {
        return "tcp://127.0.0.1:" + port;
    }

    /**
     * Binds a free port and closes it at once, so a connection to this URI is expected to be
     * refused.
     */
    static String closed() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return u(s.getLocalPort());
        }
    }

    @After
    public void close() throws IOException {
        for (ServerSocket s : open) s.close();
    }

    /**
     * attempt and pv set the listener's starting attempt and protocol version; the latch is
     * released by either connectComplete or onFailure, and the token must be done by then.
     */
    MqttConnectListener run(int attempt, int pv, String... uris) throws Exception {
        latch = new CountDownLatch(1);
        err = null;
        ok = false;
        MqttConnectListener l = new MqttConnectListener();
        l.attempt = attempt;
        l.connectOptions = new ConnectSettings();
        l.connectOptions.protocolVersion = pv;
        l.persistence = new MessageStore();
        l.token = new ClientToken();
        // Counts the latch down after the real connectComplete has run.
        l.service = new IMqttServiceImpl() {
            public void connectComplete(boolean r, String uri) {
                super.connectComplete(r, uri);
                latch.countDown();
            }
        };
        ServerModule[] m = new ServerModule[uris.length];
        for (int i = 0; i < m.length; i++) m[i] = new ServerModule(uris[i]);
        l.uriPool = new ServerRotation(m);
        l.userCallback = new ActionListener() {
            public void onSuccess(TokenHandle h) {
                ok = true;
            }

            public void onFailure(TokenHandle h, Throwable t) {
                err = t;
                latch.countDown();
            }
        };
        l.connect();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertTrue(l.token.internal.done);
        return l;
    }

    @Test
    public void connectTriesLevelsThenNextServer() throws Exception {
        // Broker a never answers and b accepts only level 4, so with version 0 each server is
        // tried at 4 then 3 before moving on: a4, a3, b4.
        int a = broker("a", v -> -1), b = broker("b", v -> v == 4 ? 0 : 1);
        MqttConnectListener l = run(0, 0, u(a), u(b));
        assertEquals(Arrays.asList("a4", "a3", "b4"), log);
        assertTrue(ok && l.service.connected);
        assertEquals(u(b), l.service.serverUri);
        // After a successful fallback the protocol version reads 0 again, and the token holds the
        // raw CONNACK bytes.
        assertEquals(0, l.connectOptions.protocolVersion);
        assertArrayEquals(new byte[]{0x20, 2, 0, 0}, (byte[]) l.token.internal.response);
        assertNull(l.token.internal.exception);
    }

    @Test
    public void connectFailsWhenAllServersFail() throws Exception {
        // When every server fails, the same ClientException reaches the callback and the token; a
        // URI with an unsupported scheme fails with IllegalArgumentException, kept as the cause of
        // the token's exception.
        MqttConnectListener l = run(0, 0, closed(), closed());
        assertFalse(ok);
        assertTrue(err instanceof ClientException);
        assertSame(err, l.token.internal.exception);
        assertEquals(0, l.connectOptions.protocolVersion);
        l = run(0, 0, "http://127.0.0.1:1");
        assertTrue(err instanceof IllegalArgumentException);
        assertSame(err, l.token.internal.exception.getCause());
    }

    @Test
    public void refusedLevel4FallsBackTo3() throws Exception {
        // Return code 1 (unacceptable protocol version) at level 4 is retried at level 3 on the
        // same server.
        MqttConnectListener l = run(0, 0, u(broker("c", v -> v == 4 ? 1 : 0)));
        assertEquals(Arrays.asList("c4", "c3"), log);
        assertTrue(ok && l.service.connected);
    }

    @Test
    public void nonZeroAttemptSkipsFallback() throws Exception {
        int a = broker("a", v -> 1), b = broker("b", v -> 0);
        // With attempt 4 and version 4 only level 4 is tried per server, so a's refusal moves
        // straight on to b.
        MqttConnectListener l = run(4, 4, u(a), u(b));
        assertEquals(Arrays.asList("a4", "b4"), log);
        assertEquals(u(b), l.service.serverUri);
        assertEquals(4, l.connectOptions.protocolVersion);
    }

    @Test
    public void refusalCodes() throws Exception {
        // The reason code is kept; codes 4 and 5 (bad user name or password, not authorized) give
        // a ClientSecurityException, and 2 a plain ClientException.
        for (int c : new int[]{2, 4, 5}) {
            MqttConnectListener l = run(4, 4, u(broker("s", v -> c)));
            assertEquals(c, ((ClientException) err).reasonCode);
            assertEquals(c != 2, err instanceof ClientSecurityException);
            assertSame(err, l.token.internal.exception);
        }
    }

    @Test
    public void tokenStore() {
        Hashtable t = new Hashtable();
        SecureStorageHelper h = new SecureStorageHelper(0, t, null);
        ClientToken c = new ClientToken();
        // A DISCONNECT frame (type 14) is stored under the fixed key "Disc".
        h.saveToken(c, new DiscFrame((byte) 14));
        assertSame(c, t.get("Disc"));
        // Delivery tokens are keyed by message id string, and restoring the same id returns the
        // same token.
        DeliveryToken d = h.restoreDeliveryToken(new PublishMessage(42)), d2 = h.restoreDeliveryToken(new PublishMessage(7));
        assertSame(d, h.restoreDeliveryToken(new PublishMessage(42)));
        assertSame(d, t.get("42"));
        assertNotSame(d, d2);
        d2.internal.markComplete();
        // Only delivery tokens not yet complete are active, so d2 is left out.
        assertArrayEquals(new DeliveryToken[]{d}, h.getActiveEntries());
        String eol = System.lineSeparator(), s = h.toString();
        // One line per stored token (Disc, 42 and 7), each ending in the line separator.
        assertEquals(3, s.split(eol).length);
        assertTrue(s.contains("{key=Disc done=false}" + eol) && s.contains("{key=42 done=false}" + eol));
        h.removeToken(new DiscFrame((byte) 14));
        assertFalse(t.containsKey("Disc"));
        ClientException e = new ClientException(3);
        // Once a closed error is set, saving rethrows that exact exception and stores nothing.
        h.setClosedError(e);
        try {
            h.saveToken(c, new DiscFrame((byte) 14));
            fail();
        } catch (Exception x) {
            assertSame(e, x);
        }
        assertFalse(t.containsKey("Disc"));
        h.clear();
        assertTrue(t.isEmpty());
    }
}
