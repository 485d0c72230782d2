/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.ralnoro.workspace;

class WsCheckBoxScrollPane$1 {
}
