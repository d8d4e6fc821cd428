/*
 * Positions are kept in degrees and projected onto a flat, north-up plane around a centre point,
 * then turned by rotation. scale sizes the plane so the allowed area fits the view. Every setter
 * goes through redraw, which invalidates only while running, and onDraw repaints everything from
 * the stored fields. Touch input flows through fromScreen: drags shift the centre, and short taps
 * either hit the location button or add a waypoint checked against the area.
 */
package com.valdelix.base_map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The map the app draws itself. No map imagery: the vendors' map SDKs can't run here, so positions
 * are drawn over a plain background whose colour follows the map type. Shows the user's waypoints
 * (placed by tapping inside the allowed area around the phone), the drone with its heading, the
 * phone, the area, a north arrow and an optional "my location" button; turns with onRotate and
 * pans by dragging.
 */
public class BaseMap extends View {
    /**
     * Metres per degree of latitude. Longitude degrees are shrunk by cos(latitude) in the
     * projection.
     */
    private static final double METRES_PER_DEGREE = 111320;
    /**
     * Indexed by mapType; onDraw falls back to the first colour for any other value.
     */
    private static final int[] BACKGROUNDS = {Color.rgb(236, 232, 222), Color.rgb(62, 78, 52), Color.rgb(28, 34, 48)};

    private final List<LngLat> lngLats = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dp-to-pixel factor used for every drawn size and for the touch slop.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Empty until setPointRes is called, so no waypoint can be placed before then.
     */
    private Drawable[] pointIcons = new Drawable[0];
    private Drawable planeIcon, myIcon;
    private boolean hasArea, onlyLook, running = true;
    /**
     * When outAreaText is 0, no toast is shown on an out-of-area tap.
     */
    private int outAreaText, maxDistance = 500, mapType, rotation;
    private MapUiSettings uiSettings = new MapUiSettings();
    private Location myLocation;
    /**
     * The centre is meaningful only once hasCenter is true.
     */
    private double droneLon, droneLat, centerLon, centerLat;
    private boolean hasDrone, hasCenter;
    private int droneHeading;
    /**
     * down is where the touch began and is used for tap detection. last is the previous finger
     * point and is used for pan steps.
     */
    private float downX, downY, lastX, lastY;

    public BaseMap(Context context) {
        super(context);
    }

    /**
     * Waypoint icons, one per waypoint in order; count is how many waypoints can be placed.
     */
    public BaseMap setPointRes(int[] res, int count) {
        // res must have at least count entries. This does not redraw, and placed waypoints past
        // the new count are drawn as dots.
        pointIcons = new Drawable[count];
        for (int i = 0; i < count; i++) pointIcons[i] = getContext().getDrawable(res[i]);
        return this;
    }

    public BaseMap setPlaneIcon(int res) {
        planeIcon = getContext().getDrawable(res);
        return redraw();
    }

    public BaseMap setMyIcon(int res) {
        myIcon = getContext().getDrawable(res);
        return redraw();
    }

    /**
     * Whether waypoints must lie within the maximum distance of the phone.
     */
    public BaseMap setHasArea(boolean hasArea) {
        this.hasArea = hasArea;
        return redraw();
    }

    /**
     * The text shown when a waypoint is placed outside the area.
     */
    public BaseMap setOutAreaText(int stringRes) {
        outAreaText = stringRes;
        return this;
    }

    /**
     * Radius of the area in metres; the map scale shows it whole.
     */
    public BaseMap setMaxDistance(int metres) {
        maxDistance = metres;
        return redraw();
    }

    /**
     * True: no waypoints can be placed.
     */
    public BaseMap setOnlyLook(boolean onlyLook) {
        this.onlyLook = onlyLook;
        return this;
    }

    public BaseMap setUiSettings(MapUiSettings settings) {
        uiSettings = settings;
        return redraw();
    }

    /**
     * A copy of the waypoints, in the order placed.
     */
    public List<LngLat> getLngLats() {
        // The LngLat objects themselves are shared, so setSendSuccess on them changes the map's
        // own waypoints.
        return new ArrayList<>(lngLats);
    }

    public void deleteAllMarker() {
        lngLats.clear();
        redraw();
    }

    /**
     * Removes the last waypoint placed.
     */
    public void deleteSingleMarker() {
        if (!lngLats.isEmpty()) lngLats.remove(lngLats.size() - 1);
        redraw();
    }

