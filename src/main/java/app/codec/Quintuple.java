/*
 * Adds a fifth, final slot to Quadruple so five typed values can be returned or stored together.
 * The first four values go up the Quadruple, Triple and Pair constructor chain before the fifth
 * is set, and only a getter reads it back.
 */
package app.codec;

/**
 * A typed quintuple, an efficient way to pass around five objects as a unit.
 */
public class Quintuple<E1, E2, E3, E4, E5> extends Quadruple<E1, E2, E3, E4> {

    /** The fifth value */
    protected final E5 fifth;

    /**
     * Common constructor
     * 
     * @param first Value
     * @param second Value
     * @param third Value
     * @param fourth Value
     * @param fifth Value
     */
    public Quintuple(E1 first, E2 second, E3 third, E4 fourth, E5 fifth) {
        super(first, second, third, fourth);
        this.fifth = fifth;
    }

    /**
     * Getter method.
     * 
     * @return fifth value
     */
    public E5 getFifth() {
        return fifth;
    }
}

// end
