package com.ralsadex.eticket;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates typefaces on SDKs without the android.graphics.fonts API: the font is copied to a
 * temporary file and loaded from there. Of several fonts, the one closest to the style flags is
 * used.
 */
public class TypefaceCompatBaseImpl {

    /**
     * @return A Typeface, or null when no font of the family loads.
     */
    public Typeface createFromFontInfo(Context context, FontXmlParser.FontFamily2 family, Resources resources, int flag) {
        FontXmlParser.FontFile best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontXmlParser.FontFile font : family.getFonts()) {
            int score = styleDistance(font.getWeight(), font.isItalic(), flag);
            if (best == null || score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        if (best == null) {
            return null;
        }
        return createFromResourceFile(context, resources, best.getResourceId(), best.getFileName(), flag);
    }

    /**
     * @return A Typeface, or null when the best font cannot be opened.
     */
    public Typeface createFromFontFiles(Context context, CancellationSignal cancellationSignal,
                                        FontsContractCompat.FontInfo[] fonts, int flag) {
        if (fonts.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo font = findBestFont(fonts, flag);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(font.getUri());
            return is == null ? null : createFromInputStream(context, is);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(is);
        }
    }

    /**
     * @return A Typeface, or null when the resource cannot be copied or is no font.
     */
    public Typeface createFromResourceFile(Context context, Resources resources, int id,
                                           String path, int cookie) {
        File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Typeface.createFromFile throws when the file is no font
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Returns the font closest to the style flags: weight first (bold is 700, normal 400), then
     * slant.
     */
    protected FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int key) {
        FontsContractCompat.FontInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontsContractCompat.FontInfo font : fonts) {
            int score = styleDistance(font.getWeight(), font.isItalic(), key);
            if (best == null || score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    protected Typeface createFromInputStream(Context context, InputStream inputStream) {
        File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyStreamToFile(tmpFile, inputStream)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    private static int styleDistance(int weight, boolean italic, int flag) {
        int wantedWeight = (flag & Typeface.BOLD) == 0 ? 400 : 700;
        boolean wantedItalic = (flag & Typeface.ITALIC) != 0;
        return Math.abs(weight - wantedWeight) * 2 + (italic == wantedItalic ? 0 : 1);
    }
}
