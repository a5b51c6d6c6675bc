/*
 * Tracks which hexagonal tile of the running game the runner is in and adds walked distance to
 * that tile's state. Tile outlines are read once from a JSON asset, possibly on a background
 * thread. Per-tile scores are fetched from HardloopSpelServiceApi on first entry and kept as
 * HexagonState in the run data, keyed by tile id. handleNewDataPoint drives everything: it checks
 * the current tile, searches for a new one with a growing wait after leaving, and requests unknown
 * tiles. It may also turn the inschrijving's goal into the running game, which
 * ActivityNotificationHub announces as a goal change. The _isLoadingHexData flag lets
 * handleNewDataPoint skip starting a load while one is marked as running.
 */
package nl.jalnedex.core.activity;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.models.HexagonTile;
import nl.jalnedex.core.api.service.HardloopSpelServiceApi;
import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.GsonHelper;
import nl.sybelix.common.api.models.HardloopspelTegelModel;

import timber.log.Timber;

public class HardloopspelManager {

    static final int BADGE_KONING = 1;
    static final int BADGE_KONINGIN = 2;
    static final int BADGE_PLUSKONING = 3;
    private List<HexagonTile> _tegels;
    private BaseApplication _app;
    private boolean _isLoadingHexData = false;
    /**
     * _retryTimeout is in seconds and doubles up to 60 between tile searches. _lastTry is the
     * start of the current wait and is null when no search is pending.
     */
    private int _retryTimeout = 1;
    private Date _lastTry = null;

    public HardloopspelManager(BaseApplication app) {
        _app = app;
    }

    /**
     * Only overrides the goal when there is no inschrijving, or its goal is none or already the
     * running game, so another existing goal such as ghost running is left untouched. It reuses an
     * existing inschrijving when present. The goal-changed event reaches
     * ActivitySubscriptionManager, which calls prepareTraining on its listeners.
     */
    private void maybeCreateFakeDoel(int id, String naam) {
        // Ensure current doel if preparing for doel
        if (!_app.getRunData().hasInschrijving() ||
                _app.getRunData().getInschrijving().getDoel() == Inschrijving.DOEL_HARDLOOPSPEL ||
                _app.getRunData().getInschrijving().getDoel() == Inschrijving.DOEL_NONE) {

            Inschrijving i;
            if (_app.getRunData().hasInschrijving()) {
                i = _app.getRunData().getInschrijving();
            } else {
                i = new Inschrijving();
            }
            i.setDoel(Inschrijving.DOEL_HARDLOOPSPEL);
            i.DoelHardloopspelTegelId = id;
            i.DoelHardloopspelTegel = naam;
            _app.getRunData().setInschrijving(i);
            ActivityNotificationHub.getInstance().notifyGoalChanged();
        }
    }

    /**
     * The early return makes repeat calls cheap once loaded. A missing or unreadable asset leaves
     * an empty list, which isEnabled treats as disabled.
     */
    public void ensureHardloopspelDataLoaded() {
        if (_tegels != null) return;

        _isLoadingHexData = true;

        Timber.i("Tegels laden...");

        // The TypeToken subclass keeps the generic element type for Gson, which ArrayList.class
        // alone would lose.
        Type hexagonListType = new TypeToken<ArrayList<HexagonTile>>(){}.getType();

        final String json = readHardloopspelJsonFromAssets();
        if (json == null) {
            _tegels = new ArrayList<>();
        } else {
            _tegels = new GsonHelper().createGson().fromJson(json, hexagonListType);
        }

        _isLoadingHexData = false;

        Timber.i("Tegels geladen: " + _tegels.size());
    }

    public HexagonTile findHexByCoord(Coordinate c) {
        // Tiles that already have state are checked before the full asset list, so a known tile's
        // stored hexagon is found first.
        for (HexagonState state : _app.getRunData().hardloopspelTegelState.values())
            if (HexagonMap.CoordInHex(c, state.getHexagon())) return state.getHexagon();

        for (HexagonTile h : _tegels)
            if (HexagonMap.CoordInHex(c, h)) return h;

        return null;
    }

    public HexagonTile findHexById(int id) {
        for (HexagonTile h : _tegels)
            if (h.id == id) return h;

        return null;
    }

    public HexagonState getCurrentHexagonState() {
        // A null currentHardloopspelTegelId means no current tile, and then the result is null.
        return (_app.getRunData().currentHardloopspelTegelId == null) ? null :
                getHexagonState(_app.getRunData().currentHardloopspelTegelId);
    }

    public HexagonState getHexagonState(int hexId) {
        if (hasStateForHex(hexId))
            return _app.getRunData().hardloopspelTegelState.get(hexId);

        return null;
    }

