/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship), which no package registry serves: the push channel,
 * with the user's notification switch, the channel id and the channel's tag groups, kept in memory.
 */
package com.urbanairship.push;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private boolean userNotificationsEnabled;
    private String channelId;
    private final Map<String, Set<String>> tagGroups = new HashMap<>();

    public synchronized void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** Null until the channel is registered (after the first push token). */
    public synchronized String getChannelId() {
        return channelId;
    }

    /** Registers the channel for a new push token; the channel keeps its id once it has one. */
    public synchronized void updateRegistration() {
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
        }
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(this);
    }

    /** The tags the channel has in one group (empty if none). */
    public synchronized Set<String> getTags(String group) {
        Set<String> tags = tagGroups.get(group);
        return tags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new HashSet<>(tags));
    }

    synchronized void setTags(String group, Set<String> tags) {
        tagGroups.put(group, new HashSet<>(tags));
    }

    synchronized void removeTags(String group, Set<String> tags) {
        Set<String> current = tagGroups.get(group);
        if (current != null) {
            current.removeAll(tags);
        }
    }
}
