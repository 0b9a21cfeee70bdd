// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. Handler of a hub event with two arguments.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler2<E1, E2> {
    void run(E1 p1, E2 p2);
}
