// Stand-in for Baidu map SDK's PoiResult: one page of places from the PoiSearch stand-in.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> allPoi) {
		this.allPoi = allPoi;
	}

	/** The places of the page, or null when the page holds none. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
