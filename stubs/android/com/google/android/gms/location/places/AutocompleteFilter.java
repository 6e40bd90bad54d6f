// Stand-in for Google Play services' AutocompleteFilter: keeps the type filter the app builds; the
// stand-in place search does not narrow its answers by it.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private final int typeFilter;

    AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static final class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
