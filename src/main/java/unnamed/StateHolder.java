/*
 * Holds a long elapsed value, readable through getElapsed, and two flags that have no accessors.
 */
package unnamed;

public class StateHolder<T> {
    private long elapsed;
    private boolean running = false;
    private boolean cancelled = false;

    public long getElapsed() {
        return this.elapsed;
    }

}
