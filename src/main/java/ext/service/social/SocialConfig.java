package ext.service.social;

/** Where a social share goes. */
public final class SocialConfig {

    private SocialConfig() {
    }

    public enum Channel {
        kAll, kWeiXin, kWeiXinCircle, kQQ, kQzone, kSina, kPalfish
    }
}
