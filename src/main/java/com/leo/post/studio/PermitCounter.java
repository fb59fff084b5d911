/*
 * Counts acquisitions up to five. tryAcquire succeeds, and increments the count, only while the
 * count is below five, so a sixth call with no release in between returns false. release
 * decrements the count and reset sets it back to zero.
 */
package com.leo.post.studio;

public abstract class PermitCounter {
    private int count;

    public PermitCounter() {
        this.count = 0;
    }

    public final boolean tryAcquire() {
        boolean b;
        if (this.count < 5) {
            ++this.count;
            b = true;
        } else {
            b = false;
        }
        return b;
    }


    public final void release() {
        --this.count;
    }


    public final int getCount() {
        return this.count;
    }

    public final void reset() {
        this.count = 0;
    }
}
