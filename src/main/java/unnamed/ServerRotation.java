/*
 * Connects to the server at index in modules and reports the outcome through the token's internal
 * state and listener. The caller's thread only reads the protocol version and checks the URI. A
 * new thread does the socket work: on success it keeps the socket in connection, and on any
 * failure it closes the socket. The token's result is set and marked complete before its listener
 * is called.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.UUID;

/**
 * The servers of a client and the one being tried. connect opens tcp://host:port of the current
 * server on a thread of its own, sends CONNECT at the settings' protocol level with a clean
 * session, reads CONNACK and tells the token's listener once.
 */
public final class ServerRotation {
    public ServerModule[] modules;
    public int index;
    public Socket connection;
    /**
     * A random UUID's 32 hex digits cut to 23 characters, the MQTT 3.1 client id limit. The value
     * is fixed per object, so every connect sends the same id.
     */
    public final String clientId = UUID.randomUUID().toString().replace("-", "").substring(0, 23);

    public ServerRotation(ServerModule[] modules) {
        this.modules = modules;
    }

    public void connect(ConnectSettings settings, ClientToken token) {
        int version = settings.protocolVersion;
        URI uri = URI.create(modules[index].getServerUri());
        Ensure.argument("tcp".equals(uri.getScheme()) && uri.getHost() != null);
        new Thread(() -> {
            ClientException error = null;
            byte[] connack = new byte[4];
            Socket socket = new Socket();
            try {
                // A URI without a port (getPort gives -1) goes to 1883, the MQTT default. Both the
                // connect and each read time out after 10 seconds, and the timeout ends as a
                // ClientException.
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1883 : uri.getPort()), 10000);
                socket.setSoTimeout(10000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(body);
                // Version 3 sends the MQTT 3.1 protocol name MQIsdp, and any other version sends
                // MQTT. writeUTF puts a two-byte length before each string, as MQTT needs.
                out.writeUTF(version == 3 ? "MQIsdp" : "MQTT");
                out.writeByte(version);
                // Flags 2 sets only clean session, so no will, user name or password is sent; a
                // keep-alive of 60 seconds follows.
                out.writeByte(2);
                out.writeShort(60);
                out.writeUTF(clientId);
                // The remaining length is below 128, so it takes one byte.
                OutputStream stream = socket.getOutputStream();
                // With "MQTT" and a 23-character id, the body is 6+1+1+2+25 = 35 bytes, or 37 with
                // "MQIsdp".
                stream.write(0x10);
                stream.write(body.size());
                body.writeTo(stream);
                new DataInputStream(socket.getInputStream()).readFully(connack);
                if (connack[0] != 0x20) {
                    throw new IOException("Expected CONNACK");
                }
                // connack[3] is the return code. The codes 4 and 5 (bad credentials, not
                // authorized) become a security error, and any other nonzero code becomes a plain
                // ClientException.
                if (connack[3] == 4 || connack[3] == 5) {
                    error = new ClientSecurityException(connack[3]);
                } else if (connack[3] != 0) {
                    error = new ClientException(connack[3]);
                }
            } catch (IOException e) {
                error = new ClientException(e);
            }
            if (error == null) {
                connection = socket;
                token.internal.setResult(connack, null);
                token.internal.markComplete();
                token.internal.listener.onSuccess(token);
                return;
            }
            // A failed close is ignored, so the listener is still told of the original error.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            token.internal.setResult(null, error);
            token.internal.markComplete();
            token.internal.listener.onFailure(token, error);
        }).start();
    }
}
