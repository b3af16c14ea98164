/*
 * Loads a JSON file from internal assets and returns its "info" section only when the file's
 * stored "hash" equals a hash computed from that section's string form plus a fixed key. getHash
 * is public so the same hash can be computed elsewhere. Also holds line-based text file read and
 * write helpers.
 */
package com.obbevel.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Crypto
{
    public static final String KEY = "super_secret_key";

    // Returns the "info" section of the json file, or null if its stored hash does not match
    public static OrderedMap readJson(String path)
    {
        OrderedMap map = null;

        new File(path);
        FileHandle file = Gdx.files.internal(path);
        JsonReader reader = new JsonReader();

        OrderedMap data = (OrderedMap<String, OrderedMap>) JsonTree.tree(reader.parse(file));
        try
        {
            // A missing key or an unexpected value type throws here and ends in the catch, which
            // returns null.
            map = (OrderedMap<String, String>)data.get("info");
            Float hashVal = (Float)data.get("hash");
            String mapStr = map.toString();
            int hash = getHash(mapStr);
            // The stored number comes back as a Float, so the int hash is compared as a float.
            if(hashVal != (float)hash) map = null;
        }
        catch (Exception e) { map = null; }

        return map;
    }

    private static String readFile(String fileName) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        StringBuilder sb = new StringBuilder();
        String line = br.readLine();

        while (line != null) {
            sb.append(line);
            // A separator is appended after every line, including the last.
            sb.append(System.getProperty("line.separator"));
            line = br.readLine();
        }

        br.close();

        return sb.toString();
    }

    private static void writeToFile(String fileName, String fileContent)
    {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(fileName));
            bw.write(fileContent);
        } catch (IOException e) {
        } finally {
            try {
                if (bw != null) bw.close();
            } catch (IOException e) {
            }
        }
    }

    public static int getHash(String info)
    {
        // Integer division truncates toward zero, e.g. a string hash of 123456789 becomes 12345,
        // so results lie within about ±214748.
        int hash = (info + KEY).hashCode()/10000;
        return hash;
    }
}
