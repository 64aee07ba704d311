// Stand-in for Baidu map SDK's PoiInfo: one place found by the PoiSearch stand-in.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public enum POITYPE {
		POINT, BUS_LINE, SUBWAY_LINE
	}

	public String name;
	public String address;
	public String city;
	public LatLng location;
	public POITYPE type;
}
