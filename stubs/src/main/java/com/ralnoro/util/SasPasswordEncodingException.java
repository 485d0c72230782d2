// Stand-in for the vendor's utility library: a password that cannot be encoded.
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {
    public SasPasswordEncodingException(String message) {
        super(message);
    }
}
