// Stand-in for the metadata server's interface: an unknown credential handle.
package com.ralnoro.meta.SASOMI.ISecurityPackage;

public class InvalidCredHandle extends org.omg.CORBA.UserException {
    public InvalidCredHandle(String message) {
        super(message);
    }
}
