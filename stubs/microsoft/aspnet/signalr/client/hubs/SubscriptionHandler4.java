// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. Handler of a hub event with four arguments.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler4<E1, E2, E3, E4> {
    void run(E1 p1, E2 p2, E3 p3, E4 p4);
}
