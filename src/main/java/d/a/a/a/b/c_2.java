/*
 * Single-method interface that takes an f_2 and returns a pending Status result.
 */
package d.a.a.a.b;

import com.google.android.gms.common.api.Status;

public interface c_2 {
    com.google.android.gms.common.api.PendingResult<Status> a(f_2 event);
}
