/*
 * Describes one entry of the archive title filter: an id, a display name, selection and enabled
 * state, whether the title is user searchable, and whether it is a real title or the virtual entry
 * the view model adds. There are no setters, so a change means building a new instance, as
 * TitleFilterViewModel does.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import java.util.Objects;

public class TitleFilter {

    private int id;
    private String displayName;
    private final boolean isSelected;
    private final boolean isEnabled;
    private boolean isUserSearchable;
    private Type type;

    public enum Type {
        VIRTUAL, TITLE
    }

    public TitleFilter(int id, String displayName, boolean isSelected, boolean isEnabled, boolean isUserSearchable, Type type) {
        this.id = id;
        this.displayName = displayName;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.isUserSearchable = isUserSearchable;
        this.type = type;
    }

    public String displayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TitleFilter that = (TitleFilter) o;

        // Compares the flags, display name and type, not the id; the receiver's displayName must
        // be non-null because equals is called on it.
        if (isSelected != that.isSelected
                || isEnabled != that.isEnabled
                || !displayName.equals(that.displayName)
                || isUserSearchable != that.isUserSearchable
                || type != that.getType()) {
            return false;
        }
        return true;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayName, isSelected, isEnabled, isUserSearchable);
    }

    public int id() {
        return id;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUserSearchable() {
        return isUserSearchable;
    }
}
