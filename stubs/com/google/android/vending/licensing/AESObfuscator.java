// Stand-in for the licensing library's obfuscator of the stored licence answers; the stand-in stores none.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
