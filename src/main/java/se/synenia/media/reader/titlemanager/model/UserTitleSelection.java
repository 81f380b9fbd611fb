/*
 * Models the user's title choice as either a chosen title id or no choice at all, and both forms
 * compare by value so that stored selections can be compared.
 */
package se.synenia.media.reader.titlemanager.model;

import java.util.Objects;

public interface UserTitleSelection {

    class SelectedTitle implements UserTitleSelection {

        public final int titleId;

        public SelectedTitle(int titleId) {
            this.titleId = titleId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SelectedTitle that = (SelectedTitle) o;
            // Two selections are equal exactly when their ids match, so SelectedTitle(5) equals
            // any other SelectedTitle(5).
            return titleId == that.titleId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(titleId);
        }

        /**
         * -1 counts as no title, which matches the default the preferences storage uses for an
         * unset selection.
         */
        public boolean isTitleSelected() {
            return titleId != -1;
        }
    }

    class NotSelected implements UserTitleSelection {

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Every NotSelected instance equals every other one, so the hash code is a constant
            // shared by all of them.
            return true;
        }

        @Override
        public int hashCode() {
            return 31793721;
        }
    }
}
