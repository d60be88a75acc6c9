/*
 * Executor supplied by the host; BaseBuilder keeps one in its handler field.
 */
package sdk.device.app.core;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
