/*
 * Keeps the saved-preference objects, each created on first request and reused afterwards.
 */
package com.obbevel.controller;

import com.obbevel.controller.preferences.Progress;
import com.obbevel.controller.preferences.RefillNotes;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.controller.preferences.Tips;

public class InfoManager {
    private Progress progress;
    IManagers managers;

    public Progress getProgress() {
        if (progress == null) {
            progress = new Progress();
        }
        return progress;
    }

    public void setManagers(IManagers managers) {
        this.managers = managers;
    }

    private Skills skills;

    /**
     * Skills is built with whatever managers holds at its first call, so setManagers, which
     * IManagers.create calls, must run before it. The other getters do not need the container.
     */
    public Skills getSkills() {
        if (skills == null) {
            skills = new Skills(managers);
        }
        return skills;
    }

    private Tips tips;

    public Tips getTips() {
        if (tips == null) {
            tips = new Tips();
        }
        return tips;
    }

    private RefillNotes refillNotes;

    public RefillNotes getRefillNotes() {
        if (refillNotes == null) {
            refillNotes = new RefillNotes();
        }
        return refillNotes;
    }


}
