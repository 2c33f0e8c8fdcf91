/* Stand-in for the Baidu map SDK's MapPoi (not served): a point of interest on the base map.
 * This stand-in's base map has no points of interest, so none is ever reported. */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
