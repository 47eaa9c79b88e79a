package air.Cevsen.data;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class Data {

    JSONObject jsonObject;

    public Data() {

        // The system resources' asset manager holds only framework assets, so opening an app asset
        // here fails into the IOException branch.
        AssetManager am = Resources.getSystem().getAssets();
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
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
