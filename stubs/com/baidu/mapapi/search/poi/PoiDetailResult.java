// Stand-in for Baidu map SDK's PoiDetailResult: never produced here; the listener method taking it is left empty by the app.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
