package com.ralsadex.eticket;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.provider.FontRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads font-family XML into either a downloadable-font provider entry or a list of local font
 * files.
 */
public class FontXmlParser {
    /**
     * Representation of an entry in a FontFamily XML.
     */
    public interface FontEntry {
    }

    private static int getValueType(TypedArray array, int index) {
        // TypedArray.getType exists only from API 21. Older devices read the type through a
        // TypedValue.
        if (Build.VERSION.SDK_INT >= 21) {
            return array.getType(index);
        }

        TypedValue value = new TypedValue();
        array.getValue(index, value);
        return value.type;
    }

    /**
     * Represent FontFamily XML element
     */
    public static final class FontFamily2 implements FontEntry {
        private final FontFile[] mFonts;

        public FontFamily2(FontFile[] fonts) {
            mFonts = fonts;
        }

        public FontFile[] getFonts() {
            return mFonts;
        }
    }

    /**
     * Parses the FontFamily xml
     */
    public static FontXmlParser.FontEntry parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Skips the prolog and whitespace up to the first start tag.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFontFamilyTag(parser, resources);
    }

    public static List<List<byte[]>> readCertificates(Resources resources, int certificatesId) {
        // A resource id of 0 means no certificates were given.
        if (certificatesId == 0) {
            return Collections.emptyList();
        }
        TypedArray array = resources.obtainTypedArray(certificatesId);
        try {
            if (array.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // A first item that is a reference means an array of string-arrays, and each one
            // becomes its own list. Otherwise the id itself is a single string-array of Base64
            // certificates. Zero ids inside the array are skipped.
            if (getValueType(array, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    int certificateId = array.getResourceId(i, 0);
                    if (certificateId != 0) {
                        result.add(decodeCertificates(resources.getStringArray(certificateId)));
                    }
                }
            } else {
                result.add(decodeCertificates(resources.getStringArray(certificatesId)));
            }
            return result;
        } finally {
            // Recycled in finally, so the TypedArray is released even when decoding throws.
            array.recycle();
        }
    }

    private static FontXmlParser.FontEntry readFontFamilyTag(XmlPullParser parser,
                    Resources resources)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFontFamilyBody(parser, resources);
        }
        skipElement(parser);
        return null;
    }

    private static FontXmlParser.FontEntry readFontFamilyBody(XmlPullParser parser,
                    Resources resources)
            throws XmlPullParserException, IOException {
        // Attributes are read from the parser's current tag. They must be obtained before the
        // parser advances.
        TypedArray array = resources.obtainAttributes(
                android.util.Xml.asAttributeSet(parser), FontAttrs.FONT_FAMILY);
        String authority = array.getString(FontAttrs.FONT_FAMILY_PROVIDER_AUTHORITY);
        String providerPackage = array.getString(FontAttrs.FONT_FAMILY_PROVIDER_PACKAGE);
        String query = array.getString(FontAttrs.FONT_FAMILY_PROVIDER_QUERY);
        int certificatesId = array.getResourceId(FontAttrs.FONT_FAMILY_PROVIDER_CERTS, 0);
        // Defaults when absent: fetch strategy 1 and a 500 ms timeout.
        int strategy = array.getInteger(FontAttrs.FONT_FAMILY_FETCH_STRATEGY, 1);
        int timeoutMs = array.getInteger(FontAttrs.FONT_FAMILY_FETCH_TIMEOUT, 500);
        array.recycle();
        // The family is a provider request only when authority, package and query are all set. Any
        // children are then skipped.
        if (authority != null && providerPackage != null && query != null) {
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }

            List<List<byte[]>> certs = readCertificates(resources, certificatesId);
            return new FontXmlParser.FontProviderEntry(
                    new FontRequest(authority, providerPackage, query, certs),
                    strategy,
                    timeoutMs);

        }
        List<FontXmlParser.FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        // A family with no <font> children yields null rather than an empty family.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontXmlParser.FontFamily2(fonts.toArray(new FontXmlParser.FontFile[fonts.size()]));
    }

    private static FontXmlParser.FontFile readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                FontAttrs.FONT_FAMILY_FONT);
        // Each attribute prefers its primary index and falls back to the alternate index when the
        // primary has no value.
        int weightAttr = array.hasValue(FontAttrs.FONT_WEIGHT) ? FontAttrs.FONT_WEIGHT :
                FontAttrs.FONT_WEIGHT_FALLBACK;
        // A missing weight defaults to 400.
        int weight = array.getInt(
                weightAttr,
                400);
        int italicAttr = array.hasValue(FontAttrs.FONT_STYLE) ? FontAttrs.FONT_STYLE :
                FontAttrs.FONT_STYLE_FALLBACK;
        int style = array.getInt(
                italicAttr,
                0);
        // Only a style value of 1 counts as italic.
        boolean isItalic = 1 == style;
        int ttcAttr = array.hasValue(FontAttrs.FONT_TTC_INDEX) ? FontAttrs.FONT_TTC_INDEX :
                FontAttrs.FONT_TTC_INDEX_FALLBACK;
        int variationAttr = array.hasValue(FontAttrs.FONT_VARIATION_SETTINGS) ? FontAttrs.FONT_VARIATION_SETTINGS :
                FontAttrs.FONT_VARIATION_SETTINGS_FALLBACK;
        String variationSettings = array.getString(variationAttr);
        int ttcIndex = array.getInt(ttcAttr, 0);
        int resourceAttr = array.hasValue(FontAttrs.FONT_FILE) ? FontAttrs.FONT_FILE :
                FontAttrs.FONT_FILE_FALLBACK;
        int resourceId = array.getResourceId(resourceAttr, 0);
        // The file name and the resource id come from the same attribute, so either may be what
        // the caller uses.
        String filename = array.getString(resourceAttr);
        array.recycle();
        // Skip the rest.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontXmlParser.FontFile(filename, weight, isItalic, variationSettings, ttcIndex,
                resourceId);
    }

    /** Skips the current element together with all of its children. */
    private static void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Depth starts at 1 because the parser is expected on the element's start tag. The loop
        // ends on that element's matching end tag.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    private static List<byte[]> decodeCertificates(String[] certificatesArray) {
        List<byte[]> result = new ArrayList<>();
        for (String certificate : certificatesArray) {
            result.add(Base64.decode(certificate, Base64.DEFAULT));
        }
        return result;
    }

    public static final class FontFile {
        private final String mFileName;
        private int mWeight;
        private boolean mItalic;
        private String mVariationSettings;
        private int mTtcIndex;
        private int mResourceId;
        public FontFile(String fileName, int weight, boolean italic,
                        String variationSettings, int ttcIndex, int resourceId) {
            mFileName = fileName;
            mWeight = weight;
            mItalic = italic;
            mVariationSettings = variationSettings;
            mTtcIndex = ttcIndex;
            mResourceId = resourceId;
        }

        public String getFileName() {
            return mFileName;
        }
        public int getResourceId() {
            return mResourceId;
        }

        public int getTtcIndex() {
            return mTtcIndex;
        }

        public String getVariationSettings() {
            return mVariationSettings;
        }

        public int getWeight() {
            return mWeight;
        }

        public boolean isItalic() {
            return mItalic;
        }
    }

    /** A class represents single FontFamily element */
    public static final class FontProviderEntry implements FontXmlParser.FontEntry {
        private final FontRequest mRequest;
        private final int mFetchStrategy;
        private final int mTimeoutMs;

        public FontProviderEntry(FontRequest request, int fetchStrategy, int timeoutMs) {
            mRequest = request;
            mFetchStrategy = fetchStrategy;
            mTimeoutMs = timeoutMs;
        }

        public int getFetchStrategy() {
            return mFetchStrategy;
        }

        public FontRequest getRequest() {
            return mRequest;
        }

        public int getTimeoutMs() {
            return mTimeoutMs;
        }
    }
}
