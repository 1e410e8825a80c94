/*
 * Two view helpers: overrideFont swaps one of Typeface's static default faces by reflection, and
 * setAllCaps upper-cases a view's current text once.
 */
package com.norrebex.framework.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TypefaceUtil
{

    /**
     * defaultFontNameToOverride must name a static field of Typeface, such as SERIF or MONOSPACE.
     * Views that later use that family get the asset font, while views already built keep their
     * current one. Any failure, from a missing asset to an unknown field, is caught and leaves the
     * default in place.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets)
    {
        try
        {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        }
        catch (Exception e)
        {
            //Can't find the font lets leave it in peace
        }
    }

    /**
     * Copies the current text as a plain String upper-cased in the default locale, so styling
     * spans are lost and text set later stays as given. EditText is tested first, and views that
     * are not text views are left alone.
     */
    public static void setAllCaps(View view){
        if (view instanceof android.widget.EditText){
            String s = ((android.widget.EditText)view).getText().toString();
            ((android.widget.EditText)view).setText(s.toUpperCase());
        }
        else if (view instanceof android.widget.TextView){
            String s = ((android.widget.TextView)view).getText().toString();
            ((TextView)view).setText(s.toUpperCase());
        }
        else if (view instanceof android.widget.Button){
            String s = ((android.widget.Button)view).getText().toString();
            ((Button)view).setText(s.toUpperCase());
        }
    }
}
