/*
 * Contract for producing generated code as a string from a metadata root and a logical server.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;

public interface CodeGenerationService
{

    public abstract String generateCode(Root root, LogicalServer logicalserver)
        throws MdException;
}
