// Stand-in for the vendor's metadata client library: output and log streams, reversible password encryption, reflection helpers.
package com.ralnoro.metadata;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/** Program output (messages) and log lines go to streams the program sets; null streams drop them. */
public class Util {
    private static final String CRYPT_PREFIX = "{xor64}";
    private static final byte[] CRYPT_KEY = "ralnoro.metadata".getBytes(StandardCharsets.US_ASCII);
    private static PrintStream s_out = System.out;
    private static PrintStream s_log = System.err;

    public static synchronized void printOutputln(String s) {
        if (s_out != null)
            s_out.println(s);
    }

    public static synchronized void printLogln(String s) {
        if (s_log != null)
            s_log.println(s);
    }

    /** Prints the current call stack to the output. */
    public static void printStackTrace() {
        printStackTrace(new Throwable("Stack trace"));
    }

    public static synchronized void printStackTrace(Throwable t) {
        if (s_out != null)
            t.printStackTrace(s_out);
    }

    public static synchronized void setOutputStream(OutputStream out) {
        s_out = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
    }

    public static synchronized void setLogStream(OutputStream out) {
        s_log = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
    }

    public static synchronized void setOutputToNull() {
        s_out = null;
    }

    public static synchronized void setLogToNull() {
        s_log = null;
    }

    /** Reversible encryption for stored passwords; safeDecrypt returns text that is not encrypted as it is. */
    public static String safeEncrypt(String s) {
        if (s == null || s.startsWith(CRYPT_PREFIX))
            return s;
        return CRYPT_PREFIX + Base64.getEncoder().encodeToString(xor(s.getBytes(StandardCharsets.UTF_8)));
    }

    public static String safeDecrypt(String s) {
        if (s == null || !s.startsWith(CRYPT_PREFIX))
            return s;
        try {
            return new String(xor(Base64.getDecoder().decode(s.substring(CRYPT_PREFIX.length()))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] xor(byte[] b) {
        for (int i = 0; i < b.length; i++)
            b[i] ^= CRYPT_KEY[i % CRYPT_KEY.length];
        return b;
    }

    /** The node as XML text, without an XML declaration. */
    public static String createStringForNode(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString().replaceAll("<([^<>\\s/!?]+)([^<>]*?)/>", "<$1$2></$1>"); // callers cut between start and end tags
        } catch (Exception e) {
            printStackTrace(e);
            return "";
        }
    }

    /** A public constructor whose parameters accept arguments of these classes. */
    public static Constructor findValidConstructor(Class c, Class[] args) throws NoSuchMethodException {
        for (Constructor k : c.getConstructors())
            if (accepts(k.getParameterTypes(), args))
                return k;
        throw new NoSuchMethodException(c.getName() + " has no constructor for these arguments");
    }

    /** A public method of that name whose parameters accept arguments of these classes. */
    public static Method findValidMethods(Class c, String name, Class[] args) throws NoSuchMethodException {
        for (Method m : c.getMethods())
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), args))
                return m;
        throw new NoSuchMethodException(c.getName() + "." + name);
    }

    private static boolean accepts(Class[] params, Class[] args) {
        if (params.length != (args == null ? 0 : args.length))
            return false;
        for (int i = 0; i < params.length; i++)
            if (args[i] != null && !params[i].isAssignableFrom(args[i]))
                return false;
        return true;
    }
}
