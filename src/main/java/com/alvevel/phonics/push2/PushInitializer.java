/*
 * Decides at app start whether vendor push is started or stopped. If the forbidden flag is
 * persisted, the push state for the app's distribution channel is applied first. On devices with
 * third-party push support, ChannelChecker checks the vendor's channel name asynchronously. Its
 * callbacks then either start push, wiring PushBindManager in as token listener and registering
 * with the vendor, or stop push and unregister. Stopping also resets PushSwitchManager's switches
 * and clears the forbidden flag.
 */
package com.alvevel.phonics.push2;

import android.app.Application;
import android.text.TextUtils;

import com.obvalia.utils.AccountManager;

import app.vendor.push.PushDeviceHelper;
import app.vendor.push.ThirdPushManager;
import app.vendor.push.ThirdPushRegistrar;
import core.base.notify.ChannelCheckListener;
import core.base.notify.ChannelChecker;

public class PushInitializer {

    private static void stopPush(Application application, boolean unregisterPush) {
        // Sets all three notification paths to enabled and not silent before the flag is cleared.
        PushSwitchManager.getInstance().disableAllChannels();
        PushSwitchManager.getInstance().setPushForbidden(false);
        if (unregisterPush) {
            ThirdPushRegistrar.unregister(application);
        }
    }

    public static void initPush(Application application) {
        boolean forbidden = PushSwitchManager.getInstance().isPushForbidden();
        // The flag is set by a successful PushBindManager bind; the state is 1 for the oppo or
        // vivo app channels and 0 otherwise.
        if (forbidden) {
            PushSwitchManager.getInstance().setPushState(isOppoOrVivo() ? 1 : 0);
        }

        if (PushDeviceHelper.isThirdPushSupported()) {
            String pushChannel;
            // The vendor is checked in the order Huawei, OPPO, vivo, Xiaomi; a supported device
            // that matches none gets an empty name and is stopped.
            if (PushDeviceHelper.isHuawei()) {
                pushChannel = "use_third_push_huawei";
            } else if (PushDeviceHelper.isOppo()) {
                pushChannel = "use_third_push_oppo";
            } else if (PushDeviceHelper.isVivo()) {
                pushChannel = "use_third_push_vivo";
            } else if (PushDeviceHelper.isXiaomi()) {
                pushChannel = "use_third_push_xiaomi";
            } else {
                pushChannel = "";
            }

            if (!TextUtils.isEmpty(pushChannel)) {
                final String enabledChannel = pushChannel;
                ChannelChecker.check(pushChannel, new ChannelCheckListener() {
                    // onError leaves the current state as it is, while onLaterError stops push and
                    // unregisters.
                    @Override
                    public void onError(String channel) {
                    }

                    @Override
                    public void onLaterError(String channel) {
                        stopPush(application, true);
                    }

                    /**
                     * 返回三方通道是否已经打开
                     *
                     * @param isOn 表示三方通知是否打开
                     */
                    @Override
                    public void onChannelOn(String channel, boolean isOn) {
                        // Push starts only when the callback is for the checked channel and
                        // reports it on; any other channel, or an off state, stops push and
                        // unregisters.
                        if (enabledChannel.equals(channel) && isOn) {
                            startPush(application);
                        } else {
                            stopPush(application, true);
                        }
                    }

                    /**
                     * 返回三方通道是否已经打开
                     */
                    @Override
                    public void onChannelEnabled(String channel, boolean is_enabled) {
                        if (enabledChannel.equals(channel) && is_enabled) {
                            // 开启
                            startPush(application);
                        } else {
                            stopPush(application, true);
                        }
                    }
                });
            } else {
                stopPush(application, true);
            }
        } else if (forbidden) {
            // On an unsupported device with the flag set, the switches are reset but there is no
            // vendor registration to undo.
            stopPush(application, false);
        }
    }

    private static void startPush(Application application) {
        // The listener is set before register so the first token reaches PushBindManager, which
        // stores it and binds.
        PushBindManager.getInstance().init(isOppoOrVivo() ? 1 : 0);
        ThirdPushManager.getInstance().setTokenListener(PushBindManager.getInstance());
        ThirdPushRegistrar.register(application);
    }

    private static boolean isOppoOrVivo() {
        // Uses the account manager's app channel rather than the device vendor checks used
        // elsewhere in this class.
        String channel = AccountManager.getInstance().getChannel();
        return "oppo".equals(channel)
                || "vivo".equals(channel);
    }
}
