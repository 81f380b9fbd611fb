/*
 * Lookup tables that turn the ordinal of a TabPageType or TabPageIcon constant into a fixed case
 * number for switch statements. Both are filled once in the static initializer.
 */
package unnamed;

import se.synenia.domain.model.startpage.TabPage;

// Maps the ordinals of the tab page enums to switch case indexes.
public abstract class TabPageSwitchMaps {
    /**
     * Indexed by TabPageType ordinal; values run 1 to 8 in the order listed below, and any ordinal
     * not listed holds 0.
     */
    public static final int[] $SwitchMap$se$synenia$domain$model$startpage$TabPage$TabPageType;
    /**
     * Indexed by TabPageIcon ordinal; values run 1 to 17 in listed order, with 0 for any unlisted
     * ordinal.
     */
    public static final int[] $SwitchMap$se$synenia$domain$model$startpage$TabPage$TabPageIcon;

    static {
        // Sized from the enum's constant count so every ordinal is a valid index. The case number
        // comes from the position in this list, not from the ordinal: if ARCHIVE had ordinal 1,
        // typeMap[1] would be 2.
        int[] typeMap = new int[TabPage.TabPageType.values().length];
        try {
            // Each assignment has its own NoSuchFieldError guard, so a constant absent from the
            // enum at run time is skipped while the rest are still filled.
            typeMap[TabPage.TabPageType.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.ARCHIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.MY_CONTENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.TITLE_PAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.PODCASTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.SETTINGS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.CUSTOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[TabPage.TabPageType.UNKNOWN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Published only after all of its entries are written.
        $SwitchMap$se$synenia$domain$model$startpage$TabPage$TabPageType = typeMap;
        int[] iconMap = new int[TabPage.TabPageIcon.values().length];
        try {
            iconMap[TabPage.TabPageIcon.CART.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.CLOCK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.CONTACT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.DOWNLOAD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.GEAR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.HOUSE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.LINK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.LIST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.MAGNIFIER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.MICROPHONE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.NEWS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.NEWSPAPER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.TOOLS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.USER_WITH_PAPER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.VIDEO.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            iconMap[TabPage.TabPageIcon.WEB.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN gets its own number here, 17, just as the type table gives its UNKNOWN 8.
            iconMap[TabPage.TabPageIcon.UNKNOWN.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$domain$model$startpage$TabPage$TabPageIcon = iconMap;
    }
}
