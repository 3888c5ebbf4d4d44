package com.ralsadex.eticket;

/**
 * Helpers for errors met inside the reactive operators.
 */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * Rethrows errors that no operator may swallow (virtual machine and linkage errors).
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * Returns an unchecked exception to throw for t: t itself, or t wrapped.
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }
}
