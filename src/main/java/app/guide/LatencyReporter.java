/*
 * Listens for the end of Google Mobile Ads initialization and logs each adapter's name, latency
 * and state. Adapters in the READY state are logged at debug level and all others at error level.
 * Any exception thrown while reading the status is swallowed, so logging can never stop the
 * caller.
 */
package app.guide;

import android.util.Log;

import com.pelrano.games.kidsMathIta.KidsMathGame;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class LatencyReporter implements OnInitializationCompleteListener {
    public final KidsMathGame game;

    public LatencyReporter(final KidsMathGame game) {
        this.game = game;
    }
    
    @Override
    public void onInitializationComplete(final InitializationStatus latencies) {
        try {
            // A missing status or adapter map ends the method quietly, without logging anything.
            if (latencies == null || latencies.getAdapterStatusMap() == null) {
                return;
            }

            for (final Map.Entry<String, AdapterStatus> latencyInfo : latencies.getAdapterStatusMap().entrySet()) {
                // Only READY counts as success; every other state, such as not ready, goes to the
                // error log.
                if (latencyInfo.getValue().getInitializationState().equals(AdapterStatus.State.READY)) {
                    Log.d("MathItaGame", latencyInfo.getKey() + ": Latency=" + latencyInfo.getValue().getLatency() + " - State=" + latencyInfo.getValue().getInitializationState());
                } else {
                    Log.e("MathItaGame", latencyInfo.getKey() + ": Latency=" + latencyInfo.getValue().getLatency() + " - State=" + latencyInfo.getValue().getInitializationState());
                }
            }
        } catch (final Exception ex) {}
    }
}
