/*
 * Gives the pack list as one JSON string, preferring the copy saved in private shared preferences
 * over the bundled asset.
 */
package app.sticker.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class StickerPackStore {

    /**
     * The stored pack list as JSON: what the keyboard last wrote, or the bundled assets/contents.json
     * while nothing is written yet. Null when neither can be read.
     */
    public static String loadJson(Context context) {
        String json = context.getSharedPreferences("StickerJsonData", Context.MODE_PRIVATE).getString("JsonData", null);
        if (json != null) {
            return json;
        }
        try (InputStream inputStream = context.getAssets().open("contents.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as a single token.
            return new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            return null;
        }
    }
}
