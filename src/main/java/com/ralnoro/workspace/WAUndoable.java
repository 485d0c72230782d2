package com.ralnoro.workspace;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base of the workspace's undoable edits (table cells and rows, group selection). Subclasses
 * call super.undo()/super.redo() and then change their data back or forth; the edits are handed
 * to a Swing UndoManager (WAUndoManager), which decides when they may run.
 */
public abstract class WAUndoable extends AbstractUndoableEdit
{
}
