package share;

/** The social platforms a share can go to. */
public final class SocialShare {

    private SocialShare() {
    }

    public enum SharePlatform {
        kWeiXin, kWeiXinCircle, kQQ, kQzone, kSina, kPalfish
    }
}
