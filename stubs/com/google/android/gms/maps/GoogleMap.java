// Stand-in for Google Play services' GoogleMap: keeps what is drawn on it (markers, polylines,
// polygons), its camera and padding, draws them in its MapView (no base map tiles) and answers
// taps as Google Maps does. The my-location layer hands on to android.location.LocationManager.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.OverlayOwner;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private Marker infoWindowMarker;
    private boolean myLocationEnabled;
    private boolean listeningForLocation;

    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    private final Runnable cameraIdle = new Runnable() {
        @Override
        public void run() {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
        }
    };

    private final OverlayOwner owner = new OverlayOwner() {
        @Override
        public void onChanged() {
            view.invalidate();
        }

        @Override
        public void onRemoved(Object overlay) {
            markers.remove(overlay);
            polylines.remove(overlay);
            if (overlay == infoWindowMarker) infoWindowMarker = null;
            view.invalidate();
        }

        @Override
        public void onInfoWindowShown(Marker marker) {
            if (marker.getTitle() != null && markers.contains(marker)) infoWindowMarker = marker;
            view.invalidate();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, owner);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, owner);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        infoWindowMarker = null;
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update);
        handler.removeCallbacks(cameraIdle);
        handler.post(cameraIdle);
    }

    public void animateCamera(CameraUpdate update) {
        // No animation in this stub: the camera jumps as with moveCamera, where Google Maps
        // animates it.
        moveCamera(update);
    }

    /** The camera is at its goal at once; the callback and the idle listener follow after durationMs. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        setCamera(update);
        handler.removeCallbacks(cameraIdle);
        // This stub never calls onCancel: a later camera move does not remove this runnable, so
        // onFinish still runs, where Google Maps calls onCancel on an interrupted animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFinish();
                cameraIdle.run();
            }
        }, durationMs);
    }

    private void setCamera(CameraUpdate update) {
        CameraPosition next = update.move.apply(camera, density());
        float zoom = Float.isNaN(next.zoom) ? MIN_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom);
        view.invalidate();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding, density());
    }

    /** True when the style is a JSON array of style rules, as Google Maps reads it. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) return true;
        try {
            // The style is only parsed, never applied, as this stub draws no base map.
            new JSONArray(style.json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Throws SecurityException without a location permission, as Google Maps does. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // This stub draws no my-location dot or button, unlike Google Maps; the flag only gates
        // getMyLocation and location updates.
        myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    /** The newest known fix while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        Task<Location> last = LocationServices.getFusedLocationProviderClient(view.getContext()).getLastLocation();
        return last.isSuccessful() ? last.getResult() : null;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        updateLocationUpdates();
    }

    void updateLocationUpdates() {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean wanted = myLocationEnabled && myLocationChangeListener != null && view.isCreated();
        if (wanted && !listeningForLocation) {
            try {
                // Only GPS fixes reach the listener in this stub, where Google Maps takes them
                // from its fused location source.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener, Looper.getMainLooper());
                listeningForLocation = true;
            } catch (SecurityException | IllegalArgumentException e) {
                listeningForLocation = false;
            }
        } else if (!wanted && listeningForLocation) {
            manager.removeUpdates(locationListener);
            listeningForLocation = false;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) return;
        // This stub calls back on the next main-thread turn, having no tiles to wait for, unlike
        // Google Maps.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // Drawing and taps (called by MapView)

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        canvas.drawColor(Color.rgb(0xE5, 0xE3, 0xDF));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Polygons are drawn in order of adding and all below the polylines, whatever their
        // z-index, where Google Maps orders shapes by z-index together.
        for (Polygon polygon : polygons) {
            Path path = path(projection, polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            stroke(paint, polygon.getStrokeColor(), polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        List<Polyline> lines = new ArrayList<>(polylines);
        Collections.sort(lines, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Polyline line : lines) {
            stroke(paint, line.getColor(), line.getWidth());
            canvas.drawPath(path(projection, line.getPoints(), false), paint);
        }
        // Markers are drawn in order of adding, with no z-index ordering as Google Maps has.
        for (Marker marker : markers) {
            Rect bounds = markerBounds(projection, marker);
            Drawable icon = icon(marker.getIcon());
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            } else {
                // A plain red circle stands in for the default pin of Google Maps.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xEA, 0x43, 0x35));
                canvas.drawOval(new RectF(bounds), paint);
            }
        }
        if (infoWindowMarker != null) {
            RectF window = infoWindowBounds(projection, infoWindowMarker, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(window, 4 * density(), 4 * density(), paint);
            paint.setColor(Color.BLACK);
            // Only the title is drawn; Google Maps also shows a set snippet.
            canvas.drawText(infoWindowMarker.getTitle(), window.left + 8 * density(),
                    window.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /** As Google Maps: an info window tap, else the topmost marker (default: show its info window
     * and centre it), else a map click. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        if (infoWindowMarker != null && infoWindowBounds(projection, infoWindowMarker, new Paint()).contains(x, y)) {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (markerBounds(projection, marker).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        infoWindowMarker = null;
        view.invalidate();
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
    }

    private Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    private static void stroke(Paint paint, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private Drawable icon(BitmapDescriptor descriptor) {
        if (descriptor == null) return null;
        if (descriptor.bitmap != null) return new android.graphics.drawable.BitmapDrawable(view.getResources(), descriptor.bitmap);
        try {
            return view.getContext().getDrawable(descriptor.resourceId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Rect markerBounds(Projection projection, Marker marker) {
        Drawable icon = icon(marker.getIcon());
        int size = Math.round(24 * density());
        int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
        int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
        Point p = projection.toScreenLocation(marker.getPosition());
        int left = Math.round(p.x - marker.getAnchorU() * width);
        int top = Math.round(p.y - marker.getAnchorV() * height);
        return new Rect(left, top, left + width, top + height);
    }

    private RectF infoWindowBounds(Projection projection, Marker marker, Paint paint) {
        paint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
        float width = paint.measureText(marker.getTitle()) + 16 * density();
        float height = 32 * density();
        Rect icon = markerBounds(projection, marker);
        float bottom = icon.top - 4 * density();
        return new RectF(icon.centerX() - width / 2, bottom - height, icon.centerX() + width / 2, bottom);
    }
}
