/*
 * Base wearable listener service that owns a GoogleApiClient for the Wearable API, connected in
 * onCreate and disconnected in onDestroy. Whenever the client connects, a peer connects or a
 * message is sent, a background thread looks up connected nodes and stores the first id in
 * mNodeId. Subclasses read that field before sending. sendMessage sends text to that node on a
 * given path and logs the result asynchronously.
 */
package nl.jalnedex.core.wear;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ServiceBase extends WearableListenerService
{
    /**
     * Volatile because the lookup thread writes it while other threads read it. It stays null
     * until a node is found.
     */
    protected volatile String mNodeId;
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
        {
            @Override
            public void onConnected(Bundle connectionHint)
            {
                Timber.d("onConnected: " + connectionHint);
                retrieveDeviceNode();
            }

            @Override
            public void onConnectionSuspended(int cause)
            {
                Timber.d("onConnectionSuspended: " + cause);
            }
        });

        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
        {
            @Override
            public void onConnectionFailed(ConnectionResult result)
            {
                Timber.d("onConnectionFailed: " + result);

                // Only API_UNAVAILABLE stops the service. Other failures are just logged.
                if (result.getErrorCode() == ConnectionResult.API_UNAVAILABLE)
                {
                    // The Wearable API is unavailable
                    stopSelf();
                }
            }
        });

        builder.addApi(Wearable.API);
        mGoogleApiClient = builder.build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy()
    {
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onPeerConnected(Node peer)
    {
        super.onPeerConnected(peer);
        retrieveDeviceNode();
    }

    /**
     * Looks up the first connected node in the background.
     */
    private void retrieveDeviceNode()
    {
        // A fresh thread per lookup, because blockingConnect and await block and must not run on
        // the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Waits at most 500 ms; the connection result is not checked before the node
                // query.
                mGoogleApiClient.blockingConnect(500, TimeUnit.MILLISECONDS);
                NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                List<Node> nodes = result.getNodes();
                // With no nodes, mNodeId keeps whatever value it had before rather than being
                // cleared.
                if (nodes.size() > 0)
                {
                    // With several connected nodes, only the first in the returned list is used.
                    mNodeId = nodes.get(0).getId();
                }
            }
        }).start();
    }

    public void sendMessage(final String message, final String path)
    {
        // The lookup runs on another thread, so the check below sees the mNodeId stored by an
        // earlier lookup.
        retrieveDeviceNode();
        if (mNodeId != null)
        {
            // Text is encoded with the platform default charset. The callback runs later, after
            // the send completes.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mNodeId, path, message.getBytes()).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>()
            {

                @Override
                public void onResult(final MessageApi.SendMessageResult sendMessageResult)
                {
                    if (!sendMessageResult.getStatus().isSuccess())
                    {
                        Timber.e("ERROR: failed to send Message: " + sendMessageResult.getStatus());
                    }
                    else
                    {

                        // Successful sends on the heart-rate path are not logged, while failures
                        // on every path are.
                        if(!path.equals("messageContainingHeartRateValue")) {
                            Timber.i("Message " + message + " sent to " + mNodeId);
                        }
                    }

                }
            });
        }
        else
        {
            // With no node known, the message is not sent or kept, and another lookup is started.
            retrieveDeviceNode();
        }
    }
}
