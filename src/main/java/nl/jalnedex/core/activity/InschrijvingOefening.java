/*
 * Models one exercise in a workout. It has a title, duration, type and intensity, plus a start
 * time that neither constructor nor toApiModel fills. The display label is localized: an intensity
 * word and an activity word come from string resources and are joined through a title template.
 * The activity word's variant (running, cycling, iceskating or generic) is chosen by
 * BaseAppSettings.getActiviteit(). toApiModel and the copy constructor transfer the same four
 * fields.
 */
package nl.jalnedex.core.activity;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.models.OefeningSamenvatting;

public class InschrijvingOefening
{
	public String Titel;
	public int DuurInSecondes;
	public int Type;
	public int StartTijdInSecondes;
	public int Intensiteit;
	
	public InschrijvingOefening(String titel, int duurInSecondes, int type, int intensiteit)
	{
		this.Titel = titel;
		this.DuurInSecondes = duurInSecondes;
		this.Type = type;
		this.Intensiteit = intensiteit;
	}
	
	/**
	 * Type codes other than 1 to 5 and 99 fall through to an empty string.
	 */
	private static String getBezigheidForDisplay(int activiteit, BaseApplication app)
	{
		switch (activiteit)
		{
			case 1:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_1);
			case 2:
				if (BaseAppSettings.get().getActiviteit() == 8)
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_2_iceskating);
				else
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_2);
			case 3:
				// For type 3, the value 8 is checked before 2. With neither value the generic
				// string is used.
				if (BaseAppSettings.get().getActiviteit() == 8)
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_3_iceskating);
				
				if (BaseAppSettings.get().getActiviteit() == 2)
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_3_cycling);
				
				return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_3);
			case 4:
				// Type 4 has three variants, tested in the order 1, 8, 2, with the generic string
				// as fallback.
				if (BaseAppSettings.get().getActiviteit() == 1)
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4_running);
				
				if (BaseAppSettings.get().getActiviteit() == 8)
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4_iceskating);
				
				if (BaseAppSettings.get().getActiviteit() == 2)
					return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4_cycling);
				
				return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_4);
				
			case 5:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_5);
				
			case 99:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_activity_99);
		}
		
		return "";
	}
	/**
	 * Intensities outside 1 to 5 yield an empty word, which the template then receives as is.
	 */
	private static String getIntensiteitForDisplay(int intensiteit, BaseApplication app)
	{
		switch (intensiteit)
		{
			case 1:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_1);
			case 2:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_2);
			case 3:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_3);
			case 4:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_4);
			case 5:
				return app.getApplicationContext().getString(R.string.core_activity_exercise_intensity_5);
		}
		
		return "";
	}
	
	public String duurForDisplay(BaseApplication app)
	{
		return RunDataFormatter.secondesToDisplay(DuurInSecondes, false);
	}
	
	public String oefeningForDisplay(BaseApplication app)
	{
		return oefeningForDisplay(Intensiteit, Type, app);	
	}
	
	public OefeningSamenvatting toApiModel()
	{
		OefeningSamenvatting model = new OefeningSamenvatting();
		model.DuurInSecondes = this.DuurInSecondes;
		model.Intensiteit = this.Intensiteit;
		model.Titel = this.Titel;
		model.Type = this.Type;
		
		return model;
	}
	
	public static String oefeningForDisplay(int intensiteit, int type, BaseApplication app)
	{
		String intensiteitWoord = getIntensiteitForDisplay(intensiteit, app);
		String bezigheidWoord = getBezigheidForDisplay(type, app);
		
		// Type 1 or intensity 3 shows only the activity word. Type 4 with intensity 2, for
		// example, goes through the template with both words.
		if (type == 1 || intensiteit == 3)
		{
			return bezigheidWoord;
		}
		else
		{
			return StringFormatter.fromResource(app.getApplicationContext(), R.string.core_activity_exercise_title_template)
					.with("intensity", intensiteitWoord)
					.with("activity", bezigheidWoord.toLowerCase())
					.toString();
		}
	}
	
	/**
	 * StartTijdInSecondes is not copied, so the copy starts at 0.
	 */
	public InschrijvingOefening(InschrijvingOefening oefening)
	{
		this.Titel = oefening.Titel;
		this.DuurInSecondes = oefening.DuurInSecondes;
		this.Type = oefening.Type;
		this.Intensiteit = oefening.Intensiteit;
	}
}