    public void moveMyLocation() {
        if (myLocation != null) moveTo(myLocation.getLongitude(), myLocation.getLatitude());
    }

    public void moveDroneLocation() {
        if (hasDrone) moveTo(droneLon, droneLat);
    }

    /**
     * 0 standard, 1 satellite, 2 night.
     */
    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    /**
     * The phone's position; the first one also centres the map.
     */
    public void setMyLocation(Location location) {
        myLocation = location;
        // hasCenter becomes true on any moveTo, including a drag, so later fixes never recentre
        // the map.
        if (!hasCenter && location != null) moveTo(location.getLongitude(), location.getLatitude());
        redraw();
    }

    public void setDroneLocation(float longitude, float latitude, int heading) {
        droneLon = longitude;
        droneLat = latitude;
        droneHeading = heading;
        hasDrone = true;
        // Whichever arrives first, phone fix or drone position, sets the initial centre.
        if (!hasCenter) moveTo(longitude, latitude);
        redraw();
    }

    /**
     * Turns the map: degrees clockwise on screen from north-up.
     */
    public void onRotate(int degrees) {
        // Replaces the angle rather than adding to it.
        rotation = degrees;
        redraw();
    }

    /**
     * False while the screen is paused: changes are kept and drawn on resume.
     */
    public void setRunning(boolean running) {
        this.running = running;
        // Resuming invalidates once, which draws whatever changed while paused.
        redraw();
    }

    private void moveTo(double lon, double lat) {
        centerLon = lon;
        centerLat = lat;
        hasCenter = true;
        redraw();
    }

    private BaseMap redraw() {
        if (running) invalidate();
        return this;
    }

    private float scale() {
        // Pixels per metre chosen so the view's shorter side spans 2.4 radii. A 1080x1920 view
        // with 500 m gives 0.9 px/m and a 450 px area circle. max(…, 1) keeps a zero or negative
        // distance from dividing by zero.
        return Math.min(getWidth(), getHeight()) / (2.4f * Math.max(maxDistance, 1));
    }

    // Screen point of a position: x, y in pixels.
    private float[] toScreen(double lon, double lat) {
        float s = scale();
        // Flat projection: the east offset is scaled by cos(centerLat), and latitude is negated
        // because screen y grows downward. At 0.9 px/m, a point 0.001° north sits about 100 px
        // above the centre.
        double dx = (lon - centerLon) * METRES_PER_DEGREE * Math.cos(Math.toRadians(centerLat)) * s;
        double dy = -(lat - centerLat) * METRES_PER_DEGREE * s;
        // With y pointing down, this standard rotation matrix turns points clockwise on screen.
        double a = Math.toRadians(rotation);
        return new float[]{(float) (getWidth() / 2f + dx * Math.cos(a) - dy * Math.sin(a)),
                (float) (getHeight() / 2f + dx * Math.sin(a) + dy * Math.cos(a))};
    }

