/*
 * Caches a JSON object in a private file in app storage and keeps a tag for each file in shared
 * preferences, keyed by file name. checkJsonChangeTag compares a caller's tag with the stored one,
 * so the caller can tell whether the file already holds data for that tag before it saves or
 * loads. Saving and loading do file I/O and are marked for worker threads. Errors are printed and
 * swallowed, so a failed load returns null.
 */
package com.example.passportmaker;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

class SaveJson {
    boolean checkJsonChangeTag(String fileName, String newTag, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String oldTag = sharedPref.getString(fileName, null);
        // Calling equals on newTag gives false when no tag is stored (oldTag null) instead of
        // throwing; newTag itself must not be null.
        return (newTag.equals(oldTag));
    }

    @WorkerThread
    void saveJsonToInternalStorage(String fileName, String fileTag, JSONObject jsonToSave, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(jsonToSave.toString().getBytes());
            fos.close();
            // The tag is stored only once the file is written, so a failed write leaves the old
            // tag, which no longer matches.
            editor.putString(fileName, fileTag);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @WorkerThread
    JSONObject getJsonFromInternalStorage(String fileName, Context context){
        try (FileInputStream fis = context.openFileInput(fileName)) {
            // Decode with the same default charset that getBytes() used when saving
            InputStreamReader reader = new InputStreamReader(fis);
            StringBuilder stringBuilder = new StringBuilder();
            int ch;
            // Reads one char at a time until read returns -1 at the end of the stream.
            while((ch = reader.read()) != -1){
                stringBuilder.append((char)ch);
            }
            reader.close();

            return new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file, a read error and malformed JSON all end here with null.
            return null;
        }
    }

}
