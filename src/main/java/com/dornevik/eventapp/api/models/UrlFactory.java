/*
 * Builds URLs for web pages shown inside the app. Nearly every method passes a path, and sometimes
 * extra query text, to the three-argument getUrl. That method prefixes the app's URL host and
 * appends a query of content-only mode, the user guid, the device guid and the version code, all
 * taken from the BaseApplication. Three methods instead build a complete URL on a fixed host with
 * the same or a similar query. Ids are concatenated into paths unchanged.
 */
package com.dornevik.eventapp.api.models;

import com.dornevik.eventapp.EventApp;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

public class UrlFactory {

    /**
     * Shorthand for pages with no extra query parameters; passing an empty string leaves the
     * shared query as it is.
     */
    private static String getUrl(BaseApplication app, String url) {
        return UrlFactory.getUrl(app, url, "");
    }

    public static String showGroepDetails(BaseApplication app, String id) {
        return UrlFactory.getUrl(app, "/mobiel/groepen/details/" + id);
    }

    public static String showGroepsTrainingDetails(BaseApplication app, String groepsTrainingId) {
        return UrlFactory.getUrl(app, "/mobiel/groepen/training/" + groepsTrainingId);
    }

    public static String showHardloopschoenen(BaseApplication app) {
        // The extra parameters start with '&' because getUrl has already opened the query with
        // '?'.
        return UrlFactory.getUrl(app, "/hardloopschoenen/", "&view=responsive");
    }

    public static String showHomeAdvertentie(EventApp app) {
        // The only factory that takes an EventApp; it adds a v=2 flag and the default theme from
        // BaseAppSettings after the shared query.
        return UrlFactory.getUrl(app, "/home/minihomeandroid", "&v=2&userTheme=" + BaseAppSettings.get().getDefaultTheme());
    }

    public static String showInfoAudiocoaching(BaseApplication app) {
        return UrlFactory.getUrl(app, "/go/i/audiocoaching");
    }

    public static String showInfoHartslagmeter(BaseApplication app) {
        return UrlFactory.getUrl(app, "/go/i/hartslagmeter");
    }

    public static String showInfoHome(BaseApplication app) {
        return UrlFactory.getUrl(app, "/");
    }

    public static String showInfoPlus(BaseApplication app) {
        return UrlFactory.getUrl(app, "/go/i/plus");
    }

    public static String showInfoTrainingsschema(BaseApplication app) {
        return UrlFactory.getUrl(app, "/go/i/trainingsschema");
    }

    public static String showInschrijvingDetails(BaseApplication app, String eventGuid) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/inschrijvingdetails/" + eventGuid);
    }

    public static String showInschrijvingen(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/inschrijvingen");
    }

    public static String showKaartDetails(BaseApplication app, String kaartId) {
        return UrlFactory.getUrl(app, "/mobiel/mwedstrijden/details/" + kaartId);
    }

    public static String showMobielAanbiedingen(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/winkels/aanbiedingen");
    }

    public static String showMobielLaatsteTijd(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/profiel/tijdlaatste");
    }

    public static String showMobielLiveTrack(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/profiel/currentlivetrack");
    }

    public static String showMobielMotivatie(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/motivatie/");
    }

    public static String showMobielMotivatieLivetracking(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/motivatie/livetracking");
    }

    public static String showMobielPlus(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/shop/plus");
    }

    public static String showMobielPlusBestellen(BaseApplication app) {
        // Appends the '#bestellen' fragment after the whole query, so it sits at the very end of
        // the URL and is not sent to the server as part of the query.
        return UrlFactory.getUrl(app, "/mobiel/shop/plus") + "#bestellen";
    }

    public static String showMobielPlusZonderShop(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/shop/plus", "&showShop=false");
    }

    public static String showMobielProfiel(BaseApplication app) {
        // Does not use getUrlHost but a fixed host, so this URL does not follow the host the app
        // is configured with; its query parameters match those getUrl adds.
        return "https://appsite.example/inapp/profile?mode=contentonly&userGuid=" +
                app.getUserGuid() + "&uniqueDeviceId=" + app.getDeviceGuid() + "&versionCode=" + app.getVersieCode();
    }

    public static String showMobileProfileForWebView(BaseApplication app, int eventId) {
        // Differs from the other profile URL: the parameter names are lower case, the event id
        // comes first, and there is no mode or version code; %s formats the int event id as its
        // decimal text.
        return String.format("https://profile.example/inapp/profile?eventid=%s&userguid=%s&uniquedeviceid=%s",
                eventId, app.getUserGuid(), app.getDeviceGuid());
    }

    public static String showMobielProfielNietIngelogd(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/profiel/geenprofiel");
    }

    public static String showMobielShopBestelPlus(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/shop/bestel/plus-jaar");
    }

    public static String showMobielUitrusting(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/uitrusting/");
    }

    public static String showParcoursDetails(BaseApplication app, String parcoursId) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/parcoursdetails/" + parcoursId);
    }

    public static String showProfiel(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/");
    }

    public static String showProfielEdit(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/mcommunity/editprofiel");
    }

    public static String showProfielFacebook(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/statusfacebook");
    }

    public static String showProfielPublic(BaseApplication app) {
        // The path ends with the user name from the app rather than an id passed in by the caller.
        return UrlFactory.getUrl(app, "/mobiel/mcommunity/profiel/" + app.getUserName());
    }

    public static String showProfielTwitter(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/statustwitter");
    }

    public static String showSchemaDetails(BaseApplication app, String trainingsschemaId) {
        return UrlFactory.getUrl(app, "/mobiel/schemas/details/" + trainingsschemaId);
    }

    public static String showStartSchema(BaseApplication app, String schemaGuid) {
        return UrlFactory.getUrl(app, "/mobiel/schemas/startschema/" + schemaGuid);
    }

    public static String showTijdDetails(BaseApplication app, String tijdId) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/tijddetails/" + tijdId);
    }

    public static String showTijdToevoegen(BaseApplication app) {
        return UrlFactory.getUrl(app, "/mobiel/mtijden/tijdcreate");
    }

    public static String showTrainingDetails(BaseApplication app, String trainingId) {
        return UrlFactory.getUrl(app, "/mobiel/mhardlopen/training/" + trainingId);
    }

    public static String showTrainingPlanDetails(BaseApplication app, String contactId) {
        // Like showMobielProfiel, this uses a fixed host; the contact id becomes the last path
        // segment before the query.
        return "https://appsite.example/inapp/trainingplan/details/" + contactId + "?mode=contentonly&userGuid=" +
                app.getUserGuid() + "&uniqueDeviceId=" + app.getDeviceGuid() + "&versionCode=" + app.getVersieCode();
    }

    public static String showWinkelDetails(BaseApplication app, String winkelId) {
        return UrlFactory.getUrl(app, "/mobiel/winkels/details/" + winkelId);
    }

    /**
     * Callers needing custom parameters use this directly. extraQueryParams is appended raw, so it
     * must be empty or begin with '&'. For example, path "/mobiel/shop/plus" with
     * "&showShop=false" gives host +
     * "/mobiel/shop/plus?mode=contentonly&userGuid=G&uniqueDeviceId=D&versionCode=V&showShop=false".
     */
    public static String getUrl(BaseApplication app, String path, String extraQueryParams) {
        return app.getUrlHost() + path + "?mode=contentonly&userGuid=" + app.getUserGuid() +
                "&uniqueDeviceId=" + app.getDeviceGuid() + "&versionCode=" + app.getVersieCode() + extraQueryParams;
    }
}
