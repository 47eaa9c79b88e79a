/*
 * Opens data.json from the application's assets as UTF-8, reads it line by line to the end and
 * closes it, ignoring any IO error on open, read or close. The constructor does not assign
 * jsonObject, and getJsonObject returns that field as it stands.
 */
package air.Cevsen.data;

import air.Cevsen.MyApplication;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class Data {

    JSONObject jsonObject;

    public Data() {

        // The app's own asset manager; the system one holds only framework assets.
        AssetManager am = MyApplication.getAppContext().getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(am.open("data.json"), "UTF-8"));

            // lines are read and discarded
            while (reader.readLine() != null) {
            }

        } catch (IOException e) {
            // do nothing
        } finally {
            // reader is still null when am.open threw, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * No parsing happens here; the field is returned as it is.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
