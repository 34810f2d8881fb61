/*
 * Downloads a task list over HTTP on a background thread, reads the whole response body and parses
 * it as a JSON array. Each element's "task" value becomes one line of the form "Task : <task>". On
 * the main thread the combined text is written into signin's static text_view_result if that field
 * is set. Any URL, I/O or JSON failure replaces the text with a generic error message.
 */
package com.lanmedor.aegispms;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fetchTasks extends AsyncTask<Void, Void, Void> {
    /**
     * Raw response text, the lines built so far, and the last line built.
     */
    String data = "";
    String dataparsed = "";
    String singleparsed = "";

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground; nothing is shown if the shared text view
        // has not been set.
        if (signin.text_view_result != null) signin.text_view_result.setText(this.dataparsed);
    }
    @Override
    protected Void doInBackground(Void... voids) {

        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL("http://10.0.2.2:90/api/pms/gettasks");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line = "";

            // Reads line by line until readLine returns null at the end of the stream, joining the
            // lines with no separators.
            while(line != null)
            {
                line = bufferedReader.readLine();
                data = data + line;
            }

            JSONArray jsonArray = new JSONArray(data);

            for (int i=0; i < jsonArray.length();i++)
            {
                JSONObject object = (JSONObject) jsonArray.get(i);

                singleparsed = "Task : " + object.get("task");

                // Lines build up in array order, each ending with a newline.
                dataparsed = dataparsed + singleparsed +"\n";

            }

        }catch (MalformedURLException e)
        {
            e.printStackTrace();
            dataparsed = "Unable to process your request,please try again later.";
        }  catch (IOException e)
        {
            e.printStackTrace();
            dataparsed = "Unable to process your request,please try again later.";
        }catch (JSONException e)
        {
            e.printStackTrace();
            dataparsed = "Unable to process your request,please try again later.";
        }
        finally
        {
            // The connection is closed whether or not reading and parsing succeeded.
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
        return null;
    }
}
