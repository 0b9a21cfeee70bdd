// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. A platform's parts.
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
}
