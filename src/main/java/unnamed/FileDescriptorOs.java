/*
 * Thin static wrappers over the android.system.Os close, dup and lseek calls for a FileDescriptor;
 * failures reach the caller as ErrnoException.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;

public abstract class FileDescriptorOs {
    public static void closeFd(
            FileDescriptor fileDescriptor)
            throws ErrnoException
    {
        Os.close(fileDescriptor);
    }

    public static FileDescriptor dupFd(
            FileDescriptor fileDescriptor)
            throws ErrnoException
    {
        return Os.dup(fileDescriptor);
    }

    public static long seekFd(
            FileDescriptor fileDescriptor,
            long offset,
            int whence)
            throws ErrnoException
    {
        // Returns the resulting offset from the start of the file; whence is one of the SEEK_SET,
        // SEEK_CUR or SEEK_END constants.
        return Os.lseek(fileDescriptor, offset, whence);
    }
}
