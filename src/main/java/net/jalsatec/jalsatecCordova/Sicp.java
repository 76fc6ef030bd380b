package net.jalsatec.jalsatecCordova;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that forwards raw SICP commands received from JavaScript to the
 * local SICP server, and returns the SICP response in JSON format.
 */
public class Sicp extends CordovaPlugin {

    private static final String TAG = "SICP";
    private static final String ADDRESS = "127.0.0.1";
    private static final int PORT = 5000;

    /**
     * Sends a raw SICP command to the local SICP server and returns the response
     * in JSON format to JavaScript. This operation is performed asynchronously
     * on a separate thread so it does not block the main thread.
     *
     * @param command The raw SICP command bytes to send.
     * @param context The Cordova callback context to return the response.
     */
    public static void sendCommand(final byte[] command, final CallbackContext context) {
        Thread thread = new Thread(() -> {
            try (Socket socket = new Socket(ADDRESS, PORT);
                 OutputStream out = socket.getOutputStream();
                 DataInputStream in = new DataInputStream(socket.getInputStream())) {
                // Overwrites the caller's last byte with the checksum, so the command must end
                // with a placeholder byte. Fewer than two bytes throws IllegalArgumentException.
                command[command.length-1] = getDataCheckSum(command);
                out.write(command);
                out.flush();

                byte[] responseBuffer = new byte[64];
                // A single read of at most 64 bytes. It returns -1 at end of stream, which takes
                // the error branch.
                int bytesRead = in.read(responseBuffer);
                if (bytesRead > 0) {
                    byte[] responseData = new byte[bytesRead];
                    System.arraycopy(responseBuffer, 0, responseData, 0, bytesRead);
                    context.success(formatResponse(responseData));
                } else {
                    context.error("No response from server");
                }
            } catch (IOException | IllegalArgumentException e) {
                context.error("Failed to send command: " + e.getMessage());
            }
        });
        thread.start();
    }

    /**
     * XOR of every byte except the last. Example: 05 01 00 A2 xx gives 05^01^00^A2 = A6.
     */
    private static byte getDataCheckSum(byte[] data) {
        if (data == null || data.length < 2) {
            throw new IllegalArgumentException("Data array is null or too short");
        }

        int xorResult = data[0];

        // XOR all bytes from index 1 to length-2
        for (int i = 1; i < data.length - 1; i++) {
            xorResult ^= data[i];
        }

        return (byte) (xorResult & 0xFF); // Ensure result is within byte range
    }

    /**
     * Converts a byte array response into a JSON object with named fields.
     *
     * @param data The byte array response from the SICP server.
     * @return JSONObject containing the SICP response fields.
     */
    private static JSONObject formatResponse(byte[] data) {
        JSONObject result = new JSONObject();
        try {
            String[] fieldNames = {"MsgSize", "Control", "Group"};
            int dataIndex = 0; // Separate counter for data fields
            
            for (int i = 0; i < data.length; i++) {
                String key;
                // The first three bytes always get header names, so a response of three bytes or
                // fewer has no Checksum key.
                if (i < 3) {
                    key = fieldNames[i];
                } else if (i == data.length-1) {
                    key = "Checksum";
                } else {
                    // Example: a 6-byte response yields MsgSize, Control, Group, Data0, Data1,
                    // Checksum.
                    key = "Data" + dataIndex;
                    dataIndex++;
                }
                // Values are strings such as "0x0A", and masking keeps them within 00 to FF.
                result.put(key, "0x" + String.format("%02X", data[i] & 0xFF));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to format response", e);
        }
        return result;
    }
}
