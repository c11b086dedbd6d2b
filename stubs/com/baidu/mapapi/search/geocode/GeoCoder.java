/*
 * Stand-in for GeoCoder of the Baidu search SDK, which no registry here serves: a plain stand-in
 * for the geocoding service. reverseGeoCode answers from the place table (core.PlaceTable): the
 * places within the radius, nearest first, one page at a time, and the province, city and district
 * of the nearest one. No place within the radius answers RESULT_NOT_FOUND; a request without a
 * location is refused (false, no answer). The answer reaches the listener later, on the main
 * thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        List<PlaceTable.Place> near = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.all()) {
            if (PlaceTable.distance(option.location, place.location) <= option.radius) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<PlaceTable.Place>() {
            @Override
            public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                return Double.compare(PlaceTable.distance(option.location, a.location),
                        PlaceTable.distance(option.location, b.location));
            }
        });
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        List<PoiInfo> page = new ArrayList<>();
        SearchResult.ERRORNO error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        if (!near.isEmpty()) {
            error = SearchResult.ERRORNO.NO_ERROR;
            address.province = near.get(0).province;
            address.city = near.get(0).city;
            address.district = near.get(0).district;
            int from = Math.min(near.size(), option.pageNum * option.pageSize);
            int to = Math.min(near.size(), from + option.pageSize);
            for (PlaceTable.Place place : near.subList(from, to)) {
                page.add(place.toPoi());
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(error, address, page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}
