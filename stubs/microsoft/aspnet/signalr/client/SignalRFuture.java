// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. The future answer of a call: as nothing connects, every
// answer is already there and is a failure (get() throws ExecutionException).
package microsoft.aspnet.signalr.client;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SignalRFuture<V> implements Future<V> {

    private final String what;

    public SignalRFuture(String what) {
        this.what = what;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        throw new ExecutionException(new IOException("no SignalR server on this machine: " + what));
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        return get();
    }
}
