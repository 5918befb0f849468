/* Stand-in for the Baidu Maps SDK (not available here): only used as a field type. */
package com.baidu.mapapi.map;

public class MapController {
}
