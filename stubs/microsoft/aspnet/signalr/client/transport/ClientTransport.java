// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. A transport of a connection.
package microsoft.aspnet.signalr.client.transport;

public interface ClientTransport {
}
