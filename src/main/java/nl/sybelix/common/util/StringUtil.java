package nl.sybelix.common.util;

import android.util.Patterns;
import android.webkit.URLUtil;

public class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /** True for a web address that can be opened: http or https with a host. */
    public static boolean isUrl(String value) {
        return value != null && URLUtil.isNetworkUrl(value) && Patterns.WEB_URL.matcher(value).matches();
    }
}
