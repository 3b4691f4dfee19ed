package unnamed;

/**
 * Names the thread a channel's handler runs on; channels here run on the caller's.
 */
public interface TaskQueue {
}
