// Stand-in for Google Play services' Wearable: no watch is ever paired here, so there are no
// connected nodes and a message to a node fails with TARGET_NODE_NOT_CONNECTED.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public final class Wearable {
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public static final Api<Void> API = new Api<>("Wearable.API");

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return Collections.emptyList();
                }

                @Override
                public Status getStatus() {
                    return new Status(0, null);
                }
            });
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, final String nodeId, String path, byte[] data) {
            return new PendingResult<SendMessageResult>(new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return new Status(TARGET_NODE_NOT_CONNECTED, "node " + nodeId + " is not connected");
                }
            });
        }
    };

    private Wearable() {
    }
}
