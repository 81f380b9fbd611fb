/*
 * Gathers per-filter results keyed by filter id and turns them into a ResultEntry message.
 * addUpdate folds each FilterUpdate into two bit sets, a map of latest times and a map of
 * timestamp lists, with times cut to whole seconds; toProto then copies that state into a
 * ResultData set as the entry's current data. The first constructor starts empty and marks a full
 * update; the second resumes from earlier state, keeps meta as the previous data and marks the
 * update as not full. toProto sorts the stored timestamp lists in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProtoBuilder
{
    public final ServiceContext context;
    public final String tag;
    public final boolean fullUpdate;
    /**
     * Bit i holds the last reported value for filter id i.
     */
    public final BitSet values;
    /**
     * Bit i is set once filter id i has had a non-null presence report.
     */
    public final BitSet presentBits;
    /**
     * Filter id to the largest lastTime seen, in whole seconds.
     */
    public final Map lastTimes;
    /**
     * Filter id to a list of timestamps in whole seconds.
     */
    public final CompactMap timestampLists;
    /**
     * Previous data, written into the entry only when non-null; the first constructor leaves it
     * null.
     */
    public ResultData meta;
    
    public ProtoBuilder(final ServiceContext context, final String tag) {
        this.context = context;
        this.tag = tag;
        this.fullUpdate = true;
        this.values = new BitSet();
        this.presentBits = new BitSet();
        this.lastTimes = new CompactMap();
        this.timestampLists = new CompactMap();
    }
    
    /**
     * Builds the entry with id n, calling prepare() on a builder before each of its setters. Last
     * times with a null value are skipped, and a timestamp list field is always set, empty when
     * the map is null.
     */
    public final ResultEntry toProto(final int n) {
        final MessageBuilder builder = ResultEntry.newBuilder();
        builder.prepare();
        ResultEntry.setId((ResultEntry)builder.instance, n);
        builder.prepare();
        ResultEntry.setFullUpdate((ResultEntry)builder.instance, this.fullUpdate);
        final ResultData meta = this.meta;
        if (meta != null) {
            builder.prepare();
            ResultEntry.setPrevious((ResultEntry)builder.instance, meta);
        }
        final MessageBuilder dataBuilder = ResultData.newBuilder();
        final ArrayList valueWords = BitSetUtils.toWords(this.values);
        dataBuilder.prepare();
        ResultData.setValueBits((ResultData)dataBuilder.instance, valueWords);
        final ArrayList presenceWords = BitSetUtils.toWords(this.presentBits);
        dataBuilder.prepare();
        ResultData.setPresenceBits((ResultData)dataBuilder.instance, presenceWords);
        final Map lastTimes = this.lastTimes;
        ArrayList lastTimeEntries;
        if (lastTimes == null) {
            lastTimeEntries = null;
        }
        else {
            lastTimeEntries = new ArrayList(lastTimes.size());
            for (final Integer key : (Set<Integer>)lastTimes.keySet()) {
                final int intValue = key;
                final Long time = (Long)lastTimes.get(intValue);
                if (time == null) {
                    continue;
                }
                final MessageBuilder timeBuilder = IndexedTime.newBuilder();
                timeBuilder.prepare();
                IndexedTime.setIndex((IndexedTime)timeBuilder.instance, intValue);
                final long longValue = time;
                timeBuilder.prepare();
                IndexedTime.setTime((IndexedTime)timeBuilder.instance, longValue);
                lastTimeEntries.add((IndexedTime)timeBuilder.build());
            }
        }
        if (lastTimeEntries != null) {
            dataBuilder.prepare();
            ResultData.setLastTimes((ResultData)dataBuilder.instance, lastTimeEntries);
        }
        final CompactMap timestampLists = this.timestampLists;
        List timeLists;
        if (timestampLists == null) {
            timeLists = Collections.emptyList();
        }
        else {
            final ArrayList list = new ArrayList(timestampLists.count);
            for (final Integer k : (Iterable<Integer>)timestampLists.keySet()) {
                final MessageBuilder listBuilder = IndexedTimeList.newBuilder();
                final int intValue2 = k;
                listBuilder.prepare();
                IndexedTimeList.setIndex((IndexedTimeList)listBuilder.instance, intValue2);
                final List orDefault = (List)timestampLists.getOrDefault(k, null);
                if (orDefault != null) {
                    // The stored list itself is sorted, so the builder's state stays sorted and
                    // later updates append after it.
                    Collections.sort(orDefault);
                    listBuilder.prepare();
                    IndexedTimeList.setTimes((IndexedTimeList)listBuilder.instance, orDefault);
                }
                list.add((IndexedTimeList)listBuilder.build());
            }
            timeLists = list;
        }
        dataBuilder.prepare();
        ResultData.setTimestampLists((ResultData)dataBuilder.instance, timeLists);
        builder.prepare();
        ResultEntry.setCurrent((ResultEntry)builder.instance, (ResultData)dataBuilder.build());
        return (ResultEntry)builder.build();
    }
    
    /**
     * Kind 0 takes the id from an EventFilter and any other kind from a PropertyFilter; that id is
     * the index into every table. A non-null presence marks the id present and a non-null value
     * overwrites its value bit.
     */
    public final void addUpdate(final FilterUpdate update) {
        final FilterMessage filter = update.filter;
        final int kind = update.kind;
        int index;
        switch (kind) {
            case 0: {
                index = ((EventFilter)filter).filterId();
                break;
            }
            default: {
                index = ((PropertyFilter)filter).filterId();
                break;
            }
        }
        final Boolean presence = update.presence;
        if (presence != null) {
            presence.booleanValue();
            this.presentBits.set(index, true);
        }
        final Boolean value = update.value;
        if (value != null) {
            this.values.set(index, value.booleanValue());
        }
        if (update.lastTime != null) {
            final Integer key = index;
            final Map lastTimes = this.lastTimes;
            final Long previous = (Long)lastTimes.get(key);
            // Milliseconds are cut to whole seconds and only a later second replaces the stored
            // one: 1500 ms stores 1, and a later 1999 ms (also 1) leaves it as is.
            final long seconds = update.lastTime / 1000L;
            if (previous == null || seconds > previous) {
                lastTimes.put(key, seconds);
            }
        }
        if (update.timestamp != null) {
            final CompactMapBase timestampLists = this.timestampLists;
            final Integer key = index;
            List timestamps = (List)timestampLists.getOrDefault(key, null);
            if (timestamps == null) {
                timestamps = new ArrayList();
                timestampLists.put(key, timestamps);
            }
            // Property filters keep only the newest timestamp, so their list is emptied before the
            // add below.
            switch (kind) {
                case 0: {
                    break;
                }
                default: {
                    timestamps.clear();
                    break;
                }
            }
            FeatureGate.initialize();
            final ComponentBase context = this.context;
            final ConfigStore config = ((ServiceRoot)context.owner).config;
            final FeatureFlag flag = FeatureFlags.timestampDedupe;
            final String tag = this.tag;
            // With the dedupe flag on for this tag, an event filter whose resetsTimestamps() is
            // true also starts a fresh list; FeatureGate.initialize() runs before each flag read.
            if (config.isEnabled(tag, flag)) {
                switch (kind) {
                    case 0: {
                        if (((EventFilter)filter).resetsTimestamps()) {
                            timestamps.clear();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            FeatureGate.initialize();
            final boolean dedupe = ((ServiceRoot)context.owner).config.isEnabled(tag, flag);
            final Long timestamp = update.timestamp;
            // With dedupe, a second already in the list is dropped: 1200 ms and 1800 ms both give
            // 1, so one entry is kept; without it every timestamp is appended.
            if (dedupe) {
                final Long inSeconds = timestamp / 1000L;
                if (timestamps.contains(inSeconds)) {
                    return;
                }
                timestamps.add(inSeconds);
            }
            else {
                timestamps.add(Long.valueOf(timestamp.longValue() / 1000L));
            }
        }
    }
    
    /**
     * The given bit sets and lastTimes map are used by reference, and each firstTimestamps entry
     * seeds a one-element list, so new timestamps for that id add to it, or replace it for
     * property filters.
     */
    public ProtoBuilder(final ServiceContext context, final String tag, final ResultData meta, final BitSet values, final BitSet presentBits, final CompactMap lastTimes, final CompactMap firstTimestamps) {
        this.context = context;
        this.tag = tag;
        this.values = values;
        this.presentBits = presentBits;
        this.lastTimes = lastTimes;
        this.timestampLists = new CompactMap();
        for (final Integer key : (Iterable<Integer>)firstTimestamps.keySet()) {
            final ArrayList list = new ArrayList();
            list.add((Long)firstTimestamps.getOrDefault(key, null));
            this.timestampLists.put(key, list);
        }
        this.fullUpdate = false;
        this.meta = meta;
    }
}
