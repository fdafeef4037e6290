/*
 * Immutable value holder for an ad setup: nine fields set once in the constructor, and equals,
 * hashCode and toString that compare, hash and print all of them. The four String fields and
 * popupWords must be non-null, because equals and hashCode call methods on them and would throw
 * NullPointerException otherwise.
 */
package com.priratra.chengziqipao;

import java.util.List;

public final class PreAdConfig {
    public final int buttonCooldown;
    public final String buttonText;
    public final int combineInterstitial;
    public final String imageOfAds;
    public final String openScreenImage;
    /**
     * Stored as the caller's list, not a copy, so later changes to that list also change what
     * equals, hashCode and toString see.
     */
    public final List<String> popupWords;
    public final int statusType;
    public final String titleOfAds;
    public final int numberOfAds;

    /**
     * numberOfAds is the second parameter even though its field is declared last, so callers must
     * follow the parameter order, not the field order.
     */
    public PreAdConfig(int statusType, int numberOfAds, String imageOfAds, String openScreenImage, String titleOfAds, int buttonCooldown, int combineInterstitial, String buttonText, List<String> popupWords) {
        this.statusType = statusType;
        this.numberOfAds = numberOfAds;
        this.imageOfAds = imageOfAds;
        this.openScreenImage = openScreenImage;
        this.titleOfAds = titleOfAds;
        this.buttonCooldown = buttonCooldown;
        this.combineInterstitial = combineInterstitial;
        this.buttonText = buttonText;
        this.popupWords = popupWords;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreAdConfig)) {
            return false;
        }
        // Ints compare with ==, strings and the list with equals; && stops at the first mismatch.
        PreAdConfig adConfig = (PreAdConfig) obj;
        return this.statusType == adConfig.statusType
                && this.numberOfAds == adConfig.numberOfAds
                && this.imageOfAds.equals(adConfig.imageOfAds)
                && this.openScreenImage.equals(adConfig.openScreenImage)
                && this.titleOfAds.equals(adConfig.titleOfAds)
                && this.buttonCooldown == adConfig.buttonCooldown
                && this.combineInterstitial == adConfig.combineInterstitial
                && this.buttonText.equals(adConfig.buttonText)
                && this.popupWords.equals(adConfig.popupWords);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in equals order as h = (h + fieldHash) * 31; e.g. statusType 1 and
        // numberOfAds 2 give 31, then (31 + 2) * 31 = 1023 before the image hash is added. Int
        // overflow wraps silently, which does no harm to a hash.
        int hash = Integer.hashCode(this.statusType) * 31;
        int numberHash = (hash + Integer.hashCode(this.numberOfAds)) * 31;
        int textHash = (((numberHash + this.imageOfAds.hashCode()) * 31 + this.openScreenImage.hashCode()) * 31 + this.titleOfAds.hashCode()) * 31;
        int cooldownHash = (textHash + Integer.hashCode(this.buttonCooldown)) * 31;
        int buttonHash = ((cooldownHash + Integer.hashCode(this.combineInterstitial)) * 31 + this.buttonText.hashCode()) * 31;
        // popupWords is added last with no further * 31, which ends the chain.
        return this.popupWords.hashCode() + buttonHash;
    }

    @Override
    public final String toString() {
        // Produces text like PreAdConfig(statusType=1, numberOfAds=2, ...), with strings unquoted
        // and the list in its own toString form.
        StringBuilder builder = new StringBuilder("PreAdConfig(statusType=");
        builder.append(this.statusType);
        builder.append(", numberOfAds=");
        builder.append(this.numberOfAds);
        builder.append(", imageOfAds=");
        builder.append(this.imageOfAds);
        builder.append(", openScreenImage=");
        builder.append(this.openScreenImage);
        builder.append(", titleOfAds=");
        builder.append(this.titleOfAds);
        builder.append(", buttonCooldown=");
        builder.append(this.buttonCooldown);
        builder.append(", combineInterstitial=");
        builder.append(this.combineInterstitial);
        builder.append(", buttonText=");
        builder.append(this.buttonText);
        builder.append(", popupWords=");
        builder.append(this.popupWords);
        builder.append(")");
        return builder.toString();
    }
}
