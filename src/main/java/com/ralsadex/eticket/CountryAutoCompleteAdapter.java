/*
 * Supplies country entries for an autocomplete list and matches typed text against them. loadItems
 * builds one item per available Locale that has a display country and sorts them with France
 * first, then by display name. Each item computes its name, normalized name, country code and flag
 * once, on first use. Matching compares normalized forms of the item name and the typed term.
 * bindItem fills a row with the name and a flag drawn from a cache shared by all adapter
 * instances.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

class CountryAutoCompleteAdapter extends ItemListAdapter {


    public CountryAutoCompleteAdapter(Context context) {
        super(context, brick.common.tetech.uitools.R.layout.autocomplete_countries_layout);
    }


    /**
     * Each getter fills its field on first call and returns the stored value afterwards.
     */
    private class CountryItem implements ContractItem {
        private String name = null;
        private String normalizedName;
        private String countryCode;
        private Locale locale;
        private BitmapDrawable flag;

        CountryItem(Locale locale) {
            this.locale = locale;
        }

        /**
         * Country code is upper-cased first, so "fr" also counts as French.
         */
        private boolean isFrench() {
            return getCountryCode().toUpperCase().equals("FR");
        }

        @Override
        public String getName() {
            if (name == null) {
                name = locale.getDisplayCountry();
            }
            return name;
        }

        @Override
        public int compareTo(ContractItem another) {
            CountryItem other = (CountryItem) another;
            //sort french up, then other
            if (isFrench() && !other.isFrench()) {
                return -1;
            } else if (other.isFrench() && !isFrench()) {
                return 1;
            } else {
                return getName().compareTo(another.getName());
            }
        }

        public String getNormalizedName() {
            if (normalizedName == null) {
                normalizedName = normalize(getName());
            }
            return normalizedName;
        }

        @Override
        public String getCountryCode() {
            if (countryCode == null) {
                countryCode = locale.getCountry();
            }
            return countryCode;
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public BitmapDrawable getFlag() {
            if (flag == null) {
                flag = getFlagProvider().getDrawable(getCountryCode());
            }
            return flag;
        }
    }


    /**
     * Static, so one flag cache is shared by every adapter; it is built lazily with the context of
     * the first adapter to ask for a flag.
     */
    private static DrawableCache flagProvider;

    private DrawableCache getFlagProvider() {
        if (flagProvider == null) {
            flagProvider = new FlagProviderBuilder.Builder(getContext()).build();
        }

        return flagProvider;
    }

    /**
     * Removes spaces, hyphens, underscores and ampersands, replaces listed accented letters with
     * plain ones, then lower-cases, so "Guinée-Bissau" becomes "guineebissau".
     */
    private String normalize(String txt) {
        return txt.replace("é", "e")
                .replace("è", "e")
                .replace("à", "a")
                .replace("ç", "c")
                .replace(" ", "")
                .replace("ô", "o")
                .replace("ê", "e")
                .replace("-", "")
                .replace("_", "")
                .replace("&", "")
                .replace("ñ", "n")
                .replace("_", "")
                .replace("&", "")
                .replace("û", "u")
                .replace("î", "i")
                .replace("ü", "u")
                .replace("ö", "o")
                .replace("ï", "i")
                .replace("ù", "u")
                .toLowerCase();
    }

    @Override
    public boolean matchesFilter(String term, ContractItem item) {
        // Terms shorter than two characters match every item, so typing "f" still shows the whole
        // list.
        if (term == null || term.length() < 2) {
            return true;
        }
        String itemName = (((CountryItem) item).getNormalizedName());
        String normalizedTerm = normalize(term);
        // Prefix matches always count, but substring matches only once the normalized term exceeds
        // two characters: "an" matches "andorra" but not "france", while "ran" matches "france".
        return (itemName.startsWith(normalizedTerm) || (normalizedTerm.length() > 2 && itemName.contains(normalizedTerm)));
    }

    @Override
    public List<ContractItem> loadItems() {
        long t0 = System.currentTimeMillis();
        List<ContractItem> contractItems = new ArrayList<>();
        // The TreeSet orders items by compareTo, so locales with the same display name and French
        // status, such as two locales for one country, collapse to a single entry.
        SortedSet<ContractItem> sorted = new TreeSet<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            // Language-only locales have an empty display country and are skipped.
            if (!TextUtils.isEmpty(locale.getDisplayCountry())) {
                sorted.add(new CountryItem(locale));
            }
        }
        contractItems.addAll(sorted);
        long t1 = System.currentTimeMillis();
        return contractItems;
    }

    @Override
    public void bindItem(ContractItem item, int position, ViewCache viewCache) {
        TextView text = viewCache.findTextView(brick.common.tetech.uitools.R.id.countryName);
        text.setText(item.getName());

        ImageView flag = viewCache.findImageView(brick.common.tetech.uitools.R.id.flag);
        flag.setImageDrawable(item.getFlag());
    }
}
