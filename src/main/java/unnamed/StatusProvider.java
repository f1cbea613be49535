/*
 * Lets an implementer expose a Google Play services Status through one getter.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusProvider {
    Status getStatus();
}
