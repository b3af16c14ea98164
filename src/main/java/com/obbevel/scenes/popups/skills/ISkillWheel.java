/*
 * Abstract skill-wheel popup scene. create returns the SkillWheel implementation, load takes its
 * info map, and getSkillIcon looks up icon regions by name.
 */
package com.obbevel.scenes.popups.skills;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.popups.skills.impl.SkillWheel;

public abstract class ISkillWheel extends IScene {
    public abstract void load(OrderedMap info);

    public ISkillWheel(IManagers managers) {
        super(managers);
    }

    public static ISkillWheel create(IManagers managers) {
        return new SkillWheel(managers);
    }

    public abstract TextureRegion getSkillIcon(String name);
}
