// Stand-in for the one-click login SDK's Base64 helper (not served).
package util;

import java.util.Base64;

public final class Base64Util {
    private Base64Util() {}

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
