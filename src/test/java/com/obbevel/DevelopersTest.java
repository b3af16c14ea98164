/*
 * Drives the running game from the menu into the Developers scene and checks what it shows, that
 * its link label calls Gdx.net.openURI with the store URL, and that both the back label and the
 * Android back key return to the menu. Every step goes through GameHarness, which runs code on the
 * render thread and polls for the input processor that each scene sets.
 */
package com.obbevel;

import static com.obbevel.GameHarness.actors;
import static com.obbevel.GameHarness.key;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.obbevel.scenes.developers.IDevelopers;
import com.obbevel.scenes.menu.IMenu;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The Developers screen: images and labels, its link opens through Gdx.net, back to the menu. */
public class DevelopersTest {

    /**
     * Taps the menu label by its localised text, so the lookup follows the current language, then
     * waits until the Developers scene takes input.
     */
    private static void openDevelopers() {
        tapText(text("menu_developers"));
        Levels.waitFor(IDevelopers.class);
    }

    @Test
    public void showsItsContentOpensTheLinkAndGoesBack() {
        GameHarness.game();
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 60);
        openDevelopers();

        // Background and the two images; the labels of developers.txt
        assertEquals(3, actors(Image.class).size());
        for (String key : new String[] {"dev_title", "dev_team", "dev_link", "dev_back"}) assertNotNull(key, label(text(key)));

        // The link goes to Gdx.net.openURI (a recording Net here, so no browser opens)
        List<String> opened = new ArrayList<>();
        // The swap runs on the render thread, so the next tap already sees the proxy; the proxy
        // records the argument of openURI and answers true to any method returning boolean and
        // null to all others.
        run(() -> Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("openURI")) opened.add((String) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        tapText(text("dev_link"));
        // Exactly one URI is expected, so a tap that opened the link twice, or not at all, fails
        // here.
        assertEquals(List.of("https://play.google.com/store/apps/details?id=com.peldevia"), opened);

        // The back label, and the back key, return to the menu
        tapText(text("dev_back"));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 10);
        // The scene is opened again because the back label has already left it.
        openDevelopers();
        key(Input.Keys.BACK);
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 10);
    }
}
