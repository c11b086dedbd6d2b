/*
 * Stand-in for PoiSearch of the Baidu search SDK, which no registry here serves: a plain stand-in
 * for the search service. searchInCity answers from the place table (core.PlaceTable): places whose
 * name or address holds the keyword, in the city asked (any city when none is given), one page at a
 * time. A keyword found only in other cities answers AMBIGUOUS_KEYWORD with those cities, none at
 * all RESULT_NOT_FOUND. The answer reaches the listener later, on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword;
        List<PoiInfo> found = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (PlaceTable.Place place : PlaceTable.all()) {
            if (place.name.contains(keyword) || place.address.contains(keyword)) {
                if (option.city == null || option.city.equals(place.city)) {
                    found.add(place.toPoi());
                } else {
                    otherCities.add(place.city);
                }
            }
        }
        final PoiResult result;
        if (!found.isEmpty()) {
            int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
            int to = Math.min(found.size(), from + option.pageCapacity);
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
                    new ArrayList<>(found.subList(from, to)), new ArrayList<CityInfo>());
        } else if (!otherCities.isEmpty()) {
            List<CityInfo> cities = new ArrayList<>();
            for (String name : otherCities) {
                CityInfo city = new CityInfo();
                city.city = name;
                cities.add(city);
            }
            result = new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, found, cities);
        } else {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, found,
                    new ArrayList<CityInfo>());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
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
