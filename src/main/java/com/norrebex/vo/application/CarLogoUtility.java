/*
 * Maps a vehicle make or card name to a drawable found by name at runtime, building the resource
 * name from a fixed prefix plus a normalized make and falling back when no such drawable exists.
 * Vehicle logos fall back to a default drawable for their prefix, while service and card logos
 * fall back to a transparent ColorDrawable. Every lookup goes through
 * NorrebexApplication.getContext(), so these work only after the application's onCreate has run.
 */
package com.norrebex.vo.application;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.utils.StringUtil;

public class CarLogoUtility {

    public static Drawable blackLogo(String make) {
        int resourceId = resourceId("car_lb_" + nameFromMake(make));
        // getIdentifier returns 0 when no drawable has that name.
        if (resourceId == 0) {
            resourceId = resourceId("car_lb_default");
        }
        return NorrebexApplication.getContext().getResources().getDrawable(resourceId);
    }

    public static Drawable whiteLogo(String make) {
        int resourceId = resourceId("car_logo_" + nameFromMake(make));
        if (resourceId == 0) {
            resourceId = resourceId("car_logo_default");
        }
        return NorrebexApplication.getContext().getResources().getDrawable(resourceId);
    }

    public static Drawable serviceLogo(String make) {
        int resourceId = resourceId("icon_" + nameFromMake(make));
        if (resourceId == 0) {
            // No fallback icon here: an unknown name yields an invisible drawable rather than a
            // default one.
            return new ColorDrawable(NorrebexApplication.getContext().getResources().getColor(android.R.color.transparent));
        }
        return NorrebexApplication.getContext().getResources().getDrawable(resourceId);
    }

    public static Drawable cardLogo(String card) {
        int resourceId = resourceId("card_" + nameFromMake(card));
        if (resourceId == 0) {
            return new ColorDrawable(NorrebexApplication.getContext().getResources().getColor(android.R.color.transparent));
        }
        return NorrebexApplication.getContext().getResources().getDrawable(resourceId);
    }

    public static Drawable androidPayLogo() {
        // Looks up the drawable named card_androidpay.
        return cardLogo("androidpay");
    }

    public static Drawable smbLogo(Vehicle vehicle) {
        int resourceId = 0;
        // A null vehicle skips straight to the default drawable.
        if (vehicle != null) {
            resourceId = resourceId("car_smb_" + nameFromMake(vehicle.getMake()));
        }
        if (resourceId == 0) {
            resourceId = resourceId("car_smb_default");
        }
        return NorrebexApplication.getContext().getResources().getDrawable(resourceId);
    }

    private static int resourceId(String name) {
        return NorrebexApplication.getContext().getResources().getIdentifier(name, "drawable", NorrebexApplication.getContext().getPackageName());
    }

    /**
     * Null or empty input becomes "default"; otherwise the text is lowercased and spaces and
     * hyphens become underscores, e.g. "Land Rover" gives land_rover and "Mercedes-Benz" gives
     * mercedes_benz.
     */
    private static String nameFromMake(String make) {
        String makeStr = "default";
        if (!StringUtil.isEmpty(make)) {
            makeStr = make;
        }
        return makeStr.toLowerCase().replace(" ", "_").replace("-", "_");
    }

}
