package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The request encoding of the tracking and ad protocol (udid, line_number and the ad request ids).
 * crypt gives the UTF-8 bytes of the text in URL-safe Base64 (RFC 4648 section 5: '-' and '_' in
 * place of '+' and '/'), without padding or line breaks, so the result holds no '&', '=' or space
 * and goes into a query string as it is.
 * To read it back, a server decodes it as URL-safe Base64 (adding '=' padding to a multiple of 4
 * if its decoder wants it) and reads the bytes as UTF-8; e.g. in Java:
 * new String(java.util.Base64.getUrlDecoder().decode(value), "UTF-8").
 */
public class Encrypter {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Encodes the text as said above; null gives "". */
    public static String crypt(final String plain) {
        if (plain == null) {
            return "";
        }
        // NO_WRAP matters because the default encoder breaks lines every 76 characters. For
        // example, "ab?" is the bytes 61 62 3F, which gives "YWI_" where standard Base64 gives
        // "YWI/".
        return Base64.encodeToString(plain.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
