// Stand-in for the maker's XML visuals library: a bad menu file or an unknown item id
package com.ralnoro.visuals.util;

public class XMLVisualRuntimeException extends RuntimeException
{
    public XMLVisualRuntimeException(String message) { super(message); }
}
