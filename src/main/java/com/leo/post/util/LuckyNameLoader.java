/*
 * Loads the lines of the bundled asset lucky_name.txt into the public luckyNames list.
 */
package com.leo.post.util;

import android.content.res.AssetManager;

import com.leo.post.app.PostApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class LuckyNameLoader {
    public ArrayList<String> luckyNames;

    public LuckyNameLoader() {
        luckyNames = new ArrayList<>();
    }

    /**
     * Clears the list first, so repeated calls replace the entries rather than add to them. Each
     * line, empty ones included, becomes one entry in file order. On a read error, the stack trace
     * is printed and the list keeps whatever was read before the failure.
     */
    public final void loadLuckyNames() {
        try {
            luckyNames.clear();
            AssetManager assets = PostApplication.getInstance().getAssets();
            InputStream open = assets.open("lucky_name.txt");
            InputStreamReader

                    inputStreamReader = new InputStreamReader(open);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                luckyNames.add(line);
            }
            inputStreamReader.close();
            open.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
