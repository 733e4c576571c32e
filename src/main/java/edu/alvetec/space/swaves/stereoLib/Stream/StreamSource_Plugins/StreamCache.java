/*
 * Keeps at most three stream parameter sets keyed by name; adding a fourth evicts the
 * earliest-inserted entry.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class StreamCache extends LinkedHashMap<String, StreamParameters> {
    private final static int MAX_ENTRIES = 3;
     
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > MAX_ENTRIES;
    }    
}
