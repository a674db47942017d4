package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's DeviceType (the SDK is not served): the reader models. */
public enum DeviceType {
    G4x,
    RP350x,
    RP450c,
    RP45BT,
    RP45USB,
    RP750x,
    MOBY3000,
    MOBY5500,
    MOBY6500,
    MOBY8500,
    MOBY9500,
    MOBYTAP,
    UNKNOWN;

    /** Whether a reader reporting this hardware type is of this model. */
    public boolean matchesHardwareType(String hardwareType) {
        return this != UNKNOWN && getDeviceType(hardwareType) == this;
    }

    public String getDisplayName() {
        return name();
    }

    /** The model a reader's hardware type string names ("RP45BT-01" gives RP45BT), else UNKNOWN. */
    public static DeviceType getDeviceType(String hardwareType) {
        if (hardwareType == null) {
            return UNKNOWN;
        }
        String upper = hardwareType.trim().toUpperCase(java.util.Locale.ROOT);
        DeviceType best = UNKNOWN;
        for (DeviceType type : values()) {
            String name = type.name().toUpperCase(java.util.Locale.ROOT);
            if (type != UNKNOWN && upper.startsWith(name)
                    && (best == UNKNOWN || name.length() > best.name().length())) {
                best = type;
            }
        }
        return best;
    }
}
