/*
 * Holds the arguments in one map keyed by their navigation names, which toBundle writes out again.
 * fromBundle always stores all three keys, so a parsed instance writes all three back, with an
 * absent registration or step written as null. The Builder stores only the keys that were set, so
 * toBundle omits the rest and getSingleStep reads an unset flag as false.
 */
package com.dornevik.eventapp.livetracking.bibclaim;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;

import java.util.HashMap;

/**
 * Navigation arguments of the bib claim wizard (destination bibClaimActivity): the participant
 * (null when the wizard starts from the bib number), the step to show and whether only that step
 * is shown. Keys the bundle lacks take the graph's defaults: null, null and false.
 */
public class BibClaimActivityArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private BibClaimActivityArgs() {
    }

    /**
     * Copies the builder's map, so setters called on the builder after build do not change the
     * built arguments.
     */
    private BibClaimActivityArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static BibClaimActivityArgs fromBundle(Bundle bundle) {
        BibClaimActivityArgs __result = new BibClaimActivityArgs();
        // A missing bundle is treated as empty, which gives null, null and false.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Lets the bundle rebuild the parcelled registration and step with the app's class loader
        // before they are read.
        bundle.setClassLoader(BibClaimActivityArgs.class.getClassLoader());
        // A value of another type under these keys throws ClassCastException here.
        __result.arguments.put("registration", bundle.containsKey("registration") ? (Registration) bundle.get("registration") : null);
        __result.arguments.put("bibClaimStep", bundle.containsKey("bibClaimStep") ? (BibClaimStep) bundle.get("bibClaimStep") : null);
        __result.arguments.put("singleStep", bundle.getBoolean("singleStep", false));
        return __result;
    }

    public Registration getRegistration() {
        return (Registration) arguments.get("registration");
    }

    public BibClaimStep getBibClaimStep() {
        return (BibClaimStep) arguments.get("bibClaimStep");
    }

    public boolean getSingleStep() {
        Object singleStep = arguments.get("singleStep");
        // The flag is absent when a Builder never called setSingleStep; that case reads as false.
        return singleStep != null && (boolean) singleStep;
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Keys are checked rather than values, so a key stored with null is still written, as a
        // null parcelable.
        if (arguments.containsKey("registration")) {
            __result.putParcelable("registration", (Parcelable) arguments.get("registration"));
        }
        if (arguments.containsKey("bibClaimStep")) {
            __result.putParcelable("bibClaimStep", (Parcelable) arguments.get("bibClaimStep"));
        }
        if (arguments.containsKey("singleStep")) {
            // This unboxing cast cannot meet null here, because the builder stores a boxed
            // primitive and fromBundle stores getBoolean's result.
            __result.putBoolean("singleStep", (boolean) arguments.get("singleStep"));
        }
        return __result;
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        public BibClaimActivityArgs build() {
            return new BibClaimActivityArgs(arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder setRegistration(Registration registration) {
            this.arguments.put("registration", registration);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setBibClaimStep(BibClaimStep bibClaimStep) {
            this.arguments.put("bibClaimStep", bibClaimStep);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setSingleStep(boolean singleStep) {
            this.arguments.put("singleStep", singleStep);
            return this;
        }
    }
}
