// Stand-in for Play Billing's broadcast receiver (renamed in the tree): the receiver type app.audio.SystemUtils registers.
package app.tasks;

import android.content.BroadcastReceiver;

public abstract class ReceiverCallback extends BroadcastReceiver {
}
