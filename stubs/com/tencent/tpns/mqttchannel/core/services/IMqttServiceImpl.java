// Stand-in for the push SDK's (TPNS) MQTT service: it records the connection it is told of.
package com.tencent.tpns.mqttchannel.core.services;

public class IMqttServiceImpl {
    public boolean connected;
    public boolean reconnect;
    public String serverUri;

    public void connectComplete(boolean reconnect, String serverUri) {
        this.connected = true;
        this.reconnect = reconnect;
        this.serverUri = serverUri;
    }
}
