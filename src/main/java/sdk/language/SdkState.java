package sdk.language;

import com.teldatro.sdk.ConfirmUSDKConfig;
import com.teldatro.sdk.SdkCallBack;

/**
 * Singleton holding the SDK callback and configuration.
 */
public class SdkState {
    /**
     * Shared single instance; its fields start null, so readers such as the exit listener check
     * callback before use.
     */
    public static final SdkState instance = new SdkState();
    public ConfirmUSDKConfig config;
    public SdkCallBack callback;
}
