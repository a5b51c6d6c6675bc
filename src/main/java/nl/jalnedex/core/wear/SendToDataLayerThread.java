/*
 * Sends a data map's text form as a message under one path to each node reported as connected. It
 * does this from its own thread because every API call here is awaited. A failed send to one node
 * is logged, and the remaining nodes still get the message.
 */
package nl.jalnedex.core.wear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Sends one data map under a path to every connected watch. The calls block, so they run on this
 * thread instead of the caller's.
 */
public class SendToDataLayerThread extends Thread {
    private final String path;
    private final DataMap dataMap;
    private final GoogleApiClient googleApiClient;

    public SendToDataLayerThread(String path, DataMap dataMap, GoogleApiClient googleApiClient) {
        this.path = path;
        this.dataMap = dataMap;
        this.googleApiClient = googleApiClient;
    }

    @Override
    public void run() {
        // The payload is the map's toString text in UTF-8, built once and reused for every node.
        byte[] payload = dataMap.toString().getBytes(StandardCharsets.UTF_8);
        // await blocks until the node list arrives; with no nodes connected the loop body never
        // runs and nothing is sent.
        for (Node node : Wearable.NodeApi.getConnectedNodes(googleApiClient).await().getNodes()) {
            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, payload).await();
            Status status = result.getStatus();
            // A failure is only logged; there is no retry, and the loop goes on to the next node.
            if (!status.isSuccess()) {
                Timber.e("Sending " + path + " to " + node.getId() + " failed: " + status);
            }
        }
    }
}
