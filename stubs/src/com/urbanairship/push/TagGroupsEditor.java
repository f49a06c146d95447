/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship), which no package registry serves: collects changes to
 * the channel's tag groups and applies them in order.
 */
package com.urbanairship.push;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagGroupsEditor {

    private final PushManager pushManager;
    private final List<Runnable> changes = new ArrayList<>();

    TagGroupsEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    /** Replaces the group's tags with this one tag. */
    public TagGroupsEditor setTag(String group, String tag) {
        Set<String> tags = Collections.singleton(tag);
        changes.add(() -> pushManager.setTags(group, tags));
        return this;
    }

    public TagGroupsEditor removeTag(String group, String tag) {
        return removeTags(group, Collections.singleton(tag));
    }

    public TagGroupsEditor removeTags(String group, Set<String> tags) {
        Set<String> copy = new HashSet<>(tags);
        changes.add(() -> pushManager.removeTags(group, copy));
        return this;
    }

    public void apply() {
        for (Runnable change : changes) {
            change.run();
        }
        changes.clear();
    }
}
