/*
 * A home-screen tile that fetches current and daily weather for the event's configured coordinates
 * and shows the temperature, today's range, the chance of rain and an icon. onLoad starts the
 * request on the IO scheduler and observes it on the main thread. On success the response is
 * cached and displayWeather renders it; if no response is cached yet, displayWeather starts the
 * fetch instead. The overflow icon opens a Celsius/Fahrenheit picker that saves the choice in
 * UnitSettings and re-renders from the cached response. The pending request is disposed when the
 * view is detached.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.util.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.tile_weather.view.*

import nl.jalnedex.core.api.RetrofitApiClient
import nl.jalnedex.core.settings.UnitSettings
import nl.sybelix.common.R
import nl.sybelix.common.api.models.weather.Weather
import nl.sybelix.common.api.models.weather.WeatherInformationModel
import nl.sybelix.common.converters.WeatherConverter

class WeatherTile : BaseTile, LoadTile {
    /**
     * Holds the latest subscription so onDetachedFromWindow can cancel it.
     */
    private var getWeatherDisposable: Disposable? = null
    /**
     * Cached response, null until the first successful fetch, so a unit change can re-render
     * without a new request.
     */
    private var weatherModel: WeatherInformationModel? = null

    /**
     * Assigned from UnitSettings on each render and each time the picker opens, before it is read.
     */
    internal lateinit var temperatureUnit: UnitSettings.TemperatureUnit

    /**
     * Every constructor calls init, so the layout and overflow button exist before onLoad or
     * displayWeather touch the views.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * With no cached model this only starts a fetch and returns; the success callback sets the
     * model and calls back in here to render.
     */
    internal fun displayWeather() {
        if (weatherModel == null) {
            fetchWeatherData()
            return
        }

        val modelWeather = weatherModel!!

        weatherLoadingLayout.visibility = View.GONE
        // Reread on every render so a choice saved by the picker takes effect immediately.
        temperatureUnit = UnitSettings.getTemperatureUnitCelsiusOrFahrenheit()
        val isCelsius = temperatureUnit == UnitSettings.TemperatureUnit.celsius

        // A degree sign followed by the short unit label, such as "°" plus celsius_short.
        val unitString =
            "${Character.toString('\u00B0')}${if (isCelsius) context.getString(R.string.celsius_short) else context.getString(
                R.string.fahrenheit_short
            )}"

        // The current temperature is truncated with toInt before any conversion, so 21.7 becomes
        // 21, which is then converted when Fahrenheit is selected.
        weatherTitle.text = String.format(
            "%s in %s",
            if (isCelsius) (modelWeather.Nu.Temperatuur.toInt()
                .toString() + unitString) else (WeatherConverter.CelciusToFahrenheit(modelWeather.Nu.Temperatuur.toInt()).toString() + unitString)
            , ConfigManager.eventConfigurationModel.configuration.city
        )
        // Today's max and min go through the same Celsius-or-converted choice as the current
        // temperature.
        weatherDesciption.text = String.format(
            "Today max %s$unitString, min %s$unitString",
            if (isCelsius) modelWeather.Vandaag.TemperatuurMax else WeatherConverter.CelciusToFahrenheit(modelWeather.Vandaag.TemperatuurMax),
            if (isCelsius) modelWeather.Vandaag.TemperatuurMin else WeatherConverter.CelciusToFahrenheit(modelWeather.Vandaag.TemperatuurMin)
        )
        // Only the first Neerslag entry is shown; %% prints a literal percent sign.
        weatherRain.text = String.format("Chance of rain %s%%", modelWeather.Neerslag[0].Kans)

        var loadIcon = true

        // Activity.isDestroyed exists only from API 17, so on older devices the icon is always
        // loaded; Glide rejects loads tied to a destroyed activity.
        if (Build.VERSION.SDK_INT >= 17) {
            loadIcon = !ViewUtil.getActivity(this).isDestroyed
        }

        if (loadIcon) {
            Glide.with(this)
                .load(getWeatherIcon(modelWeather.Vandaag.WeerType))
                .into(weatherIcon)
        }
    }

    /**
     * The request runs on the IO scheduler and its result is delivered on the main thread, where
     * the callbacks update views.
     */
    private fun fetchWeatherData() {
        val latitude = ConfigManager.eventConfigurationModel.configuration.latitude
        val longitude = ConfigManager.eventConfigurationModel.configuration.longitude
        getWeatherDisposable =
            RetrofitApiClient.getGeneralService().getWeather(latitude, longitude).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                    if (context != null || it != null) {
                        // Storing the model first means the following displayWeather call renders
                        // rather than fetching again.
                        weatherModel = it
                        displayWeather()
                    }
                }, Consumer<Throwable> {
                    // weatherModel stays null here, so a later displayWeather call, for example
                    // from the unit picker, retries the fetch.
                    it.printStackTrace()
                    weatherLoadingLayout.visibility = View.GONE
                    weatherTitle.text = "Weather unavailable"
                    weatherDesciption.text = ""
                    weatherRain.text = ""
                })
    }

    private fun getWeatherIcon(weather: Weather): Int {
        // This when is an expression, so it must cover every Weather value; a new enum constant
        // needs a branch here to compile.
        return when (weather) {
            Weather.SUNNY -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_clear
            Weather.SLIGHTLY_OVERCAST -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_partlysunny_copy
            Weather.CLOUDED -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_cloudy
            Weather.RAINY -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_chancerain
            Weather.THUNDER -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_chancetstorms
            Weather.SNOW -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_chanceflurries
            Weather.HAIL -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_chancesleet
            Weather.FOG -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_fog
            Weather.WINDY -> com.dornevik.eventapp.critztybeerunfest.R.drawable.ic_windy
        }
    }

    private fun init() {
        // Inflation must come before setOverflowButon, which looks up a view inside the inflated
        // layout.
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_weather)
        setOverflowButon()
    }

    private fun setOverflowButon() {
        val overflowIcon = findViewById<View>(com.dornevik.eventapp.critztybeerunfest.R.id.tile_weather_overflow_icon) as ImageView
        overflowIcon.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val celsiusString = resources.getString(R.string.celsius)
                val fahrenheitString = resources.getString(R.string.fahrenheit)
                val temperatureUnitList = arrayOf<CharSequence>(celsiusString, fahrenheitString)
                // The stored unit decides the preselected row: 0 for Celsius, otherwise 1.
                temperatureUnit = UnitSettings.getTemperatureUnitCelsiusOrFahrenheit()

                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(context)
                builder.setTitle(
                    resources.getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_home_tile_weather_select_temperature_unit)
                )
                builder.setSingleChoiceItems(
                    temperatureUnitList,
                    if (temperatureUnit == UnitSettings.TemperatureUnit.celsius) 0 else 1,
                    DialogInterface.OnClickListener { dialog, which ->
                        // Index 0 is celsius, index 1 is fahrenheit
                        UnitSettings.setTemperatureUnit(
                            if (which == 0) UnitSettings.TemperatureUnit.celsius else UnitSettings.TemperatureUnit.fahrenheit
                        )
                        // Re-renders with the new unit from the cached model, or starts a fetch if
                        // none has arrived yet.
                        displayWeather()
                        dialog.dismiss()
                    }
                )

                val alertDialog = builder.create()
                alertDialog.show()
            }
        })
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        // tileSummary is not used; each call starts a new request, even when a model is already
        // cached.
        fetchWeatherData()
    }

    override fun onDetachedFromWindow() {
        // Disposing stops the callbacks from touching this view's children after it leaves the
        // window.
        getWeatherDisposable?.dispose()
        super.onDetachedFromWindow()
    }
}
