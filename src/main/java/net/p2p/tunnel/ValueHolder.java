/*
 * Immutable wrapper around one value whose equality and hash both come from that value's hashCode.
 */
package net.p2p.tunnel;

public class ValueHolder<T> {

    protected final T value;

    public ValueHolder(final T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if (other instanceof ValueHolder<?>) {
            ValueHolder<?> that = (ValueHolder<?>)other;
            // Holders count as equal when the hash codes match; a null wrapped value throws
            // NullPointerException here.
            if (this.value.hashCode() == that.hashCode()) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }
}
