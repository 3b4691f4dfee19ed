/*
 * Holds the MQTT protocol version to connect with; the setter rejects anything but 0, 3 or 4.
 */
package unnamed;

public final class ConnectSettings {
    // 0: try 4 (MQTT 3.1.1), then 3 (MQTT 3.1)
    public int protocolVersion;

    public void setProtocolVersion(int version) {
        Ensure.argument(version == 0 || version == 3 || version == 4);
        this.protocolVersion = version;
    }
}
