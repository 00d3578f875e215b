package cn.cydevex.ad.model;

/**
 * An ad position request under the name some screens build it by: the same as {@link AdRequest}.
 */
public class AdSlot {

    public static class Builder extends AdRequest.Builder {
    }
}
