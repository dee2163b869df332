/*
 * Adds a fourth, final slot on top of Triple, so four typed values can be passed around together.
 * The first three values go up the Triple and Pair constructor chain before the fourth is set,
 * and only a getter is offered for it.
 */
package app.codec;

/**
 * A typed quadruple, an efficient way to pass around four objects as a unit.
 */
public class Quadruple<E1, E2, E3, E4> extends Triple<E1, E2, E3> {

    /** The fourth value */
    protected final E4 fourth;

    /**
     * Common constructor
     * 
     * @param first Value
     * @param second Value
     * @param third Value
     * @param fourth Value
     */
    public Quadruple(E1 first, E2 second, E3 third, E4 fourth) {
        super(first, second, third);
        this.fourth = fourth;
    }

    /**
     * Getter method.
     * 
     * @return fourth value
     */
    public E4 getFourth() {
        return fourth;
    }
}

// end
