package com.ralsadex.eticket;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates typefaces with the android.graphics.fonts API, for API 29 and later.
 */
public class CustomFontFallbackProvider extends TypefaceCompatBaseImpl {
    /**
     * Create Typeface from font info. Called on API 29 and later.
     * @param context a context
     * @param family font family entry of the font provider
     * @param resources Resource instance to load from
     * @param flag font style flags
     * @return A Typeface. null if the font data is broken and no available fonts exist.
     */
    @Override
    public Typeface createFromFontInfo(Context context, FontXmlParser.FontFamily2 family, Resources resources, int flag) {
        // Fonts that fail to load are skipped. The first one that loads seeds the family, because
        // FontFamily.Builder needs one font to be constructed.
        FontXmlParser.FontFile[] fonts = family.getFonts();

        FontFamily.Builder builder = null;
        for (FontXmlParser.FontFile font : fonts) {
            Font f = null;
            try {
                f = new Font.Builder(resources, font.getResourceId())
                        .setWeight(font.getWeight())
                        .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                                  : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.getTtcIndex())
                        .setFontVariationSettings(font.getVariationSettings())
                        .build();
            } catch (IOException e) {
                continue;
            }
            if (builder == null) {
                builder = new FontFamily.Builder(f);
            } else {
                builder.addFont(f);
            }
        }
        if (builder == null) {
            // No available fonts.
            return null;
        }

        // Only the BOLD and ITALIC bits of flag are read. Bold maps to the bold weight, and
        // otherwise the weight is normal.
        FontStyle fontStyle = new FontStyle(
                ((flag & Typeface.BOLD) != 0) ? FontStyle.FONT_WEIGHT_BOLD
                                              : FontStyle.FONT_WEIGHT_NORMAL,
                ((flag & Typeface.ITALIC) != 0) ? FontStyle.FONT_SLANT_ITALIC
                                                : FontStyle.FONT_SLANT_UPRIGHT);
        // Returns null only when no font loaded. A partially broken family still produces a
        // typeface.
        return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(fontStyle).build();
    }

    /**
     * Create Typeface from font info. Called on API 29 and later.
     * @param context a context
     * @param cancellationSignal Android CancellationSignal. May be null.
     * @param fonts the FontInfo entries that have the same familyName
     * @param flag font style flags
     * @return A Typeface. null if the font data is broken and no available fonts exist.
     */
    @Override
    public Typeface createFromFontFiles(Context context,
                                                      CancellationSignal cancellationSignal,
                                                      FontsContractCompat.FontInfo[] fonts, int flag) {
        // Unlike the resource path, these fonts get no variation settings.
        ContentResolver contentResolver = context.getContentResolver();

        FontFamily.Builder builder = null;
        for (FontsContractCompat.FontInfo fontInfo : fonts) {
            Font f = null;
            // The descriptor is closed by try-with-resources once the Font has been built or has
            // failed.
            try (ParcelFileDescriptor fd = contentResolver.openFileDescriptor(fontInfo.getUri(), "r",
                                                                              cancellationSignal);) {
                // Skipping a missing descriptor is treated like a load failure, and the next font
                // is tried.
                if (fd == null) {
                    continue;  // No FD for the specified URL.
                }

                f = new Font.Builder(fd)
                        .setWeight(fontInfo.getWeight())
                        .setSlant(fontInfo.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                               : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(fontInfo.getTtcIndex())
                        .build();
            } catch (IOException e) {
                continue;
            }
            if (builder == null) {
                builder = new FontFamily.Builder(f);
            } else {
                builder.addFont(f);
            }
        }
        // Returns null when every URI failed to open or parse.
        if (builder == null) {
            // No available fonts.
            return null;
        }

        FontStyle fontStyle = new FontStyle(
                ((flag & Typeface.BOLD) != 0) ? FontStyle.FONT_WEIGHT_BOLD
                                              : FontStyle.FONT_WEIGHT_NORMAL,
                ((flag & Typeface.ITALIC) != 0) ? FontStyle.FONT_SLANT_ITALIC
                                                : FontStyle.FONT_SLANT_UPRIGHT);
        return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(fontStyle).build();
    }

    /**
     * Create Typeface from resource file. Called on API 29 and later.
     * @param context a context.
     * @param resources Resource instance to load from
     * @param id The desired resource identifier
     * @param path unused
     * @param cookie unused
     * @return A Typeface. null if the font data is broken.
     */
    @Override
    public Typeface createFromResourceFile(Context context, Resources resources, int id,
                                                     String path, int cookie) {
        Font font;
        FontFamily family;
        try {
            font = new Font.Builder(resources, id).build();
            family = new FontFamily.Builder(font).build();
        } catch (IOException e) {
            return null;
        }
        // The style comes from the font file itself, because this method has no style flags.
        return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
    }

    /**
     * Not supported on API 29 and later; always throws.
     */
    @Override
    protected FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int key) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * Not supported on API 29 and later; always throws.
     */
    @Override
    protected Typeface createFromInputStream(Context context, InputStream inputStream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
