/*
 * loadTypeface checks the map first. On a miss it reads the folder listing into assetFonts if that
 * is still unset, checks the name against it, creates the Typeface from the fonts path and stores
 * it. Cached names return the same instance on every later call.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.graphics.Typeface;

import com.midavo.mobile.aprivapay.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Loads typefaces from the "fonts" asset folder and caches them by file name.
public class TypefaceCache
{
    /**
     * Static and filled on the first cache miss, then reused by later calls.
     */
    public static List<String> assetFonts;

    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(
            final Context context,
            final String fontName
    ) {
        // A hit returns the stored instance without touching assets.
        if ( typefaceCache.containsKey( fontName ) ) {
            return typefaceCache.get( fontName );
        }

        if ( assetFonts == null ) {
            try {
                assetFonts = Arrays.asList( context.getResources().getAssets()
                        .list( "fonts" ) );
            } catch ( IOException e ) {
                // A failed listing counts as an empty folder, so the check below rejects the name.
                assetFonts = new ArrayList<String>();
            }

            // The name must match a listing entry exactly, file extension included.
            if ( !assetFonts.contains( fontName ) ) {
                Logger.error( "TypefaceCache", "The supplied typeface was not found in /res/fonts. "
                        + "Make sure the file exists, the typeface is spelled correctly, "
                        + "AND INCLUDES THE FILE TYPE. For example, Roboto-Light.ttf" );
                throw new IllegalArgumentException( "The supplied typeface was not found in /res/fonts. "
                        + "Make sure the file exists, the typeface is spelled correctly, "
                        + "AND INCLUDES THE FILE TYPE. For example, Roboto-Light.ttf" );
            }
        }

        String file = "fonts/" + fontName;

        Typeface typeface = Typeface.createFromAsset( context.getAssets(), file );

        typefaceCache.put( fontName, typeface );

        return typeface;
    }
}
