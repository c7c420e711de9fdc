/*
 * Checked exception carrying only a message; callers must declare or catch it.
 */
package com.seldevo.filemanager;

public class FolderAlreadyExistsException extends Exception
{
    public FolderAlreadyExistsException(String message) {
        super(message);
    }
}
