// Stand-in for AMap's MapsInitializer: where a real map keeps its offline map cache.
package com.amap.api.maps;

public class MapsInitializer {
	public static String sdcardDir;
}
