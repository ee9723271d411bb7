package com.meldarel.prompt.txcloud;

import android.util.Log;

import com.meldarel.prompt.net.ApiManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 腾讯云通用印刷体识别（GeneralBasicOCR，API 3.0，TC3-HMAC-SHA256 签名）：图片 Base64 → 识别出的文字，
 * 每行一段
 */
public class GeneralBasicOCRReq {

    private static final String TAG = "GeneralBasicOCRReq";

    // 腾讯云: secretId 以及 secretKey
    private static final String SECRET_ID = "YOUR_SECRET_ID";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private static final String HOST = "https://ocr.tencentcloudapi.com";
    private static final String SERVICE = "ocr";
    private static final String ACTION = "GeneralBasicOCR";
    private static final String VERSION = "2018-11-19";
    private static final String REGION = "ap-guangzhou";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 在子线程调用；没有识别到文字或请求失败时返回 ""
     */
    public static String getImageText(String imageBase64) {
        try {
            String payload = new JSONObject().put("ImageBase64", imageBase64).toString();
            HttpUrl url = HttpUrl.get(ApiManager.host(HOST) + "/");
            long timestamp = System.currentTimeMillis() / 1000;
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authorization", authorization(url.host(), payload, timestamp))
                    .header("X-TC-Action", ACTION)
                    .header("X-TC-Version", VERSION)
                    .header("X-TC-Region", REGION)
                    .header("X-TC-Timestamp", String.valueOf(timestamp))
                    .post(RequestBody.create(MediaType.parse(CONTENT_TYPE), payload))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                JSONObject result = new JSONObject(response.body().string()).getJSONObject("Response");
                JSONArray detections = result.optJSONArray("TextDetections");
                if (detections == null) {
                    Log.e(TAG, "getImageText: " + result.optJSONObject("Error"));
                    return "";
                }
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < detections.length(); i++) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(detections.getJSONObject(i).optString("DetectedText"));
                }
                return text.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getImageText: " + e.getMessage());
            return "";
        }
    }

    /**
     * TC3-HMAC-SHA256 签名，签 content-type 与 host 两个头
     */
    private static String authorization(String host, String payload, long timestamp) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date(timestamp * 1000));
        String scope = date + "/" + SERVICE + "/tc3_request";
        String canonicalRequest = "POST\n/\n\n"
                + "content-type:" + CONTENT_TYPE + "\nhost:" + host + "\n\n"
                + "content-type;host\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8)));
        String stringToSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        byte[] secretDate = hmacSha256(("TC3" + SECRET_KEY).getBytes(StandardCharsets.UTF_8), date);
        byte[] secretService = hmacSha256(secretDate, SERVICE);
        byte[] secretSigning = hmacSha256(secretService, "tc3_request");
        String signature = hex(hmacSha256(secretSigning, stringToSign));
        return "TC3-HMAC-SHA256 Credential=" + SECRET_ID + "/" + scope
                + ", SignedHeaders=content-type;host, Signature=" + signature;
    }

    private static byte[] hmacSha256(byte[] key, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
