package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MoPub's impression emitter (an ad service, not served here): the stand-in ads call
 * send when they are shown, and every registered listener hears of it.
 */
public class ImpressionsEmitter {
    private static final List<ImpressionListener> listeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ImpressionListener listener) {
        listeners.remove(listener);
    }

    public static void send(String adUnitId, ImpressionData impressionData) {
        for (ImpressionListener listener : new ArrayList<>(listeners)) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
