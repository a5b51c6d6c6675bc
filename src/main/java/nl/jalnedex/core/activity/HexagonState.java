/*
 * Tracks the user's standing on one tile's leaderboard (Klassement). The constructor scans the
 * list once, recording the user's own entry and the first holder of badges 1, 2 and 3. It also
 * pre-sets the audiocoaching flags for any badge the user already holds. During a run
 * afstandInTegel grows in meters and is added to the starting kilometers. getPositie turns that
 * total into a rank, which the is* methods compare with the badge holders' positions.
 */
package nl.jalnedex.core.activity;

import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.models.HexagonTile;
import nl.sybelix.common.api.models.HardloopspelTegelModel;
import nl.sybelix.common.api.models.HardloopspelTegelModel.HardloopspelTegelPositie;

public class HexagonState
{
	private final BaseApplication _app;
	private final List<HardloopspelTegelPositie> _standen;
	private final HexagonTile _hexagon;

	private HardloopspelTegelPositie _mijnStand;
	private HardloopspelTegelPositie _tegelkoningStand;
	private HardloopspelTegelPositie _tegelkoninginStand;
	private HardloopspelTegelPositie _pluskoningStand;

	public float afstandInTegel;

	public int laatstePositieAudiocoaching;

	public boolean audiocoachingPluskoning;
	public boolean audiocoachingTegelkoning;
	public boolean audiocoachingTegelkoningin;

	public HexagonState(BaseApplication app, HexagonTile hexagon, HardloopspelTegelModel model)
	{
		// Eenmalige init
		this.afstandInTegel = 0;
		this.laatstePositieAudiocoaching = 0;
		this.audiocoachingPluskoning = false;
		this.audiocoachingTegelkoning = false;
		this.audiocoachingTegelkoningin = false;
		
		// The list is kept as given. getMaxKm and getPositie treat it as sorted by Kilometers,
		// highest first.
		_standen = model.Klassement;
		_hexagon = hexagon;
		_app = app;
		
		for (HardloopspelTegelPositie positie : _standen)
		{
			// If several entries are marked IsIk, the last one wins.
			if (positie.IsIk)
				_mijnStand = positie;
				
			// Only the first entry carrying each badge is kept; later duplicates are ignored.
			if (_tegelkoningStand == null && positie.PositieBadge != null && positie.PositieBadge == 1)
				_tegelkoningStand = positie;

			if (_tegelkoninginStand == null && positie.PositieBadge != null && positie.PositieBadge == 2)
				_tegelkoninginStand = positie;
				
			if (_pluskoningStand == null && positie.PositieBadge != null && positie.PositieBadge == 3)
				_pluskoningStand = positie;
		}
		
		if (_mijnStand != null && _mijnStand.PositieBadge != null && _mijnStand.PositieBadge == 1)
			audiocoachingTegelkoning = true;
		
		if (_mijnStand != null && _mijnStand.PositieBadge != null && _mijnStand.PositieBadge == 2)
			audiocoachingTegelkoningin = true;
		
		if (_mijnStand != null && _mijnStand.PositieBadge != null && _mijnStand.PositieBadge == 3)
			audiocoachingPluskoning = true;
	}
	
	public void clear()
	{
		// Only the per-run counters and flags are reset; the standings and badge holders stay as
		// loaded.
		this.afstandInTegel = 0;
		this.laatstePositieAudiocoaching = 0;
		this.audiocoachingPluskoning = false;
		this.audiocoachingTegelkoning = false;
		this.audiocoachingTegelkoningin = false;
	}
	
	public double getAfstandVoorPositie(int positie)
	{
		if (_standen != null && _standen.size() > 0)
		{
			// The position is 1-based, so 0 or a value above the list size makes List.get throw.
			HardloopspelTegelPositie standModel = _standen.get(positie - 1);
			return standModel.Kilometers;
		}

		return 0;
	}

	public HexagonTile getHexagon()
	{
		return _hexagon;
	}

	public double getMaxKm()
	{
		if (_standen != null && _standen.size() > 0)
		{
			HardloopspelTegelPositie standModel = _standen.get(0);
			return standModel.Kilometers;
		}

		return 0;
	}

	public double getMijnKm()
	{
		double beginStand = getMijnKmBeginstand();
		// Afstand in tegel is in meters
		double afstand = afstandInTegel / 1000.0;
		// For example, a starting total of 5.2 km plus 800 m in the tile gives 6.0 km.
		return beginStand + afstand;
	}

	public double getMijnKmBeginstand()
	{
		if (_mijnStand != null)
			return _mijnStand.Kilometers;
		else
			return 0;
	}
	
	public int getPositie(double km)
	{
		if (_standen != null && _standen.size() > 0)
		{
			// With Kilometers [10, 7, 3], km 8 returns 2. km 2 exceeds no entry, so it returns 0,
			// the same as for an empty list.
			int positie = 1;
			
			for (HardloopspelTegelPositie standModel : _standen)
			{
				if (km >= standModel.Kilometers)
					return positie;
				
				positie += 1;
			}
		}

		return 0;
	}
	
	public int getPosities()
	{
		if (_standen != null && _standen.size() > 0)
			return _standen.size();

		return 0;
	}
	
	public boolean isPluskoning(int currentPosition)
	{
		// This is true when no holder exists or the holder's Positie is at or after
		// currentPosition. For example, a holder at 3 with a current position of 2 gives true.
		if (_pluskoningStand == null || _pluskoningStand.Positie >= currentPosition)
			return true;
			
		return false;
	}
	
	public boolean isTegelkoning(int currentPosition)
	{
		if (_tegelkoningStand == null || _tegelkoningStand.Positie >= currentPosition)
			return true;
		
		return false;
	}
	
	public boolean isTegelkoningin(int currentPosition)
	{
		if (_tegelkoninginStand == null || _tegelkoninginStand.Positie >= currentPosition)
			return true;
		
		return false;
	}
}
