package uts.sdk.modules.uniWebView;

public final class R {
    private R() {
    }

    public static final class string {
        /** 证书警告：继续 */
        public static int uniappx_webview_certificate_continue = 0x7f1100f6;
        /** 选择操作 */
        public static int uniappx_webview_choose_an_action = 0x7f1100f7;
        /** 无相机权限 */
        public static int uniappx_webview_no_camera_permission = 0x7f1100f8;
        /** 无定位权限 */
        public static int uniappx_webview_no_location_permission = 0x7f1100f9;
        /** 安全警告 */
        public static int uniappx_webview_safety_warning = 0x7f1100fa;

        private string() {
        }
    }
}
