/*
 * Listens for screen-on, screen-off, user-present and Bluetooth ACL connect and disconnect
 * broadcasts, and writes one debug line under the tag "lock" for each. It changes no state and
 * starts no work.
 */
package com.meldarel.prompt.broadcast;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BleBroadCastReceiver extends BroadcastReceiver {

    /**
     * A public no-argument constructor lets the system create the receiver itself when it is
     * declared in the manifest.
     */
    public BleBroadCastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A String switch throws NullPointerException when the intent has no action. Any action
        // not listed falls to default and is ignored.
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                Log.d("lock","open");
                break;
            case Intent.ACTION_SCREEN_OFF:
                Log.d("lock","on");
                break;
            case Intent.ACTION_USER_PRESENT:
                Log.d("lock","unlock");
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                Log.d("lock","unlock2");
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                Log.d("lock","unlock3");
                break;
            default:
                break;
        }
    }
}
