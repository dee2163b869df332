/*
 * Three named listen states, in declaration order.
 */
package audio;

public enum ListenState {

    INIT_STATUS,
    INDISPUTE_STATUS,
    ENSURE


}
