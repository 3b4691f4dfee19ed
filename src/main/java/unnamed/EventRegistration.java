/*
 * Holds a Handler, a DispatchListener and a mutable active flag together as one registration
 * record.
 */
package unnamed;

import android.os.Handler;

public final class EventRegistration
{
    public boolean active;
    public final Handler handler;
    public final DispatchListener listener;
    
    public EventRegistration(final Handler handler, final DispatchListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
