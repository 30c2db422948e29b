// Stand-in for AMap services' PoiSearch: answers from the place list in the file named by the system
// property amap.poi.file (default stubs/poi.tsv; lines: name, type, address, latitude, longitude,
// tab-separated). A place matches when the keyword is in its name, type or address and the category
// in its type (empty ones match all) and, with a search bound, it lies within the bound's radius.
// The page of results is read off the main thread and handed to the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
	/** rCode of a search that was answered. */
	private static final int SUCCESS = 1000;
	/** rCode of a search that failed (the place list could not be read). */
	private static final int FAILURE = 1900;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String query;
		private final String ctgr;
		private int pageSize = 20;
		private int pageNum;

		/**
		 * The city is ignored here, so a place anywhere in the list can match; AMap limits the
		 * search to that city.
		 */
		public Query(String query, String ctgr, String city) {
			this.query = query == null ? "" : query;
			this.ctgr = ctgr == null ? "" : ctgr;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		/** Discount and group-buy filters: the place list holds no such offers. */
		public void setLimitDiscount(boolean limit) {
		}

		public void setLimitGroupbuy(boolean limit) {
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;
	private SearchBound bound;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			PoiResult result;
			int rCode;
			try {
				result = new PoiResult(query, search());
				rCode = SUCCESS;
			} catch (Exception e) {
				result = null;
				rCode = FAILURE;
			}
			final PoiResult r = result;
			final int c = rCode;
			main.post(() -> {
				if (listener != null) {
					listener.onPoiSearched(r, c);
				}
			});
		}, "PoiSearch").start();
	}

	private ArrayList<PoiItem> search() throws Exception {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		String file = System.getProperty("amap.poi.file", "stubs/poi.tsv");
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length < 5 || line.startsWith("#")) {
				continue;
			}
			String name = f[0], type = f[1], address = f[2];
			if (!(name + type + address).contains(query.query) || !type.contains(query.ctgr)) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
			int distance = -1;
			if (bound != null) {
				distance = (int) Math.round(distance(bound.center, point));
				if (distance > bound.radius) {
					continue;
				}
			}
			found.add(new PoiItem(point, name, address, distance));
		}
		if (bound != null && bound.distanceSort) {
			found.sort(Comparator.comparingInt(PoiItem::getDistance));
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		return new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
