/*
 * Talks to a JSON backend through HttpURLConnection, with Jackson mapping replies into model
 * classes, and keeps the session state those calls share in static fields. getVerifiedUserKey must
 * run first: it prompts until the server accepts a key and stores the returned id in userOid,
 * which the start, status and crash-solved calls all send. updateGameStarted then starts the
 * status thread, which also waits for setPlayer and setBoard before reporting. Every request goes
 * through sendRequest.
 */
package org.example.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.example.game.objects.Player;
import org.example.game.screens.Board;
import org.example.models.BaseResponseModel;
import org.example.models.IntegerResponseModel;

public class HttpClientUtil {

    /**
     * Written by the setters, with userOid written by getVerifiedUserKey, and read by the
     * background status thread, which skips its report until all three are set.
     */
    private static Player player = null;
    private static Board board = null;
    private static Integer userOid = null;

    /**
     * Read once at class load from the server.url system property, falling back to the built-in
     * address; each endpoint is appended to it as a path.
     */
    private static final String SERVER_URL = System.getProperty("server.url", "https://backend.example/fm1");

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    public static final String QUERY_PARAM_USER_KEY = "userKey";
    public static final String QUERY_PARAM_USER_OID = "userOid";
    public static final String QUERY_PARAM_HP = "hp";
    public static final String QUERY_PARAM_SECONDS = "seconds";

    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static void setPlayer(Player player) {
        HttpClientUtil.player = player;
    }

    public static void setBoard(Board board) {
        HttpClientUtil.board = board;
    }

    /**
     * GET puts the parameters in the URL, POST sends the same map as a JSON object body, and any
     * other method sends them nowhere. A 2xx reply body is parsed into responseModel; any other
     * status raises a RuntimeException carrying the code and message.
     */
    public static <T> T sendRequest(String urlStr, Map<String, Object> queryParams, String method, Class<T> responseModel) throws Exception {
        String queryString = buildQueryString(queryParams);

        if (METHOD_GET.equalsIgnoreCase(method)) {
            // Uses '&' when the URL already has a query part and '?' otherwise, giving for example
            // .../verify-user-key?userKey=abc.
            urlStr += (urlStr.contains("?") ? "&" : "?") + queryString;
        }

        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod(method.toUpperCase());
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");

        if (METHOD_POST.equalsIgnoreCase(method)) {
            conn.setDoOutput(true);
            String jsonBody = objectMapper.writeValueAsString(queryParams);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(jsonBody.getBytes());
                os.flush();
            }
        }

