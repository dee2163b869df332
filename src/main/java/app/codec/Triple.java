/*
 * Extends the two-value holder Pair with a third, final slot, so three differently typed values
 * can be returned or stored as one unit. The first two values are passed up to the Pair
 * constructor.
 */
package app.codec;

/**
 * A typed triple, an efficient way to pass around three objects as a unit.
 */
public class Triple<E1, E2, E3> extends Pair<E1, E2> {

    /** The third value */
    protected final E3 third;

    /**
     * Common constructor
     * 
     * @param first Value
     * @param second Value
     * @param third Value
     */
    public Triple(E1 first, E2 second, E3 third) {
        super(first, second);
        this.third = third;
    }

    /**
     * Getter method.
     * 
     * @return third value
     */
    public E3 getThird() {
        return third;
    }
}

// end
