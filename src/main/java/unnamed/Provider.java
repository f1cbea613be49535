/*
 * Exposes a String key and accepts a Request as its listener.
 */
package unnamed;

public interface Provider {
  public abstract String getKey();

  public abstract void setListener(Request listener);
}
