package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;

/**
 * Builds the provider of country flags: the country code picker's flag images, looked up by ISO
 * country code ("FR") and kept once loaded.
 */
public final class FlagProviderBuilder {
    private FlagProviderBuilder() {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public DrawableCache build() {
            return new FlagProvider(context);
        }
    }

    private static final class FlagProvider implements DrawableCache {
        private final Context context;
        private final HashMap<String, BitmapDrawable> flags = new HashMap<>();

        FlagProvider(Context context) {
            this.context = context;
        }

        /**
         * Null for a code the picker does not know.
         */
        @Override
        public BitmapDrawable getDrawable(String countryCode) {
            if (flags.containsKey(countryCode)) return flags.get(countryCode);
            BitmapDrawable flag = null;
            CCPCountry country = CCPCountry.getCountryForNameCodeFromLibraryMasterList(context, CountryCodePicker.Language.ENGLISH, countryCode);
            Drawable drawable = country == null ? null : ContextCompat.getDrawable(context, country.getFlagID());
            if (drawable instanceof BitmapDrawable) {
                flag = (BitmapDrawable) drawable;
            } else if (drawable != null) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                flag = new BitmapDrawable(context.getResources(), bitmap);
            }
            flags.put(countryCode, flag);
            return flag;
        }
    }
}
