// Stand-in for Baidu map SDK's PoiSearch (a service of its maker's servers): searches the small place list
// places.txt shipped beside this class by city and keyword, and answers the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static List<PoiInfo> places;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Posts the search to the main thread; false when no listener is set (or after destroy). */
	public boolean searchInCity(final PoiCitySearchOption option) {
		if (listener == null) {
			return false;
		}
		main.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult(search(option)));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Entries of the city (with or without a trailing 市) whose name or address holds the keyword; null for an empty page. */
	private static List<PoiInfo> search(PoiCitySearchOption option) {
		if (option.city == null || option.keyword == null || option.keyword.length() == 0) {
			return null;
		}
		String city = stripShi(option.city);
		List<PoiInfo> matches = new ArrayList<PoiInfo>();
		for (PoiInfo poi : places()) {
			if (stripShi(poi.city).equals(city)
					&& (poi.name.contains(option.keyword) || poi.address.contains(option.keyword))) {
				matches.add(poi);
			}
		}
		int from = option.pageNum * option.pageCapacity;
		if (from < 0 || from >= matches.size()) {
			return null;
		}
		return new ArrayList<PoiInfo>(matches.subList(from, Math.min(from + option.pageCapacity, matches.size())));
	}

	private static String stripShi(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Lines: city, name, address, latitude, longitude, kind (tab-separated). */
	private static synchronized List<PoiInfo> places() {
		if (places == null) {
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			try {
				InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split("\t");
					if (f.length < 6) {
						continue;
					}
					PoiInfo poi = new PoiInfo();
					poi.city = f[0];
					poi.name = f[1];
					poi.address = f[2];
					poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					poi.type = PoiInfo.POITYPE.valueOf(f[5].trim());
					list.add(poi);
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			places = list;
		}
		return places;
	}
}