    public void handleNewDataPoint(DataPoint dp, double lastDistance) {
        final RunData rd = _app.getRunData();

        // While disabled, a point only triggers loading of the tile asset, and only when the
        // game's audio coach setting is on.
        if (!this.isEnabled()) {
            if (!BaseAppSettings.get().getIsEnabledAudioCoachHardloopspel())
                return;

            // Is enabled but no data loaded yet
            if (!_isLoadingHexData) {
                startLoadingHexagonsInBackground();
            }
            return;
        }

        boolean isInCurrentHexagon = false;
        Coordinate c = new Coordinate(dp.latitude, dp.longitude);
        HexagonState hex = getCurrentHexagonState();

        // Searching is throttled. The first miss records the time and searches at once. Later
        // misses search only once the wait has passed, and each such search doubles the wait: 1,
        // 2, 4, 8, 16, 32, then 60 seconds.
        if (hex == null || !HexagonMap.CoordInHex(c, hex.getHexagon())) {
            if (_lastTry == null) {
                _lastTry = new Date();
                _retryTimeout = 1;
            } else {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - _lastTry.getTime());
                if (seconds < _retryTimeout) return;

                _lastTry = new Date();
                _retryTimeout = Math.min(60, _retryTimeout * 2);
            }
            Timber.i("Out of hex, searching for new hexagon...");
            HexagonTile newHex = findHexByCoord(c);
            if (newHex == null) {
                Timber.i("Out of hexagon map, ignoring.");
                return;
            }

            // A tile with stored state is used directly. Arriving from another tile switches the
            // goal if allowed and lets the audio coach announce the new tile.
            if (hasStateForHex(newHex.id)) {
                Timber.i("Reentering previous hexagon (" + newHex.id + "), proceeding with state.");
                hex = getHexagonState(newHex.id);
                isInCurrentHexagon = true;
                _lastTry = null;

                // Update state
                if (rd.currentHardloopspelTegelId != null && rd.currentHardloopspelTegelId != newHex.id) {
                    Timber.i("Changed hexagon " + rd.currentHardloopspelTegelId + " -> " + newHex.id + ".");
                    maybeCreateFakeDoel(newHex.id, newHex.name);
                    _app.getAudioCoach().hardloopspelNieuweTegel();
                }
            } else if (BaseAppSettings.get().getIsEnabledAudioCoachHardloopspel() && !_isLoadingHexData) {
                // Load new hexagon
                Timber.i("Unknown hexagon (" + newHex.id + "), loading data from server...");
                if (rd.currentHardloopspelTegelId != null && rd.currentHardloopspelTegelId != newHex.id)
                    _app.getAudioCoach().hardloopspelNieuweTegel();

                _isLoadingHexData = true;
                rd.currentHardloopspelTegelId = newHex.id;
                HardloopSpelServiceApi.GetHardloopspelTegelStand(newHex.id, new ApiCallback<HardloopspelTegelModel>() {
                    @Override
                    public void onFailure(Throwable e) {
                        // Only the flag is cleared on failure, so a later point can search and
                        // request again once the wait allows.
                        _isLoadingHexData = false;
                    }

                    @Override
                    public void onSuccess(HardloopspelTegelModel result) {
                        // Stores the tile state, then switches the goal using the tile id and name
                        // from the reply. Clearing _lastTry lets the next miss search at once.
                        loadTegelstand(result);

                        if (result != null && result.Tegel != null)
                            maybeCreateFakeDoel(result.Tegel.Id, result.Tegel.Naam);

                        _isLoadingHexData = false;
                        _lastTry = null;
                    }
                });
                return;
            }
        } else {
            isInCurrentHexagon = true;
        }

        // Null when the runner is outside every stored tile and no request was started for the
        // tile found, for example because a load is already running.
        if (hex == null) {
            Timber.i("No state yet, ignoring for now.");
            return;
        }

        // Update current hexagon state
        boolean isSet = rd.currentHardloopspelTegelId != null && rd.currentHardloopspelTegelId == hex.getHexagon().id;

        // Distance counts only while inside the tile. A step taken while the tile was already
        // current always counts. On entering a tile, a step counts only if it is under 50 m, so 30
        // m is added but an 80 m jump is not.
        if (isInCurrentHexagon && (isSet || lastDistance < 50))
            hex.afstandInTegel += lastDistance;

        // A point outside the stored tiles clears the current id, so the next point starts a
        // search.
        rd.currentHardloopspelTegelId = (isInCurrentHexagon) ? hex.getHexagon().id : null;
    }

    public boolean hasStateForHex(int hexId) {
        return _app.getRunData().hardloopspelTegelState.containsKey(hexId);
    }

    /**
     * Requires a non-empty tile list plus either some stored tile state or the game setting
     * switched on.
     */
    public boolean isEnabled() {
        return _tegels != null && _tegels.size() > 0 &&
                (_app.getRunData().hardloopspelTegelState.size() > 0 ||
                    BaseAppSettings.get().getIsEnabledAudioCoachHardloopspel());
    }

    /**
     * Precondition: data is non-null. Loads the asset on the calling thread if needed. An id that
     * already has stored state keeps it, so repeated replies for the same tile change nothing.
     */
    public void loadTegelstand(HardloopspelTegelModel data) {
        ensureHardloopspelDataLoaded();

        if (data.Tegel == null) return;
        int hexId = data.Tegel.Id;
        Timber.i("Loaded hardloopstanden voor hexagon " + hexId);

        if (!_app.getRunData().hardloopspelTegelState.containsKey(hexId)) {
            _app.getRunData().hardloopspelTegelState.put(hexId,
                    new HexagonState(_app, findHexById(hexId), data));
        }
    }

    /**
     * Line breaks are dropped when lines are joined, which JSON does not need. An IOException,
     * including one for a missing asset, gives null.
     */
    public String readHardloopspelJsonFromAssets() {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream is = _app.getAssets().open("hardloopspel/hexagons.json");
            if (is == null)
                return null;

            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            try {
                String str;
                while ((str = in.readLine()) != null)
                    buf.append(str);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }

        return buf.toString();
    }

    /**
     * Starts a plain new thread and returns at once. The check only skips the work when tiles are
     * already loaded; _isLoadingHexData is set by the load itself once the thread runs.
     */
    public void startLoadingHexagonsInBackground() {
        if (_tegels != null) {
            return;
        }

        Runnable load = new Runnable() {
            @Override
            public void run() {
                ensureHardloopspelDataLoaded();
            }
        };

        Thread t = new Thread(load);
        t.start();
    }
}
