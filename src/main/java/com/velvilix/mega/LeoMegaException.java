/*
 * Unchecked exception for SDK errors whose toString is just its message.
 */
package com.velvilix.mega;

public final class LeoMegaException extends RuntimeException {
    public LeoMegaException() {
    }

    public LeoMegaException(String arg_msg) {
        super(arg_msg);
    }

    public LeoMegaException(Throwable arg_tr) {
        super(arg_tr);
    }

    @Override
    public final String toString() {
        // Returns null for the no-argument constructor. With the cause constructor, Throwable
        // takes the message from the cause's toString.
        return this.getMessage();
    }
}
