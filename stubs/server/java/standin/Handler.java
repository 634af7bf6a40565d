// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONObject;

/** One endpoint: gets the parsed multipart request, returns the JSON object the app reads. */
public interface Handler {
    JSONObject handle(Request r) throws Exception;
}
