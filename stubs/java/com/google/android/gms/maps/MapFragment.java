// Stand-in for Google Maps: an android.app.Fragment (as the app's layouts and casts expect)
// whose view is a plain FrameLayout and whose map is a stand-in GoogleMap that draws nothing and
// keeps the size the view was laid out with.
// getMapAsync hands the map over on the main thread after the current message. getStandInMap()
// gives a test or the device console the same map (e.g. to tap a marker).
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapFragment() {
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        view.setContentDescription("Map");
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getStandInMap().laidOut(v);
            }
        });
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        final GoogleMap readyMap = getStandInMap();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }

    /** The map of this fragment (made on first use). */
    public GoogleMap getStandInMap() {
        if (map == null) {
            Context context = getActivity() != null ? getActivity().getApplicationContext() : null;
            map = new GoogleMap(context);
        }
        return map;
    }
}
