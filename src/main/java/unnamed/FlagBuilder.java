/*
 * One class with two modes picked by constructor: the no-argument form holds a SparseBooleanArray
 * that add fills and build wraps in a FlagSet, while as a ResponseCallback the target is a
 * PendingKeyEvent that onHandled counts down. The built flag makes each mode one-shot.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.KeyEvent;

public final class FlagBuilder implements ResponseCallback
{
    public Object target;
    public boolean built;
    
    /**
     * Copies both fields, so the copy and the original share the same target object.
     */
    public FlagBuilder(final FlagBuilder other) {
        this.built = other.built;
        this.target = other.target;
    }
    
    public void add(final int flag) {
        Ensure.state(!this.built);
        ((SparseBooleanArray)this.target).append(flag, true);
    }
    
    public FlagSet build() {
        Ensure.state(!this.built);
        this.built = true;
        return new FlagSet((SparseBooleanArray)this.target);
    }
    
    @Override
    public void onHandled(final boolean handled) {
        // A second call finds built already set and only reports the fault, leaving the pending
        // event's counters untouched.
        if (!this.built) {
            this.built = true;
            final PendingKeyEvent pending = (PendingKeyEvent)this.target;
            --pending.remaining;
            pending.handled |= handled;
            // Re-dispatch the key event once every handler answered and none consumed it
            if (pending.remaining == 0 && !pending.handled) {
                ((KeyEventRelay)pending.dispatcher).redispatch((KeyEvent)pending.event);
            }
            return;
        }
        Faults.report("The onKeyEventHandledCallback should be called exactly once.");
    }
    
    public FlagBuilder() {
        this.target = new SparseBooleanArray();
    }
    
    public FlagBuilder(final int variant) {
    }
}
