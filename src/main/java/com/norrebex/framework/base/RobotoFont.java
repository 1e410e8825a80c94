/*
 * Maps each Weight to a Roboto font file under fonts/ in the application's assets and loads it
 * through the application context. A new Typeface is created from the asset on every call, and
 * nothing is cached. A null weight throws NullPointerException at the switch, and the default
 * branch falls back to the regular face.
 */
package com.norrebex.framework.base;

import android.content.Context;
import android.graphics.Typeface;

import com.norrebex.vo.application.NorrebexApplication;

public class RobotoFont {

    public static enum Weight
    {
        REGULAR,
        BOLD,
        LIGHT,
        ITALIC,
        MEDIUM,
        MEDIUM_ITALIC,
        CONDENSED_REGULAR
    }

    public static Typeface getRobotoTypeface(Weight weight)
    {
        Typeface tf;
        // Using the application context makes this callable without passing a Context; the asset
        // paths are relative to the assets root.
        Context ctx = NorrebexApplication.getContext();
        switch (weight)
        {
            case REGULAR:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotoregular.ttf");
                break;
            case BOLD:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotobold.ttf");
                break;
            case LIGHT:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotolight.ttf");
                break;
            case ITALIC:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotoitalic.ttf");
                break;
            case MEDIUM:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotomedium.ttf");
                break;
            case MEDIUM_ITALIC:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotomediumitalic.ttf");
                break;
            case CONDENSED_REGULAR:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotocondensedregular.ttf");
                break;
            default:
                tf = Typeface.createFromAsset(ctx.getAssets(),"fonts/robotoregular.ttf");
                break;
        }
        return tf;
    }
}
