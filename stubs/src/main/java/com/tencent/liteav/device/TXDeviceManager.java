// Stand-in for the TRTC/LiteAV real-time voice SDK (not served by any registry): device settings,
// kept as given.
package com.tencent.liteav.device;

public class TXDeviceManager {
    public enum TXSystemVolumeType {
        TXSystemVolumeTypeAuto, TXSystemVolumeTypeMedia, TXSystemVolumeTypeVOIP
    }

    private TXSystemVolumeType systemVolumeType = TXSystemVolumeType.TXSystemVolumeTypeAuto;

    public void setSystemVolumeType(TXSystemVolumeType type) {
        systemVolumeType = type;
    }

    public TXSystemVolumeType getSystemVolumeType() {
        return systemVolumeType;
    }
}