    // Position of a screen point: longitude, latitude.
    private double[] fromScreen(float x, float y) {
        // The exact inverse of toScreen: rotate back by -rotation, then divide out the same scale
        // and cos(centerLat).
        double a = Math.toRadians(-rotation), px = x - getWidth() / 2f, py = y - getHeight() / 2f;
        double dx = px * Math.cos(a) - py * Math.sin(a), dy = px * Math.sin(a) + py * Math.cos(a);
        double m = METRES_PER_DEGREE * scale();
        return new double[]{centerLon + dx / (m * Math.cos(Math.toRadians(centerLat))), centerLat - dy / m};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painting order sets what covers what: area, phone, route, waypoints, drone, north arrow,
        // button.
        canvas.drawColor(BACKGROUNDS[mapType < 0 || mapType > 2 ? 0 : mapType]);
        // Dark lines on the light standard background, white on the two dark ones.
        int line = mapType == 0 ? Color.DKGRAY : Color.WHITE;
        if (myLocation != null) {
            float[] me = toScreen(myLocation.getLongitude(), myLocation.getLatitude());
            if (hasArea) {
                float r = maxDistance * scale();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x3300A0FF);
                canvas.drawCircle(me[0], me[1], r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density * 1.5f);
                paint.setColor(0xFF118BD6);
                canvas.drawCircle(me[0], me[1], r, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(density * 11);
                // The radius label sits just inside the top of the area circle.
                canvas.drawText(maxDistance + "m", me[0] + 4 * density, me[1] - r + 14 * density, paint);
            }
            drawIcon(canvas, myIcon, me, 0);
        }
        // This 2dp width stays on the shared paint and is also used for the north arrow and button
        // outline.
        paint.setStrokeWidth(density * 2);
        paint.setColor(line);
        float[] last = null;
        for (int i = 0; i < lngLats.size(); i++) {
            float[] p = toScreen(lngLats.get(i).getLongitude(), lngLats.get(i).getLatitude());
            if (last != null) canvas.drawLine(last[0], last[1], p[0], p[1], paint);
            // Waypoints past the icon array are drawn as plain dots.
            drawIcon(canvas, i < pointIcons.length ? pointIcons[i] : null, p, 0);
            last = p;
        }
        // Map rotation is added to the heading so the plane icon keeps its real direction on the
        // turned map.
        if (hasDrone) drawIcon(canvas, planeIcon, toScreen(droneLon, droneLat), droneHeading + rotation);
        // North arrow, top left
        float c = 22 * density;
        canvas.save();
        // The canvas turns about the arrow's centre so the arrow follows the map's north. restore
        // undoes the turn for the button.
        canvas.rotate(rotation, c, c);
        paint.setColor(Color.RED);
        canvas.drawLine(c, c + 12 * density, c, c - 12 * density, paint);
        paint.setTextSize(density * 11);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("N", c, c - 14 * density, paint);
        // Alignment is reset because the same paint draws the left-aligned area label on the next
        // frame.
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();
        if (uiSettings.isMyLocationButtonEnabled()) {
            paint.setColor(line);
            paint.setStyle(Paint.Style.STROKE);
            // Centred c from the bottom-right corner. onTap uses the same centre with radius c, so
            // the hit area is larger than the 12dp ring.
            canvas.drawCircle(getWidth() - c, getHeight() - c, 12 * density, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() - c, getHeight() - c, 4 * density, paint);
        }
    }

    // Draws the icon centred at p, turned by degrees; a dot when there is no icon.
    private void drawIcon(Canvas canvas, Drawable d, float[] p, float degrees) {
        if (d == null) {
            paint.setColor(0xFF118BD6);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
            return;
        }
        // A 32dp fallback covers drawables with no intrinsic size, which report -1.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (32 * density);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (32 * density);
        canvas.save();
        canvas.rotate(degrees, p[0], p[1]);
        // The integer w / 2 drops a pixel from odd sizes.
        d.setBounds((int) p[0] - w / 2, (int) p[1] - h / 2, (int) p[0] + w / 2, (int) p[1] + h / 2);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY(), slop = 8 * density;
        // getAction is not masked, so secondary-pointer events do not match any case and go to
        // super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Both points are converted with the same old centre. Shifting the centre by their
                // difference keeps the spot under the finger fixed.
                double[] a = fromScreen(lastX, lastY), b = fromScreen(x, y);
                moveTo(centerLon + a[0] - b[0], centerLat + a[1] - b[1]);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an up within 8dp of the down point. A drag smaller than that still pans
                // on the way.
                if (Math.abs(x - downX) < slop && Math.abs(y - downY) < slop) onTap(x, y);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        float c = 22 * density;
        // The button is hit-tested first, so tapping it never adds a waypoint.
        if (uiSettings.isMyLocationButtonEnabled() && Math.hypot(x - (getWidth() - c), y - (getHeight() - c)) < c) {
            moveMyLocation();
            return;
        }
        // The waypoint limit is the number of icons from setPointRes.
        if (onlyLook || lngLats.size() >= pointIcons.length) return;
        double[] p = fromScreen(x, y);
        float[] d = new float[1];
        if (hasArea) {
            // distanceBetween takes latitude first and writes metres into d[0].
            if (myLocation != null) Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(), p[1], p[0], d);
            // With an area set, every tap is rejected until the phone has a fix.
            if (myLocation == null || d[0] > maxDistance) {
                if (outAreaText != 0) Toast.makeText(getContext(), outAreaText, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        lngLats.add(new LngLat(p[0], p[1]));
        redraw();
    }
}
