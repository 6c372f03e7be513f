// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// A plain View drawing the BaiduMap's markers and my-location at their places around the map centre
// (no tiles); a tap on a marker's icon goes to the map's marker-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final SparseArray<Bitmap> mIcons = new SparseArray<Bitmap>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** This renderer draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /** This renderer draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** This renderer has no tiles to resume, pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Bitmap bitmap = mIcons.get(descriptor.resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), descriptor.resId);
            mIcons.put(descriptor.resId, bitmap);
        }
        return bitmap;
    }

    /** Where a marker's icon is drawn: its bottom centre on the position, like the SDK's default anchor. */
    private RectF markerBounds(Marker marker) {
        float[] p = mMap.toScreen(marker.position, getWidth(), getHeight());
        Bitmap bitmap = icon(marker.icon);
        float half = bitmap != null ? bitmap.getWidth() / 2f : 12 * getResources().getDisplayMetrics().density;
        float height = bitmap != null ? bitmap.getHeight() : 2 * half;
        return new RectF(p[0] - half, p[1] - height, p[0] + half, p[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60)
                : Color.rgb(236, 232, 223));
        for (Overlay overlay : mMap.overlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                RectF bounds = markerBounds(marker);
                Bitmap bitmap = icon(marker.icon);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
                } else {
                    mPaint.setColor(Color.RED);
                    canvas.drawOval(bounds, mPaint);
                }
            }
        }
        MyLocationData location = mMap.shownLocation();
        if (location != null) {
            float[] p = mMap.toScreen(new LatLng(location.latitude, location.longitude),
                    getWidth(), getHeight());
            Bitmap bitmap = icon(mMap.myLocationIcon());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight() / 2f, null);
            } else {
                mPaint.setColor(Color.rgb(30, 110, 230));
                canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, mPaint);
            }
        }
    }

    /**
     * This handles taps only. Unlike the SDK's MapView, dragging or pinching never pans or zooms
     * the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = mMap.overlays().size() - 1; i >= 0; i--) {
                Overlay overlay = mMap.overlays().get(i);
                if (overlay instanceof Marker && markerBounds((Marker) overlay).contains(event.getX(), event.getY())
                        && mMap.onMarkerTapped((Marker) overlay)) {
                    return true;
                }
            }
        }
        return true;
    }
}
