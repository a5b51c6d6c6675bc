/*
 * Collects statistics for one interval of a run: its time and distance bounds, position, speed,
 * and running sums of heart-rate and altitude samples. Averages are computed on demand with
 * integer division. One constructor is for speed-based buckets; the other is for named exercises
 * with a fixed time range.
 */
package nl.jalnedex.core.activity;

public class IntervalBucket
{
	public double altitude;
	public long startTime;
	public long endTime;
	public long startDistance;
	public long intervalDisplayValue;
	public String oefeningName;
	
	public double latitude;
	public double longitude;
	public double speed = 0;
	
	public long distanceInBucket;
	public int timeInBucket;
	
	public boolean active = false;
	public boolean voltooid = false;
	public boolean isTussentijd = false;
	
	private int totaleHartslagSum;
	private int totaleHartslagCount;
	private int totaleHoogteSum;
	private int totaleHoogteCount;
	
	public IntervalBucket(int startTime, int startDistance, double speed, long time)
	{
		this.startTime = startTime;
		this.startDistance = startDistance;
		this.speed = speed;
		this.intervalDisplayValue = time;
	}
	
	public IntervalBucket(String titel, long startTime, long endTime)
	{
		this.oefeningName = titel;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	public void addHartslagSample(int hartslag)
	{
		// Ongeldige metingen negeren
		if (hartslag > 10)
		{
			totaleHartslagCount += 1;
			totaleHartslagSum += hartslag;
		}
	}
	
	public void addHoogteSample(int hoogte)
	{
		// Every altitude sample counts, including zero or negative values.
		totaleHoogteCount += 1;
		totaleHoogteSum += hoogte;
	}
	
	public int getGemiddeldeHartslag()
	{
		if (totaleHartslagCount > 0)
			return totaleHartslagSum / totaleHartslagCount;
		else
			return 0;
	}
	
	public int getGemiddeldeHoogte()
	{
		if (totaleHoogteCount > 0)
			return totaleHoogteSum / totaleHoogteCount;
		else
			return 0;
	}
}
