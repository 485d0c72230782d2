// Stand-in for the vendor's metadata client library: code derived from the metadata model.
package com.ralnoro.metadata;

import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

public class MdModelUtil {
    public static String accessPath(SASLibrary library, boolean encodePasswords) throws MdException {
        return accessPath(library, library.getLibref(), encodePasswords);
    }

    /**
     * The LIBNAME statement assigning the library under that libref: engine, the directories it
     * uses (one path, or a list in parentheses) and, for a DBMS library, its default login.
     */
    public static String accessPath(SASLibrary library, String libref, boolean encodePasswords) throws MdException {
        StringBuilder paths = new StringBuilder();
        int n = 0;
        for (Object p : library.getUsingPackages())
            if (p instanceof Directory) {
                paths.append(n++ == 0 ? "" : " ").append('"').append(((Directory) p).getDirectoryName()).append('"');
            }
        StringBuilder sb = new StringBuilder("LIBNAME ").append(libref).append(' ').append(library.getEngine());
        if (n == 1)
            sb.append(' ').append(paths);
        else if (n > 1)
            sb.append(" (").append(paths).append(')');
        Login login = library.getIsDBMSLibname() == 1 ? library.getDefaultLogin() : null;
        if (login != null && login.getUserID().length() > 0) {
            sb.append(" USER='").append(login.getUserID()).append('\'');
            String password = login.getPassword();
            if (password.length() > 0) {
                if (encodePasswords) {
                    try {
                        password = SasPasswordString.encode("sas001", password);
                    } catch (SasPasswordEncodingException e) {
                        // already encoded: used as it is
                    }
                }
                sb.append(" PASS='").append(password).append('\'');
            }
        }
        return sb.append(";\n").toString();
    }
}
