/*
 * Extends Skill with two lists, duration and updateCoast, that are stored as the given references
 * and returned unchanged by their getters.
 */
package com.obbevel.controller.preferences;

import java.util.List;

public class ActiveSkill extends Skill{
    private List<Integer> duration;
    private List<Integer> updateCoast;

    /**
     * This constructor leaves duration and updateCoast null. The coast argument becomes Skill's
     * cost.
     */
    public ActiveSkill(int id, String key, int limit, int coast) {
        super(id, key, limit, coast);
    }
    public ActiveSkill(int id, String key, int limit, int coast, List<Integer> duration, List<Integer> updateCoast) {
        super(id, key, limit, coast);
        this.duration = duration;
        this.updateCoast = updateCoast;
    }

    public List<Integer> getDuration() {
        return duration;
    }

    public List<Integer> getUpdateCoast() {
        return updateCoast;
    }
}
