/*
 * Drives an MQTT connect with fallback: connect starts one attempt with a fresh token, and
 * onFailure either retries with another protocol version or the next server URI in uriPool, or
 * gives up. The caller's token in this.token receives the final result, and userCallback hears
 * once the sequence ends. Each attempt's token points back to this listener, so every failed try
 * re-enters onFailure.
 */
package unnamed;

import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;

import java.util.Hashtable;

public final class MqttConnectListener implements ActionListener
{
    /**
     * Zero turns on protocol negotiation, where version 4 is tried first and then 3 on each
     * server.
     */
    public int attempt;
    public ConnectSettings connectOptions;
    public boolean reconnect;
    public IMqttServiceImpl service;
    public MessageStore persistence;
    public ActionListener userCallback;
    public Object userContext;
    public ClientLink clientComms;
    public ServerRotation uriPool;
    public ClientToken token;
    
    public final void connect() {
        final ClientToken token = new ClientToken();
        final TokenState a = token.internal;
        a.listener = this;
        a.userContext = this;
        this.persistence.getClass();
        // Stored entries are reset before every attempt.
        this.persistence.entries = new Hashtable();
        final ConnectSettings connectOptions = this.connectOptions;
        final Hashtable entries = this.persistence.entries;
        entries.clear();
        // Version 0 means unset, so negotiation starts at 4.
        if (connectOptions.protocolVersion == 0) {
            connectOptions.setProtocolVersion(4);
        }
        try {
            this.uriPool.connect(connectOptions, token);
        }
        catch (Throwable t) {
            // A synchronous throw from the connect call is handled the same way as a reported
            // failure.
            this.onFailure(token, t);
        }
    }
    
    @Override
    public void onFailure(final TokenHandle handle, final Throwable t) {
        final int attempt = this.attempt;
        final ClientToken token = this.token;
        final TokenState a = token.internal;
        final ConnectSettings connectOptions = this.connectOptions;
        final ServerRotation uriPool = this.uriPool;
        final int length = uriPool.modules.length;
        final int n = uriPool.index + 1;
        // Give up once every server was tried and no protocol fallback is left
        if (n >= length && (attempt != 0 || connectOptions.protocolVersion != 4)) {
            // Resets the version to 0 so a later connect negotiates from 4 again.
            if (attempt == 0) {
                connectOptions.setProtocolVersion(0);
            }
            // Failures that are not ClientException are wrapped before being stored.
            a.setResult(null, (t instanceof ClientException) ? (ClientException) t : new ClientException(t));
            a.markComplete();
            a.client = this.clientComms;
            final ActionListener userCallback = this.userCallback;
            a.userContext = this.userContext;
            userCallback.onFailure(token, t);
        }
        else {
            // With attempt 0 and two servers the order is server 0 v4, server 0 v3, server 1 v4,
            // server 1 v3, then failure; with a nonzero attempt each server is tried once with the
            // configured version.
            if (attempt == 0) {
                if (connectOptions.protocolVersion == 4) {
                    connectOptions.setProtocolVersion(3);
                }
                else {
                    connectOptions.setProtocolVersion(4);
                    uriPool.index = n;
                }
            }
            else {
                uriPool.index = n;
            }
            this.connect();
        }
    }
    
    @Override
    public void onSuccess(final TokenHandle handle) {
        final ServerRotation uriPool = this.uriPool;
        final ClientToken token = this.token;
        final TokenState a = token.internal;
        // As on failure, the version goes back to 0 when negotiating.
        if (this.attempt == 0) {
            this.connectOptions.setProtocolVersion(0);
        }
        // Copies the response from the attempt's token into the caller's token.
        a.setResult(((ClientToken) handle).internal.response, null);
        a.markComplete();
        a.client = this.clientComms;
        uriPool.getClass();
        final ActionListener userCallback = this.userCallback;
        a.userContext = this.userContext;
        userCallback.onSuccess(token);
        // When set, the service learns the server URI at the index that succeeded.
        if (this.service != null) {
            this.service.connectComplete(this.reconnect, uriPool.modules[uriPool.index].getServerUri());
        }
    }
}
