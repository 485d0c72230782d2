// Stand-in for the vendor's utility library: encodes passwords for generated code.
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Encodes a password with a named method; the result is "{method}" and the encoded text. */
public class SasPasswordString {
    /** Method "sas001": Base64 of the UTF-8 bytes. Fails for another method or an already encoded password. */
    public static String encode(String method, String password) throws SasPasswordEncodingException {
        if (!"sas001".equalsIgnoreCase(method))
            throw new SasPasswordEncodingException("Unknown password encoding method " + method);
        if (password == null || password.startsWith("{"))
            throw new SasPasswordEncodingException("The password is empty or already encoded");
        return "{" + method.toLowerCase() + "}" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }
}
