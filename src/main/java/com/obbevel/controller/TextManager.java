/*
 * Loads the UI strings for one language from a JSON file, looks them up by key, and cycles through
 * languages on request.
 */
package com.obbevel.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;

import java.io.Reader;

public class TextManager {
    OrderedMap<String, String> texts;
    private String[] languages = {"ru", "en"};
    private int languageIndex = 1;

    public TextManager() {
        boolean found = false;
        // Finds the language from Settings, then steps back one so that nextLanguage lands on it:
        // "en" at index 1 becomes 0, and nextLanguage then loads index 1. An unknown language sets
        // index 1, which nextLanguage turns into (1+1)%2 = 0, "ru".
        languageIndex = 0;
        while ((languageIndex < languages.length) && !found) {
            if (languages[languageIndex].equals(Settings.get().getLanguage())) {
                found = true;
            } else {
                languageIndex++;
            }
        }
        if (languageIndex >= languages.length) {
            languageIndex = 1;
        } else {
            languageIndex--;
        }
        nextLanguage();
    }

    public void load(String filename, String lang) {
        // With lang "en", the file is data/texts/main_en.txt, resolved through Settings.
        final String realPath = Settings.get().getPath("data/texts/" + filename + "_" + lang + ".txt");
        Reader fileReader = Gdx.files.internal(realPath).reader("UTF-8");
        JsonReader reader = new JsonReader();
        if (texts != null) {
            texts.clear();
        }
        texts = (OrderedMap) JsonTree.tree(reader.parse(fileReader));
    }

    public String getText(String text) {
        String val = texts.get(text);
        // A missing key falls back to the key itself.
        if (val == null) {
            val = text;
        }
        return val;
    }

    public void nextLanguage() {
        // Wraps around, so after the last language it returns to index 0.
        languageIndex = (languageIndex + 1) % languages.length;
        load("main", languages[languageIndex]);
    }
}
