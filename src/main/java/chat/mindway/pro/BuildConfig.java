package chat.mindway.pro;

public final class BuildConfig {
    public static final String DCLOUDUnionId = "";

    public static final String[] UTSHooksClassArray = {"uts.sdk.modules.DCloudUniShareWithSystem.ShareWithSystemHook", "uts.sdk.modules.DCloudUniOpenDocument.UniOpenDocumentHookProxy"};
    public static final String UTSRegisterProviders = "[{\"name\":\"wxpay\",\"service\":\"payment\",\"class\":\"uts.sdk.modules.DCloudUniPaymentWxpay.UniPaymentWxpayProviderImpl\"}]";
}
