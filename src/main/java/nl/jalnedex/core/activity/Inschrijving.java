/*
 * Describes a planned workout. It holds a title, a goal type chosen from the DOEL_* codes, an
 * optional target pair of distance and time, exercises, waypoints and an encoded route. hasDoel
 * counts either a goal type or that target pair. getStreefEindTijd projects a finish time from the
 * live RunData, which getStreefVerschil compares with the target time.
 */
package nl.jalnedex.core.activity;

import java.util.ArrayList;
import java.util.Date;

import nl.sybelix.common.api.models.fundrunner.FundrunnerSummary;
import nl.sybelix.common.util.MathUtils;

public class Inschrijving
{
	public static final int DOEL_NONE = -1;
	public static final int DOEL_AFSTAND_TIJD = 0;
	public static final int DOEL_AFSTAND = 1;
	public static final int DOEL_TIJD = 2;
	public static final int DOEL_SNELHEID = 3;
	public static final int DOEL_CALORIEEN = 4;
	public static final int DOEL_GHOST_RUNNING = 5;
	public static final int DOEL_HARTSLAG = 6;
	public static final int DOEL_HARDLOOPSPEL = 7;
	public static final int DOEL_ZELF = 8;
	public static final int DOEL_VRIEND = 9;
	public static final int DOEL_FUNDRUNNER = 10;

	public static final int DOEL_ROUTE = 998;

	public static final int EIGEN_INTERVALTRAINING  = 999;

	public Date Date;
	public String Titel;
	public String Omschrijving;
	public String Datum;
	
	public boolean HasHiddenOefeningen;
	public boolean HasHiddenStreven;
	
	public int StreeftijdInSecondes;
	public int AfstandInMeters;
	
	public boolean DoelHardloopspelFixedTegelId;
	public String DoelHardloopspelTegel;
	public int DoelHardloopspelTegelId;
	public int DoelHartslagZone;
	public float DoelSnelheid;
	public int DoelKcal;
	
	/**
	 * setDoel stores any int unchecked; only clearDoel restores DOEL_NONE.
	 */
	private int _doel = DOEL_NONE;
	
	public ArrayList<InschrijvingOefening> Oefeningen = new ArrayList<InschrijvingOefening>();
	public ArrayList<InschrijvingWaypoint> Waypoints = new ArrayList<InschrijvingWaypoint>();
	public FundrunnerSummary FundrunnerSummary = new FundrunnerSummary();
	
	public Integer TrainingId;
	public Integer ParcoursId;
	public Integer TijdId;

	public String RoutePathEncoded;
	
	public void clearDoel()
	{
		// Zeroing distance and time also makes hasStreven false. The title, exercises and
		// heart-rate zone are left untouched.
		_doel = DOEL_NONE;

		DoelKcal = 0;
		DoelSnelheid = 0F;
		
		AfstandInMeters = 0;
		StreeftijdInSecondes = 0;
	}
	
	public void clearOefeningen()
	{
		Oefeningen.clear();
	}
	
	public float getAverageSpeed()
	{
		return RunData.calculateSpeed(AfstandInMeters, StreeftijdInSecondes);
	}
	
	public int getDoel()
	{
		return _doel;
	}
	
	public int getStreefEindTijd(RunData runData)
	{
		long secondenVerstreken = runData.getRunningTime();
		int metersGelopen = runData.getDistance();
		
		// Under 10 seconds or 10 meters the projection would be unreliable, so the target time is
		// returned and the difference becomes 0.
		if (secondenVerstreken > 10 && metersGelopen > 10)
		{
			// Eindtijd = gelopen tijd + resterende afstand / gemiddelde snelheid
			float speed = RunData.calculateSpeed(metersGelopen, secondenVerstreken);
			// The remaining meters are divided by the speed, scaled by 3.6 and rounded. For
			// example, with a speed of 12 and 4000 m left, the code adds 4000 / 12 * 3.6 = 1200 s.
			// Running past the target distance makes the added term negative.
			return (int)secondenVerstreken + MathUtils.round(((AfstandInMeters - metersGelopen) / speed) * 3.6f);
		}
		else
		{
			return StreeftijdInSecondes;
		}
	}
	
	public int getStreefVerschil(RunData runData)
	{
		// A positive result means the projected finish lies before the target time.
		int streeftVerschil = StreeftijdInSecondes - getStreefEindTijd(runData);
		return streeftVerschil;
	}
	
	public boolean hasDoel()
	{
		return _doel != DOEL_NONE || hasStreven();
	}
	
	public boolean hasOefeningen()
	{
		return Oefeningen.size() > 0;
	}
	
	public boolean hasRoute()
	{
		// Strings of five characters or fewer count as having no route.
		return RoutePathEncoded != null && RoutePathEncoded.length() > 5;
	}
	
	public boolean hasStreven()
	{
		return StreeftijdInSecondes > 0 && AfstandInMeters > 0;
	}
	
	public boolean hasWaypoints()
	{
		return Waypoints.size() > 0;
	}
	
	public void setDoel(int value)
	{
		_doel = value;
	}
}
