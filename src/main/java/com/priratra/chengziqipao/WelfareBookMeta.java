/*
 * Immutable holder for five book strings with field-by-field equality, a matching hash and a
 * readable toString.
 */
package com.priratra.chengziqipao;

public final class WelfareBookMeta {
    public final String title;
    public final String url;
    public final String coverUrl;
    public final String author;
    public final String description;

    public WelfareBookMeta(String title, String url, String coverUrl, String author, String description) {
        this.title = title;
        this.url = url;
        this.coverUrl = coverUrl;
        this.author = author;
        this.description = description;
    }

    /**
     * Same reference returns true at once. Otherwise all five fields are compared with
     * String.equals, so a null field in this object throws NullPointerException.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WelfareBookMeta) {
                WelfareBookMeta other = (WelfareBookMeta) obj;
                if (!this.title.equals(other.title)) {
                    return false;
                }
                if (!this.url.equals(other.url)) {
                    return false;
                }
                if (!this.coverUrl.equals(other.coverUrl)) {
                    return false;
                }
                if (!this.author.equals(other.author)) {
                    return false;
                }
                if (!this.description.equals(other.description)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Equals the usual 31-chain over title, url, coverUrl, author, with description added last.
     * Hashes 1,2,3,4,5 give ((33*31+3)*31+4)*31+5 = 986115. Overflow wraps silently.
     */
    @Override
    public final int hashCode() {
        return this.description.hashCode()
                + (((this.title.hashCode() * 31 + this.url.hashCode()) * 31 + this.coverUrl.hashCode()) * 31 + this.author.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "WelfareBookMeta(title=" + this.title + ", url=" + this.url + ", coverUrl=" + this.coverUrl
                + ", author=" + this.author + ", description=" + this.description + ")";
    }
}
