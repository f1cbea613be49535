/*
 * Its single method, fail, always ends abruptly, because throwing null raises a
 * NullPointerException.
 */
package unnamed;

public class Placeholder {

    public void fail() {
        throw null;
    }
}
