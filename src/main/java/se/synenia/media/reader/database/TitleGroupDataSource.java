/*
 * Holds a list of title groups filtered by the given types, taken from TitleCache at construction
 * and refreshed on the main thread when a TitleGroupsUpdatedEvent arrives. A
 * TitleGroupDataSourceUpdatedEvent is posted only when the group contents actually differ. The
 * constructor registers the instance on the EventBus, so the owner must call unregisterOnEventBus
 * when finished with it.
 */
package se.synenia.media.reader.database;

import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.TitleGroup;
import se.synenia.media.reader.event.TitleGroupDataSourceUpdatedEvent;
import se.synenia.media.reader.thread.EventBus;

public class TitleGroupDataSource {
    List<TitleGroup> titleGroups;
    private List<TitleGroup.GroupType> groupTypes;

    public TitleGroupDataSource(List<TitleGroup.GroupType> groupTypes) {
        this.groupTypes = groupTypes;
        this.titleGroups = TitleCache.getGroups(groupTypes);
        registerOnEventBus();
    }

    /**
     * The isRegistered check avoids registering twice; any failure while registering is swallowed,
     * leaving the source without updates.
     */
    private void registerOnEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares the groups position by position, but the title ids within each group regardless of
     * order. So ids [3,1] against [1,3] match, while the same two groups in swapped positions do
     * not. Group types and other fields are not compared. The ids are sorted in place on the lists
     * returned by getTitleIds.
     */
    private boolean titleGroupsEqual(List<TitleGroup> g1, List<TitleGroup> g2) {
        if (g1.size() != g2.size()) {
            return false;
        }

        for (int groupNumber = 0; groupNumber < g1.size(); groupNumber++) {
            // Check that group contents are the same, though maybe in different order
            List<Integer> g1TitleIds = g1.get(groupNumber).getTitleIds();
            List<Integer> g2TitleIds = g2.get(groupNumber).getTitleIds();
            Collections.sort(g1TitleIds);
            Collections.sort(g2TitleIds);

            if (g1TitleIds.size() != g2TitleIds.size()) {
                return false;
            }

            for (int titleNumber = 0; titleNumber < g1TitleIds.size(); titleNumber++) {
                if (!g1TitleIds.get(titleNumber).equals(g2TitleIds.get(titleNumber))) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<TitleGroup> getTitleGroups() {
        return titleGroups;
    }

    // Update all third party clients with new title group list
    public void onEventMainThread(TitleGroupsUpdatedEvent event) {
        List<TitleGroup> newGroups = TitleCache.getGroups(groupTypes);

        // If title groups are exactly the same we avoid updating 3rd party observers
        if (titleGroupsEqual(titleGroups, newGroups)) {
            return;
        }

        this.titleGroups = newGroups;
        TitleGroupDataSourceUpdatedEvent.post(this);
    }

    public void unregisterOnEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
