/*
 * Loads typefaces from the app's assets at fonts/<name>.ttf and keeps each one in a static map
 * guarded by a lock, so each name is created from assets at most once per process.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache
{
    private static final Map<String, Typeface> cache=new HashMap<>();

    public static Typeface loadTypeface(Context context, String name)
    {
        synchronized (cache)
        {
            if (!cache.containsKey(name))
                cache.put(name, Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/"+name+".ttf"));


            return cache.get(name);
        }
    }
}
