package app.sensor;

/** Which payload the requests carry: 1 for the max payload, any other value for the min one. */
public class SettingsSource {
    private final int payloadMode;

    public SettingsSource(int payloadMode) {
        this.payloadMode = payloadMode;
    }

    public int getPayloadMode() {
        return payloadMode;
    }
}