        // Reading the status code sends the request and waits for the reply, so it has to come
        // after the body is written.
        int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    // Lines are joined with no separator into one string before Jackson parses it.
                    String responseJson = br.lines().collect(Collectors.joining());
                    return objectMapper.readValue(responseJson, responseModel);
                }
            } else {
                throw new RuntimeException("HTTP error: " + responseCode + " - " + conn.getResponseMessage());
            }
    }

    /**
     * Encodes each key and the toString of each value as UTF-8 and joins the pairs with '&', so
     * key userKey with value a b becomes userKey=a+b.
     */
    private static String buildQueryString(Map<String, Object> queryParams) {
        return queryParams.entrySet().stream()
                .map(entry -> {
                    try {
                        return URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(entry.getValue().toString(), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        throw new RuntimeException("Error encoding query param", e);
                    }
                })
                .collect(Collectors.joining("&"));
    }

    /**
     * Blocks the calling thread until a key is accepted; a cancelled dialog returns null and is
     * handled like an empty entry, so the loop ends only on success.
     */
    public static void getVerifiedUserKey() {
        String userKey = null;
        boolean success = false;

        do {
            userKey = JOptionPane.showInputDialog("Enter your user key: ");

            if (userKey != null && !userKey.trim().isEmpty()) {
                try {
                    Map<String, Object> queryParams = Map.of(
                        QUERY_PARAM_USER_KEY, userKey
                    );
                    IntegerResponseModel response = sendRequest(HttpClientUtil.SERVER_URL + "/verify-user-key", queryParams, HttpClientUtil.METHOD_GET, IntegerResponseModel.class);

                    if (response != null) {
                        if (response.isError()) {
                            JOptionPane.showMessageDialog(null, "Invalid user key. Please try again.", "Error", JOptionPane.ERROR_MESSAGE);
                        } else if (response.getValue() != null) {
                            success = true;
                            // The id is reused by every later request; those build their maps with
                            // Map.of, which throws NullPointerException if this is still null.
                            userOid = response.getValue();
                            JOptionPane.showMessageDialog(null, "User key verified successfully!", "Success", JOptionPane.INFORMATION_MESSAGE);
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "No response from server. Please try again later.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "An error occurred while verifying the user key: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(null, "User key cannot be empty. Please try again.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } while (!success);
    }

    /**
     * A server error or empty reply only shows a dialog and the status thread still starts; an
     * exception from the request is rethrown wrapped, and then the thread is not started.
     */
    public static void updateGameStarted() {
        Map<String, Object> queryParams = Map.of(
                QUERY_PARAM_USER_OID, userOid
        );
        try {
            BaseResponseModel response = sendRequest(HttpClientUtil.SERVER_URL + "/start-game", queryParams, HttpClientUtil.METHOD_GET, BaseResponseModel.class);

            if (response != null) {
                if (response.isError()) {
                    JOptionPane.showMessageDialog(null, "Contact Alex for help: code " + response.getCode(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(null, "Contact Alex for help", "Error", JOptionPane.ERROR_MESSAGE);
            }

            // Each call starts another status thread, so calling this twice leaves two threads
            // reporting.
            updateGameStatus();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Spawns a thread that waits three seconds, then loops forever, sending hp and the board's
     * seconds every BROADCASTER_INTERVAL, 5 * 1000.
     */
    public static void updateGameStatus() {

        new Thread(() -> {
            Utils.sleep(3 * Definitions.SECOND);

            while (true) {
                // Report only once player, board and user are all known; keep polling otherwise
                if (player != null && board != null && userOid != null) {
                    Map<String, Object> queryParams = Map.of(
                            QUERY_PARAM_USER_OID, userOid,
                            QUERY_PARAM_HP, player.getHp(),
                            QUERY_PARAM_SECONDS, board.getSeconds()
                    );

                    try {
                        BaseResponseModel response = sendRequest(HttpClientUtil.SERVER_URL + "/update-game-status", queryParams, HttpClientUtil.METHOD_GET, BaseResponseModel.class);

                        if (response != null) {
                            if (response.isError()) {
                                System.out.println("Error code " + response.getCode());
                            }
                        } else {
                            System.out.println("General error");
                        }
                    } catch (Exception e) {
                        // Failures are only printed; the loop keeps running and tries again on the
                        // next tick.
                        e.printStackTrace();
                    }
                }

                Utils.sleep(Definitions.BROADCASTER_INTERVAL);
            }
        }).start();
    }

    /**
     * A true flag in the local properties file skips the request, and the flag is saved only after
     * a non-error reply, so an error or empty reply leaves it unset and a later call retries.
     * Errors reading or writing the flag file are rethrown wrapped.
     */
    public static void updateCrashSolved() {
        Map<String, Object> queryParams = Map.of(
                QUERY_PARAM_USER_OID, userOid
        );
        try {
            if (! LocalStorage.loadFlag()) {
                BaseResponseModel response = sendRequest(HttpClientUtil.SERVER_URL + "/crash-solved", queryParams, HttpClientUtil.METHOD_GET, BaseResponseModel.class);

                if (response != null) {
                    if (response.isError()) {
                        JOptionPane.showMessageDialog(null, "Contact Alex for help: code " + response.getCode(), "Error", JOptionPane.ERROR_MESSAGE);
                    } else {
                        LocalStorage.saveFlag(true);
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "Contact Alex for help", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
