package com.ralsadex.eticket;

/**
 * Styled attributes of font family XML read by FontXmlParser; each FALLBACK is the platform
 * attribute read when the app attribute is absent.
 */
final class FontAttrs {
    static final int[] FONT_FAMILY = R.styleable.FontFamily;
    static final int FONT_FAMILY_PROVIDER_AUTHORITY = R.styleable.FontFamily_fontProviderAuthority;
    static final int FONT_FAMILY_PROVIDER_PACKAGE = R.styleable.FontFamily_fontProviderPackage;
    static final int FONT_FAMILY_PROVIDER_QUERY = R.styleable.FontFamily_fontProviderQuery;
    static final int FONT_FAMILY_PROVIDER_CERTS = R.styleable.FontFamily_fontProviderCerts;
    static final int FONT_FAMILY_FETCH_STRATEGY = R.styleable.FontFamily_fontProviderFetchStrategy;
    static final int FONT_FAMILY_FETCH_TIMEOUT = R.styleable.FontFamily_fontProviderFetchTimeout;

    static final int[] FONT_FAMILY_FONT = R.styleable.FontFamilyFont;
    static final int FONT_WEIGHT = R.styleable.FontFamilyFont_fontWeight;
    static final int FONT_WEIGHT_FALLBACK = R.styleable.FontFamilyFont_android_fontWeight;
    static final int FONT_STYLE = R.styleable.FontFamilyFont_fontStyle;
    static final int FONT_STYLE_FALLBACK = R.styleable.FontFamilyFont_android_fontStyle;
    static final int FONT_TTC_INDEX = R.styleable.FontFamilyFont_ttcIndex;
    static final int FONT_TTC_INDEX_FALLBACK = R.styleable.FontFamilyFont_android_ttcIndex;
    static final int FONT_VARIATION_SETTINGS = R.styleable.FontFamilyFont_fontVariationSettings;
    static final int FONT_VARIATION_SETTINGS_FALLBACK = R.styleable.FontFamilyFont_android_fontVariationSettings;
    static final int FONT_FILE = R.styleable.FontFamilyFont_font;
    static final int FONT_FILE_FALLBACK = R.styleable.FontFamilyFont_android_font;
}
