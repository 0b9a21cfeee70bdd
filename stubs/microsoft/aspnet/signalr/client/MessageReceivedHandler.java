// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. Told every raw message of the connection.
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement json);
}
